// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

/**
 * FindCodeBase.
 */
public class FindCodeBase {
    public static String getCodeBaseDir() {
        throw new UnsupportedOperationException("not written yet");
    }
}
