// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;

/**
 * Builds {@link AlignmentMolecule}s with the atom types of one colouring scheme.
 */
public class AlignmentMoleculeFactory {
    private ColoringScheme color = ColoringScheme.EXTENDED_ATOMTYPES;

    public AlignmentMoleculeFactory() {
    }

    /**
     * Gaussian atom volumes are the only nodes the stand-in builds, so this changes nothing.
     */
    public void setNodeType(AlignmentProperties.NodeType type) {
    }

    /**
     * @param color the colouring scheme of the atom types; extended atom types until set
     */
    public void setColor(AlignmentProperties.ColoringScheme color) {
        this.color = color;
    }

    /**
     * @return the molecule as it is, with ID 0; the stand-in keeps every coordinate
     */
    public AlignmentMolecule create(beldetia.struc.Molecule m, AlignmentProperties.DegreeOfFreedomType dof) {
        return generate(0, m, false, false);
    }

    /**
     * @param id the molecule ID
     * @param flexible whether the conformation may change; the stand-in keeps every conformation
     * @param transformable whether the molecule may move; the stand-in moves it by alignment only
     * @return the molecule itself, not a copy, with its atom types
     */
    public AlignmentMolecule generate(int id, beldetia.struc.Molecule m, boolean flexible, boolean transformable) {
        return new AlignmentMolecule(id, m, NodeColor.create(color));
    }
}
