// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

/**
 * The reference and the molecule aligned on it.
 */
public class MMPAlignmentResult {
    private final Molecule reference;
    private final Molecule aligned;

    MMPAlignmentResult(Molecule reference, Molecule aligned) {
        this.reference = reference;
        this.aligned = aligned;
    }

    /**
     * @return one new molecule with the reference and the aligned molecule as two fragments,
     * named after both
     */
    public Molecule toMolecule() {
        Molecule ret = reference.clone();
        ret.fuse(aligned);
        ret.setName(reference.getName() + " + " + aligned.getName());
        return ret;
    }

    public Molecule getMolecule2Aligned() {
        return aligned;
    }
}
