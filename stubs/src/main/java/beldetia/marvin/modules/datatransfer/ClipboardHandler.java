// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.modules.datatransfer;

import java.io.IOException;
import java.util.Properties;

/**
 * ClipboardHandler.
 */
public class ClipboardHandler {
    public static Object getObjectFromClipboard(Object p0) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void putMoleculeToClipboard(beldetia.struc.Molecule p0, Properties p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static Object getObjectFromTransferable(java.awt.datatransfer.Transferable p0, Object p1) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }
}
