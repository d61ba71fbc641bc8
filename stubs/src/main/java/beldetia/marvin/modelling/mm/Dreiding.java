// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.modelling.mm;

/**
 * Dreiding.
 */
public class Dreiding {
    public static String getDreidingAtomTypeLabel(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
