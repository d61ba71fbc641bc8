// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import java.io.OutputStream;

/**
 * MolExporter.
 */
public class MolExporter {
    public MolExporter(OutputStream p0, String p1) throws beldetia.marvin.io.MolExportException {
        throw new UnsupportedOperationException("not written yet");
    }
    public void write(beldetia.struc.Molecule p0) throws beldetia.marvin.io.MolExportException {
        throw new UnsupportedOperationException("not written yet");
    }
    public void close() {
        throw new UnsupportedOperationException("not written yet");
    }
    public static String toFormat(beldetia.struc.Molecule p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
}
