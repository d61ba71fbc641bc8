// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io.formats.pdb;

import beldetia.formats.MolInputStream;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a PDB file into a {@link MacroMolecule}. ATOM and HETATM records of amino acids and
 * nucleotides become one polymer per chain ({@link MacroMolecule.Protein} or
 * {@link MacroMolecule.NucleicAcid}); other hetero residues become ligands, or ions when they
 * are a single metal or halide atom; all waters go into one {@link MacroMolecule.Water}.
 * Bonds are found by distance inside each residue and between neighbouring residues of a chain,
 * and taken from CONECT records. HELIX, SHEET and TURN records, SEQRES residue counts and the
 * header records (HEADER, TITLE, SOURCE, KEYWDS, EXPDTA, AUTHOR) are kept. Only the first model
 * and the first alternate location are read.
 */
public class PDBReader {
    private static final List<String> AMINO_ACIDS = Arrays.asList(
            "ALA", "ARG", "ASN", "ASP", "ASX", "CYS", "GLN", "GLU", "GLX", "GLY", "HIS", "ILE",
            "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL", "MSE", "SEC",
            "PYL", "UNK");
    private static final List<String> NUCLEOTIDES = Arrays.asList(
            "A", "C", "G", "I", "T", "U", "DA", "DC", "DG", "DI", "DT", "DU", "N");
    private static final List<String> WATERS = Arrays.asList("HOH", "WAT", "H2O", "DOD", "SOL");

    private MolInputStream input = null;
    private boolean fixBondTypes = false;
    private int hydrogenize = 0;

    public PDBReader() {
    }

    public void setInput(MolInputStream in) {
        input = in;
    }

    /**
     * @param fix true to give the backbone carbonyl (C=O) of amino acids a double bond and to
     * take the bond orders of CONECT records (a bond listed n times has order n)
     */
    public void setFixBondTypes(boolean fix) {
        fixBondTypes = fix;
    }

    /**
     * @param h 0 to leave out the hydrogen atoms of the file, any other value to keep them
     */
    public void setHydrogenize(int h) {
        hydrogenize = h;
    }

    /** one atom record on its way into a component */
    private static class Rec {
        int serial;
        String atomName;
        String resName;
        char chain;
        int seqNo;
        MolAtom atom;
        float bFactor;
        MacroMolecule.Component comp;
        int index;
    }

    /**
     * @return the macromolecule of the input
     * @throws IllegalArgumentException when a record cannot be read, or there is no atom record
     */
    public MacroMolecule read() {
        String[] lines = input.getText().split("\r?\n");
        Map<String, StringBuilder> header = new HashMap<>();
        Map<Character, Integer> seqres = new HashMap<>();
        List<Rec> recs = new ArrayList<>();
        List<String> conect = new ArrayList<>();
        List<String> ss = new ArrayList<>();
        String idCode = null;
        for (String l : lines) {
            String type = l.length() >= 6 ? l.substring(0, 6) : l;
            if (type.equals("ENDMDL")) {
                break;
            }
            switch (type.trim()) {
                case "HEADER":
                    header.put("HEADER", new StringBuilder(field(l, 10, 50)));
                    idCode = field(l, 62, 66);
                    break;
                case "TITLE":
                case "SOURCE":
                case "KEYWDS":
                case "EXPDTA":
                case "AUTHOR":
                    // continuation lines carry a number in columns 9-10 and go on the text
                    header.computeIfAbsent(type.trim(), k -> new StringBuilder());
                    StringBuilder sb = header.get(type.trim());
                    sb.append(sb.length() > 0 ? " " : "").append(field(l, 10, 80));
                    break;
                case "SEQRES":
                    seqres.putIfAbsent(l.charAt(11), Integer.parseInt(field(l, 13, 17)));
                    break;
                case "HELIX":
                case "SHEET":
                case "TURN":
                    ss.add(l);
                    break;
                case "CONECT":
                    conect.add(l);
                    break;
                case "ATOM":
                case "HETATM":
                    Rec r = atom(l);
                    if (r != null) {
                        recs.add(r);
                    }
                    break;
                default:
                    break;
            }
        }
        if (recs.isEmpty()) {
            // as the molecule importer, text it cannot read fails, e.g. a mistyped file name
            // taken for the data itself
            throw new IllegalArgumentException("Not a PDB structure: no ATOM or HETATM record");
        }

        MacroMolecule mm = new MacroMolecule();
        mm.setHeaderData(idCode == null || idCode.isEmpty() ? null : idCode, text(header, "HEADER"),
                text(header, "TITLE"), text(header, "SOURCE"), text(header, "KEYWDS"),
                text(header, "EXPDTA"), text(header, "AUTHOR"));

        Map<Character, MacroMolecule.Polymer> chains = new LinkedHashMap<>();
        Map<String, MacroMolecule.HeteroComponent> hets = new LinkedHashMap<>();
        MacroMolecule.Water water = null;
        for (Rec r : recs) {
            String res = r.resName;
            if (WATERS.contains(res)) {
                if (water == null) {
                    water = new MacroMolecule.Water("Water");
                }
                r.comp = water;
            } else if (AMINO_ACIDS.contains(res) || NUCLEOTIDES.contains(res)) {
                MacroMolecule.Polymer p = chains.get(r.chain);
                if (p == null) {
                    String name = "Chain " + (r.chain == ' ' ? "" : r.chain);
                    p = AMINO_ACIDS.contains(res) ? new MacroMolecule.Protein(name.trim())
                            : new MacroMolecule.NucleicAcid(name.trim());
                    Integer n = seqres.get(r.chain);
                    p.setSequenceResidueCount(n == null ? 0 : n);
                    chains.put(r.chain, p);
                }
                r.comp = p;
            } else {
                String key = res + " " + r.seqNo + " " + r.chain;
                r.comp = hets.get(key);
                if (r.comp == null) {
                    boolean ion = isIon(r, recs);
                    MacroMolecule.HeteroComponent h = new MacroMolecule.HeteroComponent(
                            (res + " " + r.seqNo + (r.chain == ' ' ? "" : " " + r.chain)), !ion);
                    h.getMolecule().setName(res);
                    hets.put(key, h);
                    r.comp = h;
                }
            }
            r.index = r.comp.addAtom(r.atom, r.atomName, res, r.seqNo, r.bFactor);
        }

        // components: chains, then ligands and ions, then water
        for (MacroMolecule.Polymer p : chains.values()) {
            mm.addComponent(p);
        }
        for (MacroMolecule.HeteroComponent h : hets.values()) {
            mm.addComponent(h);
        }
        if (water != null) {
            mm.addComponent(water);
        }

        bondByDistance(recs);
        bondFromConect(recs, conect);
        secondaryStructure(ss, chains);
        return mm;
    }

