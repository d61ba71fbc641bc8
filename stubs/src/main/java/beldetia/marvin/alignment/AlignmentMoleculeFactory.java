// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * AlignmentMoleculeFactory.
 */
public class AlignmentMoleculeFactory {
    public void setNodeType(beldetia.marvin.alignment.AlignmentProperties.NodeType p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setColor(beldetia.marvin.alignment.AlignmentProperties.ColoringScheme p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.alignment.AlignmentMolecule create(beldetia.struc.Molecule p0, beldetia.marvin.alignment.AlignmentProperties.DegreeOfFreedomType p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.alignment.AlignmentMolecule generate(int p0, beldetia.struc.Molecule p1, boolean p2, boolean p3) {
        throw new UnsupportedOperationException("not written yet");
    }
    public AlignmentMoleculeFactory() {
        throw new UnsupportedOperationException("not written yet");
    }
}
