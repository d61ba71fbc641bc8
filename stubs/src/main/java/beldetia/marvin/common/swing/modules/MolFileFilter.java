// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.common.swing.modules;

import java.io.File;

/**
 * MolFileFilter.
 */
public class MolFileFilter extends javax.swing.filechooser.FileFilter {
    public MolFileFilter(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public MolFileFilter(beldetia.formats.MFileFormat p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getFormat() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getExtension() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean accept(File f) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getDescription() {
        throw new UnsupportedOperationException("not written yet");
    }
}
