// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rigid alignment of molecules: each molecule after the first is superposed on the first, by
 * centroid and principal axes, the axis signs chosen for the largest Gaussian overlap of atoms of
 * the same type. Conformations never change.
 */
public class Alignment {
    private final AlignmentMoleculeFactory factory = new AlignmentMoleculeFactory();
    private final NodeColor nodeColor;
    private final List<AlignmentMolecule> molecules = new ArrayList<>();

    /**
     * @param properties the atom types to match
     */
    public Alignment(AlignmentProperties properties) {
        nodeColor = NodeColor.create(properties.scheme);
        factory.setColor(properties.scheme);
    }

    /**
     * Adds a copy of the molecule; the first one added stays where it is.
     * @param flexible whether the conformation may change: the stand-in keeps every conformation
     * @param transformable whether the molecule may move: the stand-in moves every molecule after
     * the first, as rigid alignment leaves only the first transformable
     */
    public void addMolecule(Molecule m, boolean flexible, boolean transformable) {
        molecules.add(factory.generate(molecules.size(), m.clone(), flexible, transformable));
    }

    /**
     * Superposes every molecule after the first on the first.
     */
    public void align() throws AlignmentException {
        for (AlignmentMolecule am : molecules.subList(1, molecules.size())) {
            am.superposeOn(molecules.get(0));
        }
    }

    public NodeColor getNodeColor() {
        return nodeColor;
    }

    /**
     * @return one new molecule holding the aligned molecules, one fragment each, in the order
     * added
     */
    public Molecule getAlignedMoleculesAsFragments() {
        Molecule ret = new Molecule();
        for (AlignmentMolecule am : molecules) {
            ret.fuse(am.getMoleculeOrig());
        }
        return ret;
    }

    /**
     * @return the aligned molecules with their atom types, in the order added
     */
    public Collection<AlignmentMolecule> getMolecules() {
        return molecules;
    }
}
