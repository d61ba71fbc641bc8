// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

import java.util.Collection;

/**
 * Alignment.
 */
public class Alignment {
    public Alignment(beldetia.marvin.alignment.AlignmentProperties p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void addMolecule(beldetia.struc.Molecule p0, boolean p1, boolean p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void align() throws beldetia.marvin.alignment.AlignmentException {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.alignment.NodeColor getNodeColor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule getAlignedMoleculesAsFragments() {
        throw new UnsupportedOperationException("not written yet");
    }
    public Collection<beldetia.marvin.alignment.AlignmentMolecule> getMolecules() {
        throw new UnsupportedOperationException("not written yet");
    }
}
