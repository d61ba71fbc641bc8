// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.modelling.mm.Dreiding;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * The atom types of one colouring scheme. Type codes: ATOM_TYPES the atomic number;
 * EXTENDED_ATOMTYPES one more than the index of the Dreiding label (element and hybridisation);
 * PHARMACOPHORE the {@link Pharmacophore3D} codes; SAME 1 for every atom.
 */
public class NodeColor {
    /** type code of an aliphatic ring centre */
    private static final int ALIPHATIC_RING_CENTER = 0x0400;
    /** type code of an aromatic ring centre */
    private static final int AROMATIC_RING_CENTER = 0x0200;

    /** the number of Dreiding label indexes, 0 to 61 */
    private static final int DREIDING_TYPES = 62;

    /** the elements that count as hydrophobic outside aromatic rings */
    private static final List<String> HYDROPHOBIC = List.of("C", "S", "Cl", "Br", "I");

    private final ColoringScheme scheme;

    private NodeColor(ColoringScheme scheme) {
        this.scheme = scheme;
    }

    /**
     * @return the atom typing of the scheme
     */
    public static NodeColor create(AlignmentProperties.ColoringScheme scheme) {
        return new NodeColor(scheme);
    }

    /**
     * @return whether the two type codes name the same type
     */
    public boolean isSameType(int type1, int type2) {
        return type1 == type2;
    }

    /**
     * @return whether the code is that of an aliphatic ring centre; the stand-in types atoms only
     */
    public static boolean isAliphaticRingCenter(int type) {
        return type == ALIPHATIC_RING_CENTER;
    }

    /**
     * @return whether the code is that of an aromatic ring centre; the stand-in types atoms only
     */
    public static boolean isAromaticRingCenter(int type) {
        return type == AROMATIC_RING_CENTER;
    }

    /**
     * @return what the types are, ending in a full stop, such as "extended atom types."
     */
    public String getLabel() {
        switch (scheme) {
            case ATOM_TYPES:
                return "atom types.";
            case EXTENDED_ATOMTYPES:
                return "extended atom types.";
            case PHARMACOPHORE:
                return "pharmacophore types.";
            default:
                return "shape only.";
        }
    }

    public AlignmentProperties.ColoringScheme getScheme() {
        return scheme;
    }

    /**
     * @return the type code of each atom of the molecule, in atom order
     */
    int[] types(Molecule m) {
        int n = m.getAtomCount();
        // the bonds tell the hybridisation: a triple bond or two double bonds make sp, one double
        // bond sp2, an aromatic bond a resonant atom
        int[] doubles = new int[n];
        boolean[] aromatic = new boolean[n];
        boolean[] hasH = new boolean[n];
        for (int b = 0; b < m.getBondCount(); b++) {
            int o = m.getBondOrder(b);
            for (int a : new int[] {m.getBondAtom1(b), m.getBondAtom2(b)}) {
                doubles[a] += o == 2 ? 1 : o == 3 ? 2 : 0;
                aromatic[a] |= o == Molecule.AROMATIC;
                int other = a == m.getBondAtom1(b) ? m.getBondAtom2(b) : m.getBondAtom1(b);
                hasH[a] |= m.getAtom(other).getAtno() == 1;
            }
        }
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            MolAtom a = m.getAtom(i);
            if (scheme == ColoringScheme.ATOM_TYPES) {
                t[i] = a.getAtno();
            } else if (scheme == ColoringScheme.EXTENDED_ATOMTYPES) {
                String s = a.getSymbol();
                String h = aromatic[i] ? (a.getAtno() == 16 ? "_AR" : "_R") : doubles[i] >= 2 ? "_1" : doubles[i] == 1 ? "_2" : "_3";
                t[i] = dreidingType(s + h, s + "_3", s.toUpperCase(), s + "_", s + "3", s, "X_") + 1;
            } else if (scheme == ColoringScheme.PHARMACOPHORE) {
                boolean polar = a.getAtno() == 7 || a.getAtno() == 8;
                t[i] = a.getCharge() > 0 ? Pharmacophore3D.CATIONIC : a.getCharge() < 0 ? Pharmacophore3D.ANIONIC
                        : polar && (hasH[i] || a.getImplicitHcount() > 0) ? Pharmacophore3D.DONOR
                        : polar ? Pharmacophore3D.ACCEPTOR : aromatic[i] ? Pharmacophore3D.AROMATIC
                        : HYDROPHOBIC.contains(a.getSymbol()) ? Pharmacophore3D.HYDROPHOBIC : Pharmacophore3D.OTHER;
            } else {
                t[i] = 1;
            }
        }
        return t;
    }

    /** @return the index of the first of the labels that the Dreiding table has */
    private static int dreidingType(String... labels) {
        for (String l : labels) {
            // the table has empty indexes between its labels, so every index is looked at
            for (int i = 0; i < DREIDING_TYPES; i++) {
                if (Dreiding.getDreidingAtomTypeLabel(i).equals(l)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
