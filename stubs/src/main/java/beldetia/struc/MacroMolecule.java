// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A macromolecule as read from a PDB file: header data and its components, which are polymer
 * chains (proteins, nucleic acids), hetero groups (ligands and single-atom ions) and water.
 * Each component keeps its atoms and bonds in a {@link Molecule} of its own; atom indices of a
 * component's iterators and properties are indices into that molecule.
 */
public class MacroMolecule {
    private String name = null;
    private String header = null;
    private String title = null;
    private String source = null;
    private String keywords = null;
    private String expData = null;
    private String author = null;
    private final List<Component> components = new ArrayList<>();

    /**
     * @return the number of atoms of all components, hydrogens included
     */
    public int getAtomCount() {
        int n = 0;
        for (Component c : components) {
            n += c.mol.getAtomCount();
        }
        return n;
    }

    /** @return the PDB id code, or null */
    public String getName() {
        return name;
    }
    /** @return the classification of the HEADER record, or null */
    public String getHeader() {
        return header;
    }
    public String getTitle() {
        return title;
    }
    public String getSource() {
        return source;
    }
    public String getKeywords() {
        return keywords;
    }
    /** @return the EXPDTA record text, or null */
    public String getExpData() {
        return expData;
    }
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the header data; null leaves a field unknown.
     */
    public void setHeaderData(String name, String header, String title, String source,
            String keywords, String expData, String author) {
        this.name = name;
        this.header = header;
        this.title = title;
        this.source = source;
        this.keywords = keywords;
        this.expData = expData;
        this.author = author;
    }

    /**
     * Appends a component; the iterator gives components in the order they were added.
     */
    public void addComponent(Component c) {
        components.add(c);
    }

    /**
     * @return an iterator over the components
     */
    public MacroMolecule.ComponentIterator getIterator() {
        return new ComponentIterator(components);
    }

    /**
     * The atoms of one part of the macromolecule, with the PDB data of each atom.
     */
    public static class Component {
        private static final List<String> RESIDUE_TYPES = Arrays.asList(
                "ALA", "ARG", "ASN", "ASP", "ASX", "CYS", "GLN", "GLU", "GLX", "GLY", "HIS", "ILE",
                "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL",
                "A", "C", "G", "I", "T", "U");

        protected final String name;
        protected final Molecule mol = new Molecule();
        protected final List<String> atomNames = new ArrayList<>();
        protected final List<String> resNames = new ArrayList<>();
        protected final List<Integer> seqNos = new ArrayList<>();
        protected final List<Float> bFactors = new ArrayList<>();

        /**
         * @param name the name shown for the component
         */
        public Component(String name) {
            this.name = name;
            mol.setName(name);
            mol.setDim(3);
        }

        /**
         * Appends an atom with its PDB data.
         * @param atomName the PDB atom name, such as "CA"
         * @param resName the residue name, such as "ALA" or "HOH"
         * @param seqNo the residue sequence number
         * @return the index of the atom in this component
         */
        public int addAtom(MolAtom a, String atomName, String resName, int seqNo, float bFactor) {
            mol.add(a);
            atomNames.add(atomName);
            resNames.add(resName);
            seqNos.add(seqNo);
            bFactors.add(bFactor);
            return mol.getAtomCount() - 1;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the atoms and bonds of the component itself (not a copy)
         */
        public Molecule getMolecule() {
            return mol;
        }

        /**
         * @return the number of atoms that are not hydrogens
         */
        public int getAtomCount() {
            return mol.getAtomCount() - getHydrogenCount();
        }

        /**
         * @param withH true to walk the bonds to hydrogens too
         */
        public MoleculeIterators.BondIteratorInterface getBondIterator(boolean withH) {
            MoleculeIterators.MoleculeBondIterator bi = new MoleculeIterators.MoleculeBondIterator();
            bi.setMolecule(mol, withH);
            return bi;
        }

        /**
         * @return the number of hydrogen atoms
         */
        public int getHydrogenCount() {
            int n = 0;
            for (int i = 0; i < mol.getAtomCount(); i++) {
                if (mol.getAtom(i).getAtno() == 1) {
                    n++;
                }
            }
            return n;
        }

        /**
         * Appends copies of this component's atoms and bonds to m.
         */
        public void addToMolecule(Molecule m) {
            m.fuse(mol);
        }

        /**
         * @return "atom-name residue-name+seqno" of atom i, such as "CA ALA12"
         */
        public String getAtomLabel(int i) {
            return atomNames.get(i) + " " + resNames.get(i) + seqNos.get(i);
        }

        /**
         * @return the atom iterator of the component
         */
        public MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean withH) {
            return new Polymer.AtomIterator(this, select(withH, null, Integer.MIN_VALUE, Integer.MAX_VALUE));
        }

