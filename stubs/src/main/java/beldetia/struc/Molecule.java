// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * Molecule.
 */
public class Molecule {
    public void setDim(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getName() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getAtomCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MolAtom getAtom(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getDim() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MPropertyContainer properties() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void fuse(beldetia.struc.Molecule p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setName(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int[][] getCtab() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int indexOf(beldetia.struc.MolAtom p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule clone() {
        throw new UnsupportedOperationException("not written yet");
    }
    public Molecule() {
        throw new UnsupportedOperationException("not written yet");
    }
}
