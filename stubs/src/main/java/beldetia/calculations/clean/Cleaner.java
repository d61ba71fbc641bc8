// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.calculations.clean;

/**
 * Cleaner.
 */
public class Cleaner {
    public static void clean(beldetia.struc.Molecule p0, int p1, String p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void clean(beldetia.struc.Molecule p0, int p1, String p2, beldetia.common.util.MProgressMonitor p3) {
        throw new UnsupportedOperationException("not written yet");
    }
}
