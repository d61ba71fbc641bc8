// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.calculations.hydrogenize;

/**
 * Hydrogenize.
 */
public class Hydrogenize {
    public static void convertImplicitHToExplicit(beldetia.struc.Molecule p0, Object p1, int p2) {
        throw new UnsupportedOperationException("not written yet");
    }
}
