// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io;

/**
 * MRecordImporter.
 */
public class MRecordImporter {
    public MRecordImporter(beldetia.formats.MolInputStream p0, Object p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MDocument readDoc() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setProgressMonitor(beldetia.marvin.space.gui.JMSpaceProgressMonitor p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
