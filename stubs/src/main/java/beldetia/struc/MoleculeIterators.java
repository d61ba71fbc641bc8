// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * MoleculeIterators.
 */
public class MoleculeIterators {
    public beldetia.struc.MoleculeIterators.MoleculeAtomIterator getMoleculeAtomIterator() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MoleculeIterators.MoleculeBondIterator getMoleculeBondIterator() {
        throw new UnsupportedOperationException("not written yet");
    }
    public MoleculeIterators() {
        throw new UnsupportedOperationException("not written yet");
    }

    public interface MoleculeInterface {
        public beldetia.struc.MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean enumerateHydrogens);
        public beldetia.struc.MoleculeIterators.AtomPropertyInterface getAtomProperty();
        public beldetia.struc.MoleculeIterators.BondIteratorInterface getBondIterator(boolean enumerateHydrogens);
    }

    public interface AtomPropertyInterface {
        public int getType(int p0);
        public String getLabel(int p0);
        public float getX(int p0);
        public float getY(int p0);
        public float getZ(int p0);
        public int getResidueTypeId(int p0);
        public float getBFactor(int atomIndex);
    }

    public interface AtomIteratorInterface {
        public int getCount();
        public void reset();
        public boolean hasNext();
        public float getX();
        public float getY();
        public float getZ();
        public void next();
        public int current();
        public String getResidueAtomLabel();
        public int getMaxIndex();
    }

    public interface BondIteratorInterface {
        public int getCount();
    }

    public static class MoleculeAtomIterator implements AtomIteratorInterface {
        public void setMolecule(beldetia.struc.Molecule p0, boolean p1) {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getCount() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void reset() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean hasNext() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getX() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getY() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getZ() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void next() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int current() {
            throw new UnsupportedOperationException("not written yet");
        }
        public String getResidueAtomLabel() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getMaxIndex() {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class MoleculeBondIterator implements BondIteratorInterface {
        public void setMolecule(beldetia.struc.Molecule p0, boolean p1) {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getCount() {
            throw new UnsupportedOperationException("not written yet");
        }
    }
}
