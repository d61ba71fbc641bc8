// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io.formats.pdb;

/**
 * PDBReader.
 */
public class PDBReader {
    public void setInput(beldetia.formats.MolInputStream p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setFixBondTypes(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHydrogenize(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MacroMolecule read() {
        throw new UnsupportedOperationException("not written yet");
    }
    public PDBReader() {
        throw new UnsupportedOperationException("not written yet");
    }
}