    /**
     * Reads an ATOM/HETATM record; null for hydrogens when they are left out and for alternate
     * locations other than the first.
     */
    private Rec atom(String l) {
        char alt = l.length() > 16 ? l.charAt(16) : ' ';
        if (alt != ' ' && alt != 'A' && alt != '1') {
            return null;
        }
        Rec r = new Rec();
        r.serial = Integer.parseInt(field(l, 6, 11));
        r.atomName = field(l, 12, 16);
        r.resName = field(l, 17, 20);
        r.chain = l.length() > 21 ? l.charAt(21) : ' ';
        r.seqNo = Integer.parseInt(field(l, 22, 26));
        String el = field(l, 76, 78);
        if (el.isEmpty() || PeriodicSystem.findAtomicNumber(el) == 0) {
            // without an element column the element is the atom name's letters, one letter
            // when the name starts in column 14
            String n = l.substring(12, 16).replaceAll("[^A-Za-z]", "");
            el = l.charAt(12) == ' ' || Character.isDigit(l.charAt(12)) || n.length() < 2 ? n.substring(0, 1) : n.substring(0, 2);
            if (PeriodicSystem.findAtomicNumber(el) == 0) {
                el = n.substring(0, 1);
            }
        }
        int atno = PeriodicSystem.findAtomicNumber(el);
        if (atno == 1 && hydrogenize == 0) {
            return null;
        }
        r.atom = new MolAtom(atno, Double.parseDouble(field(l, 30, 38)),
                Double.parseDouble(field(l, 38, 46)), Double.parseDouble(field(l, 46, 54)));
        String q = field(l, 78, 80);
        if (q.length() == 2) {
            r.atom.setCharge((q.charAt(1) == '-' ? -1 : 1) * Character.digit(q.charAt(0), 10));
        }
        r.atom.setImplicitHcount(0);
        String b = field(l, 60, 66);
        r.bFactor = b.isEmpty() ? 0 : Float.parseFloat(b);
        return r;
    }

    /**
     * A hetero residue is an ion when it has a single atom, and that atom is a metal or a
     * halogen.
     */
    private static boolean isIon(Rec r, List<Rec> recs) {
        int n = 0;
        for (Rec o : recs) {
            if (o.seqNo == r.seqNo && o.chain == r.chain && o.resName.equals(r.resName)) {
                n++;
            }
        }
        int z = r.atom.getAtno();
        return n == 1 && (org.openscience.cdk.config.Elements.isMetal(z) || z == 9 || z == 17 || z == 35 || z == 53);
    }