        /**
         * @return per-atom data of the component
         */
        public MoleculeIterators.AtomPropertyInterface getAtomProperty() {
            return new Properties();
        }

        /**
         * @return the indices of the atoms with the given name (any name if null) whose residue
         * number lies in from..to, hydrogens only if withH
         */
        protected int[] select(boolean withH, String atomName, int from, int to) {
            int[] ind = new int[mol.getAtomCount()];
            int n = 0;
            for (int i = 0; i < ind.length; i++) {
                if ((withH || mol.getAtom(i).getAtno() != 1)
                        && (atomName == null || atomName.equals(atomNames.get(i)))
                        && seqNos.get(i) >= from && seqNos.get(i) <= to) {
                    ind[n++] = i;
                }
            }
            return Arrays.copyOf(ind, n);
        }

        /**
         * Reads the per-atom data of the component.
         */
        private class Properties implements MoleculeIterators.AtomPropertyInterface {
            public int getType(int i) {
                return mol.getAtom(i).getAtno();
            }
            public String getLabel(int i) {
                return getAtomLabel(i);
            }
            public float getX(int i) {
                return (float) mol.getAtom(i).getX();
            }
            public float getY(int i) {
                return (float) mol.getAtom(i).getY();
            }
            public float getZ(int i) {
                return (float) mol.getAtom(i).getZ();
            }
            public int getResidueTypeId(int i) {
                String r = resNames.get(i);
                // DNA bases are named DA, DC, ... in PDB files
                if (r.length() == 2 && r.charAt(0) == 'D') {
                    r = r.substring(1);
                }
                int t = RESIDUE_TYPES.indexOf(r);
                return t < 0 ? RESIDUE_TYPES.size() : t;
            }
            public float getBFactor(int i) {
                return bFactors.get(i);
            }
        }
    }

    /**
     * Walks the components of a macromolecule, Java iterator style: hasNext tells whether
     * next() has one more to give.
     */
    public static class ComponentIterator {
        private final List<Component> list;
        private int pos = 0;

        ComponentIterator(List<Component> list) {
            this.list = list;
        }
        public boolean hasNext() {
            return pos < list.size();
        }
        public MacroMolecule.Component next() {
            return list.get(pos++);
        }
    }

    /**
     * A polymer chain.
     */
    public static class Polymer extends Component {
        private int sequenceResidueCount = 0;

        public Polymer(String name) {
            super(name);
        }

        /**
         * @return the number of residues with atoms in the chain
         */
        public int getResidueCount() {
            int n = 0;
            for (int i = 0; i < seqNos.size(); i++) {
                if (i == 0 || !seqNos.get(i).equals(seqNos.get(i - 1))
                        || !resNames.get(i).equals(resNames.get(i - 1))) {
                    n++;
                }
            }
            return n;
        }

        /**
         * @return the number of residues the SEQRES records give for the chain, 0 if none
         */
        public int getSequenceResidueCount() {
            return sequenceResidueCount;
        }
        public void setSequenceResidueCount(int n) {
            sequenceResidueCount = n;
        }

        /**
         * @return the atoms of the residues numbered from..to
         */
        public MoleculeIterators.AtomIteratorInterface getAtomIterator(int from, int to) {
            return new AtomIterator(this, select(true, null, from, to));
        }

        /**
         * Walks chosen atoms of a component; also gives the residue number of each.
         */
        public static class AtomIterator extends MoleculeIterators.MoleculeAtomIterator {
            private final Component c;

            AtomIterator(Component c, int[] indices) {
                this.c = c;
                setAtoms(c.mol, indices);
            }

