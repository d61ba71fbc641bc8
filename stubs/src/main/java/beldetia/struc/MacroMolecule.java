// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * MacroMolecule.
 */
public class MacroMolecule {
    public int getAtomCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getName() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getHeader() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getTitle() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getSource() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getKeywords() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getExpData() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getAuthor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MacroMolecule.ComponentIterator getIterator() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static class Component {
        public String getName() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getAtomCount() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MoleculeIterators.BondIteratorInterface getBondIterator(boolean p0) {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getHydrogenCount() {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class ComponentIterator {
        public boolean hasNext() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MacroMolecule.Component next() {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class Polymer extends Component {
        public int getResidueCount() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getSequenceResidueCount() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean p0) {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MoleculeIterators.AtomPropertyInterface getAtomProperty() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void addToMolecule(beldetia.struc.Molecule p0) {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MoleculeIterators.AtomIteratorInterface getAtomIterator(int p0, int p1) {
            throw new UnsupportedOperationException("not written yet");
        }

        public static class AtomIterator implements beldetia.struc.MoleculeIterators.AtomIteratorInterface {
            public void reset() {
                throw new UnsupportedOperationException("not written yet");
            }
            public boolean hasNext() {
                throw new UnsupportedOperationException("not written yet");
            }
            public int current() {
                throw new UnsupportedOperationException("not written yet");
            }
            public int getSeqNo() {
                throw new UnsupportedOperationException("not written yet");
            }
            public void next() {
                throw new UnsupportedOperationException("not written yet");
            }
            public int getCount() {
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
            public String getResidueAtomLabel() {
                throw new UnsupportedOperationException("not written yet");
            }
            public int getMaxIndex() {
                throw new UnsupportedOperationException("not written yet");
            }
        }
    }

    public static class Protein extends Polymer {
        public beldetia.struc.MacroMolecule.Protein.HelixIterator getHelixIterator() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MacroMolecule.Protein.SheetIterator getSheetIterator() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MacroMolecule.Protein.TurnIterator getTurnIterator() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MoleculeIterators.AtomIteratorInterface getCAlphaAtomIterator() {
            throw new UnsupportedOperationException("not written yet");
        }

        public static class HelixIterator {
            public boolean hasNext() {
                throw new UnsupportedOperationException("not written yet");
            }
            public void next() {
                throw new UnsupportedOperationException("not written yet");
            }
        }

        public static class SheetIterator {
            public boolean hasNext() {
                throw new UnsupportedOperationException("not written yet");
            }
            public void next() {
                throw new UnsupportedOperationException("not written yet");
            }
        }

        public static class TurnIterator {
            public boolean hasNext() {
                throw new UnsupportedOperationException("not written yet");
            }
            public void next() {
                throw new UnsupportedOperationException("not written yet");
            }
        }
    }

    public static class NucleicAcid extends Polymer {
        public beldetia.struc.MoleculeIterators.AtomIteratorInterface getBackboneAtomIterator() {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class HeteroComponent extends Component {
        public beldetia.struc.MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean p0) {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.MoleculeIterators.AtomPropertyInterface getAtomProperty() {
            throw new UnsupportedOperationException("not written yet");
        }
        public beldetia.struc.Molecule getMolecule() {
            throw new UnsupportedOperationException("not written yet");
        }
        public String getAtomLabel(int p0) {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean isLigand() {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class Water extends HeteroComponent {
    }
}
