// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import java.io.File;

/**
 * MFileFormatUtil.
 */
public class MFileFormatUtil {
    public static String[] getMolfileFormats() {
        throw new UnsupportedOperationException("not written yet");
    }
    public static beldetia.formats.MFileFormat[] findFormats(Object p0, long p1, long p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static String getFileExtensionLC(File p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static String getMostLikelyMolFormat(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
