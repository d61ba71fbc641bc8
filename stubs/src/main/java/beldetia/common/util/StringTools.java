// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

/**
 * StringTools.
 */
public class StringTools {
    public static String[] split(String p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
}
