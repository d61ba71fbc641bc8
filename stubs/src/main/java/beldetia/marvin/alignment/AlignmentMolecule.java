// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * AlignmentMolecule.
 */
public class AlignmentMolecule {
    public beldetia.marvin.alignment.Visualizable getVisualizable() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getMolID() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule getMoleculeOrig() {
        throw new UnsupportedOperationException("not written yet");
    }
}
