// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * MMPAlignmentResult.
 */
public class MMPAlignmentResult {
    public beldetia.struc.Molecule toMolecule() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule getMolecule2Aligned() {
        throw new UnsupportedOperationException("not written yet");
    }
}
