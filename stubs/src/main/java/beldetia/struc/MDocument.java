// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * A document read by MRecordImporter: one molecule with its properties.
 */
public class MDocument {
    private final Molecule mol;

    public MDocument(Molecule mol) {
        this.mol = mol;
    }

    /**
     * @return the molecule of the document
     */
    public Molecule getMainMoleculeGraph() {
        return mol;
    }
}
