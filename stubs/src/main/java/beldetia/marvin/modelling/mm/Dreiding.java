// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in for the alignment stand-ins: the labels of the extended atom types.
package beldetia.marvin.modelling.mm;

/**
 * Dreiding force-field atom type labels: element, then hybridisation (_1, _2, _3) or resonance
 * (_R, _AR).
 */
public class Dreiding {
    private static final String[] LABELS = ("H_ H___A B_3 B_2 Be C_2 N_3 C_3 C_R N_AR N_B N_R N_2 O_2 O_2Z O_3Z"
            + " O_3 F_ Na Mg Al3 S_3 CL Si3 P_3 K Ca PI Fe Zn Se3 As3 BR Ti Sn3 Sb3 I_ N_1 O_R C_1 C_B"
            + " C_AR O_1 S_AR S_2 P_2 Ge3 Ga3 In3 Te3 Cu Mn Co Ni Cr Mo Ru LI Pt O_OH Hg X_").split(" ");

    /**
     * @param type the atom type index, from 0 to 61
     * @return its label, such as "C_3"; "" for an index outside the table
     */
    public static String getDreidingAtomTypeLabel(int type) {
        return type >= 0 && type < LABELS.length ? LABELS[type] : "";
    }
}
