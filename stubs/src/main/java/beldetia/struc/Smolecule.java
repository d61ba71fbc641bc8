// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * A compact molecule that keeps only the atom types (atomic numbers).
 */
public class Smolecule {
    private final int[] types;

    /**
     * Takes the atomic numbers of the molecule's atoms.
     */
    public Smolecule(Molecule mol) {
        types = new int[mol.getAtomCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = mol.getAtom(i).getAtno();
        }
    }

    /**
     * @return the atomic number of atom i
     */
    public int getAtomType(int i) {
        return types[i];
    }
}
