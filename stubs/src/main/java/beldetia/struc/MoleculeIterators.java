// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

import java.util.Arrays;

/**
 * Iterators over the atoms and bonds of a {@link Molecule}, and the interfaces through which the
 * viewer reads molecules and macromolecule parts.
 *
 * <p>All iterators work the same way: {@code reset()} goes to the first element,
 * {@code hasNext()} is true while the iterator stands on an element, {@code next()} moves on.
 * Atom indices are indices into the molecule (or macromolecule part) the iterator was made for;
 * an iterator that leaves hydrogens out skips their indices, it does not renumber.
 * <pre>
 *     it.reset();
 *     while (it.hasNext()) {
 *         use(it.current());
 *         it.next();
 *     }
 * </pre>
 */
public class MoleculeIterators {

    public MoleculeIterators() {
    }

    /**
     * @return a new atom iterator; give it a molecule with setMolecule
     */
    public MoleculeIterators.MoleculeAtomIterator getMoleculeAtomIterator() {
        return new MoleculeAtomIterator();
    }

    /**
     * @return a new bond iterator; give it a molecule with setMolecule
     */
    public MoleculeIterators.MoleculeBondIterator getMoleculeBondIterator() {
        return new MoleculeBondIterator();
    }

    /**
     * Anything drawn as atoms and bonds: a molecule component or a part of a macromolecule.
     */
    public interface MoleculeInterface {
        public MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean enumerateHydrogens);
        public MoleculeIterators.AtomPropertyInterface getAtomProperty();
        public MoleculeIterators.BondIteratorInterface getBondIterator(boolean enumerateHydrogens);
    }

    /**
     * Per-atom data by atom index.
     */
    public interface AtomPropertyInterface {
        /** @return the atomic number */
        public int getType(int atomIndex);
        /** @return the label shown for the atom */
        public String getLabel(int atomIndex);
        public float getX(int atomIndex);
        public float getY(int atomIndex);
        public float getZ(int atomIndex);
        /**
         * @return the residue type used by Colors.getResidueByteColor: 0..21 the amino acids
         * ALA ARG ASN ASP ASX CYS GLN GLU GLX GLY HIS ILE LEU LYS MET PHE PRO SER THR TRP TYR VAL,
         * 22..27 the bases A C G I T U, 28 unknown, -1 for atoms outside residues
         */
        public int getResidueTypeId(int atomIndex);
        public float getBFactor(int atomIndex);
    }

    /**
     * Walks atom indices; the coordinate getters read the atom the iterator stands on.
     */
    public interface AtomIteratorInterface {
        /** @return the number of atoms the iterator walks */
        public int getCount();
        public void reset();
        public boolean hasNext();
        public float getX();
        public float getY();
        public float getZ();
        public void next();
        /** @return the index of the atom the iterator stands on */
        public int current();
        /**
         * @return for residue atoms "atom-name residue-name+seqno", such as "CA ALA12" or
         * "P DA5"; for other atoms the element symbol
         */
        public String getResidueAtomLabel();
        /** @return the highest atom index the iterator walks, -1 when it walks none */
        public int getMaxIndex();
    }

    /**
     * Walks bonds. Each bond gives the indices of its two atoms, in the same index space as the
     * atom iterators and the AtomPropertyInterface of the same source, and its order.
     * <pre>
     *     bi.reset();
     *     while (bi.hasNext()) {
     *         drawBond(bi.getAtom1(), bi.getAtom2(), bi.getOrder());
     *         bi.next();
     *     }
     * </pre>
     * An iterator made without hydrogens leaves out every bond to a hydrogen.
     */
    public interface BondIteratorInterface {
        /** @return the number of bonds the iterator walks */
        public int getCount();
        /** goes to the first bond */
        public void reset();
        /** @return true while the iterator stands on a bond */
        public boolean hasNext();
        /** moves to the next bond */
        public void next();
        /** @return the index of the first atom of the current bond */
        public int getAtom1();
        /** @return the index of the second atom of the current bond */
        public int getAtom2();
        /** @return the order of the current bond: 1, 2, 3, or 4 for aromatic */
        public int getOrder();
    }

    /**
     * Atom iterator over a Molecule, with or without hydrogens.
     */
    public static class MoleculeAtomIterator implements AtomIteratorInterface {
        protected Molecule mol = null;
        protected int[] indices = new int[0];
        protected int pos = 0;

        /**
         * @param withH true to walk hydrogens too
         */
        public void setMolecule(Molecule mol, boolean withH) {
            int[] ind = new int[mol.getAtomCount()];
            int n = 0;
            for (int i = 0; i < ind.length; i++) {
                if (withH || mol.getAtom(i).getAtno() != 1) {
                    ind[n++] = i;
                }
            }
            setAtoms(mol, Arrays.copyOf(ind, n));
        }

        /**
         * Walks the given atom indices of mol.
         */
        protected void setAtoms(Molecule mol, int[] indices) {
            this.mol = mol;
            this.indices = indices;
            pos = 0;
        }

        public int getCount() {
            return indices.length;
        }
        public void reset() {
            pos = 0;
        }
        public boolean hasNext() {
            return pos < indices.length;
        }
        public float getX() {
            return (float) mol.getAtom(indices[pos]).getX();
        }
        public float getY() {
            return (float) mol.getAtom(indices[pos]).getY();
        }
        public float getZ() {
            return (float) mol.getAtom(indices[pos]).getZ();
        }
        public void next() {
            pos++;
        }
        public int current() {
            return indices[pos];
        }
        public String getResidueAtomLabel() {
            return mol.getAtom(indices[pos]).getSymbol();
        }
        public int getMaxIndex() {
            int max = -1;
            for (int i : indices) {
                max = Math.max(max, i);
            }
            return max;
        }
    }

    /**
     * Bond iterator over a Molecule, with or without the bonds to hydrogens.
     */
    public static class MoleculeBondIterator implements BondIteratorInterface {
        private Molecule mol = null;
        private int[] bonds = new int[0];
        private int pos = 0;

        /**
         * @param withH true to walk the bonds to hydrogens too
         */
        public void setMolecule(Molecule mol, boolean withH) {
            this.mol = mol;
            int[] b = new int[mol.getBondCount()];
            int n = 0;
            for (int i = 0; i < b.length; i++) {
                if (withH || (mol.getAtom(mol.getBondAtom1(i)).getAtno() != 1
                        && mol.getAtom(mol.getBondAtom2(i)).getAtno() != 1)) {
                    b[n++] = i;
                }
            }
            bonds = Arrays.copyOf(b, n);
            pos = 0;
        }
        public int getCount() {
            return bonds.length;
        }
        public void reset() {
            pos = 0;
        }
        public boolean hasNext() {
            return pos < bonds.length;
        }
        public void next() {
            pos++;
        }
        public int getAtom1() {
            return mol.getBondAtom1(bonds[pos]);
        }
        public int getAtom2() {
            return mol.getBondAtom2(bonds[pos]);
        }
        public int getOrder() {
            return mol.getBondOrder(bonds[pos]);
        }
    }
}
