// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

/**
 * MolImporter.
 */
public class MolImporter {
    public MolImporter(beldetia.formats.MolInputStream p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public MolImporter(beldetia.formats.MolInputStream p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule read() {
        throw new UnsupportedOperationException("not written yet");
    }
}
