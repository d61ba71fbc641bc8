// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * PeriodicSystem.
 */
public class PeriodicSystem {
    public static double getCovalentRadius(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static String getName(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static String getSymbol(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