    /**
     * Bonds atoms of the same component that lie within bonding distance, either in the same
     * residue or in neighbouring residues of a chain (peptide and phosphate links).
     */
    private void bondByDistance(List<Rec> recs) {
        int start = 0;
        int prevStart = 0;
        for (int i = 0; i < recs.size(); i++) {
            Rec r = recs.get(i);
            if (i > 0 && !sameResidue(r, recs.get(i - 1))) {
                prevStart = start;
                start = i;
            }
            boolean polymer = r.comp instanceof MacroMolecule.Polymer;
            for (int j = polymer ? prevStart : start; j < i; j++) {
                Rec o = recs.get(j);
                if (o.comp != r.comp) {
                    continue;
                }
                double d = Math.sqrt(sq(r.atom.getX() - o.atom.getX()) + sq(r.atom.getY() - o.atom.getY())
                        + sq(r.atom.getZ() - o.atom.getZ()));
                if (PeriodicSystem.isBondDistance(r.atom.getAtno(), o.atom.getAtno(), d)) {
                    int order = 1;
                    if (fixBondTypes && polymer && sameResidue(r, o)
                            && (r.atomName + o.atomName).matches("CO|OC") && AMINO_ACIDS.contains(r.resName)) {
                        order = 2;
                    }
                    r.comp.getMolecule().addBond(o.index, r.index, order);
                }
            }
        }
    }

    private static boolean sameResidue(Rec a, Rec b) {
        return a.seqNo == b.seqNo && a.chain == b.chain && a.resName.equals(b.resName);
    }

    /**
     * Adds the CONECT bonds that are not there yet, between atoms of the same component. A
     * partner listed n times gives order n when bond types are fixed.
     */
    private void bondFromConect(List<Rec> recs, List<String> conect) {
        if (conect.isEmpty()) {
            return;
        }
        Map<Integer, Rec> bySerial = new HashMap<>();
        for (Rec r : recs) {
            bySerial.put(r.serial, r);
        }
        Map<Long, Integer> count = new LinkedHashMap<>();
        for (String l : conect) {
            Rec a = bySerial.get(Integer.parseInt(field(l, 6, 11)));
            for (int c = 11; c + 5 <= Math.min(l.length(), 31); c += 5) {
                String s = field(l, c, c + 5);
                Rec b = s.isEmpty() ? null : bySerial.get(Integer.parseInt(s));
                if (a != null && b != null && a.comp == b.comp && a != b) {
                    long key = (long) a.serial << 32 | b.serial;
                    count.merge(key, 1, Integer::sum);
                }
            }
        }
        for (Map.Entry<Long, Integer> e : count.entrySet()) {
            Rec a = bySerial.get((int) (e.getKey() >> 32));
            Rec b = bySerial.get((int) (long) e.getKey());
            Molecule m = a.comp.getMolecule();
            int order = fixBondTypes ? Math.min(3, e.getValue()) : 1;
            int found = -1;
            for (int k = 0; k < m.getBondCount() && found < 0; k++) {
                if (m.getBondAtom1(k) == a.index && m.getBondAtom2(k) == b.index
                        || m.getBondAtom1(k) == b.index && m.getBondAtom2(k) == a.index) {
                    found = k;
                }
            }
            if (found < 0) {
                m.addBond(a.index, b.index, order);
            } else if (order > m.getBondOrder(found)) {
                // the bond was found by distance already; the record gives its order
                m.setBondOrder(found, order);
            }
        }
    }

    private static double sq(double x) {
        return x * x;
    }

    private static String field(String l, int from, int to) {
        if (l.length() <= from) {
            return "";
        }
        return l.substring(from, Math.min(to, l.length())).trim();
    }

    private static String text(Map<String, StringBuilder> header, String key) {
        StringBuilder sb = header.get(key);
        return sb == null ? null : sb.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * HELIX: chain column 20, residues 22-25 to 34-37; SHEET: chain column 22, residues 23-26
     * to 34-37; TURN: chain column 20, residues 21-24 to 32-35.
     */
    private static void secondaryStructure(List<String> ss, Map<Character, MacroMolecule.Polymer> chains) {
        for (String l : ss) {
            String type = l.substring(0, 5);
            char chain;
            int start;
            int end;
            if (type.equals("HELIX")) {
                chain = l.charAt(19);
                start = Integer.parseInt(field(l, 21, 25));
                end = Integer.parseInt(field(l, 33, 37));
            } else if (type.equals("SHEET")) {
                chain = l.charAt(21);
                start = Integer.parseInt(field(l, 22, 26));
                end = Integer.parseInt(field(l, 33, 37));
            } else {
                chain = l.charAt(19);
                start = Integer.parseInt(field(l, 20, 24));
                end = Integer.parseInt(field(l, 31, 35));
            }
            if (chains.get(chain) instanceof MacroMolecule.Protein) {
                MacroMolecule.Protein p = (MacroMolecule.Protein) chains.get(chain);
                if (type.equals("HELIX")) {
                    p.addHelix(start, end);
                } else if (type.equals("SHEET")) {
                    p.addSheet(start, end);
                } else {
                    p.addTurn(start, end);
                }
            }
        }
    }
}