            /**
             * @return the residue sequence number of the current atom
             */
            public int getSeqNo() {
                return c.seqNos.get(current());
            }

            @Override
            public String getResidueAtomLabel() {
                return c.getAtomLabel(current());
            }
        }
    }

    /**
     * A protein chain with its secondary structure.
     */
    public static class Protein extends Polymer {
        private final List<int[]> helices = new ArrayList<>();
        private final List<int[]> sheets = new ArrayList<>();
        private final List<int[]> turns = new ArrayList<>();

        public Protein(String name) {
            super(name);
        }

        /** Adds a helix over the residues numbered start..end. */
        public void addHelix(int start, int end) {
            helices.add(new int[] {start, end});
        }
        /** Adds a sheet strand over the residues numbered start..end. */
        public void addSheet(int start, int end) {
            sheets.add(new int[] {start, end});
        }
        /** Adds a turn over the residues numbered start..end. */
        public void addTurn(int start, int end) {
            turns.add(new int[] {start, end});
        }

        public MacroMolecule.Protein.HelixIterator getHelixIterator() {
            return new HelixIterator(helices);
        }
        public MacroMolecule.Protein.SheetIterator getSheetIterator() {
            return new SheetIterator(sheets);
        }
        public MacroMolecule.Protein.TurnIterator getTurnIterator() {
            return new TurnIterator(turns);
        }

        /**
         * @return the C-alpha atoms, one per amino acid, in chain order
         */
        public MoleculeIterators.AtomIteratorInterface getCAlphaAtomIterator() {
            return new AtomIterator(this, select(false, "CA", Integer.MIN_VALUE, Integer.MAX_VALUE));
        }

        /**
         * Walks residue ranges, atom-iterator style: hasNext() is true while it stands on a
         * range, getStartSeqNo()/getEndSeqNo() read that range, next() moves on.
         */
        private static class RangeIterator {
            private final List<int[]> list;
            private int pos = 0;

            RangeIterator(List<int[]> list) {
                this.list = list;
            }
            public boolean hasNext() {
                return pos < list.size();
            }
            public void next() {
                pos++;
            }
            /** @return the residue number where the current range starts */
            public int getStartSeqNo() {
                return list.get(pos)[0];
            }
            /** @return the residue number where the current range ends */
            public int getEndSeqNo() {
                return list.get(pos)[1];
            }
        }

        /** Walks the helices (see RangeIterator: hasNext, getStartSeqNo, getEndSeqNo, next). */
        public static class HelixIterator extends RangeIterator {
            HelixIterator(List<int[]> list) {
                super(list);
            }
        }

        /** Walks the sheet strands (see RangeIterator: hasNext, getStartSeqNo, getEndSeqNo, next). */
        public static class SheetIterator extends RangeIterator {
            SheetIterator(List<int[]> list) {
                super(list);
            }
        }

        /** Walks the turns (see RangeIterator: hasNext, getStartSeqNo, getEndSeqNo, next). */
        public static class TurnIterator extends RangeIterator {
            TurnIterator(List<int[]> list) {
                super(list);
            }
        }
    }

    /**
     * A DNA or RNA chain.
     */
    public static class NucleicAcid extends Polymer {
        public NucleicAcid(String name) {
            super(name);
        }

        /**
         * @return the phosphorus atoms, one per nucleotide that has one, in chain order
         */
        public MoleculeIterators.AtomIteratorInterface getBackboneAtomIterator() {
            return new AtomIterator(this, select(false, "P", Integer.MIN_VALUE, Integer.MAX_VALUE));
        }
    }

    /**
     * A hetero group: a ligand, or a single-atom ion.
     */
    public static class HeteroComponent extends Component {
        private final boolean ligand;

        /**
         * @param ligand true for a ligand, false for an ion or water
         */
        public HeteroComponent(String name, boolean ligand) {
            super(name);
            this.ligand = ligand;
        }

        public boolean isLigand() {
            return ligand;
        }
    }

    /**
     * The water molecules of the macromolecule.
     */
    public static class Water extends HeteroComponent {
        public Water(String name) {
            super(name, false);
        }
    }
}
