// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in for the alignment stand-ins: the labels of the extended atom types.
package beldetia.marvin.modelling.mm;

/**
 * Dreiding force-field atom type labels: element, then hybridisation (_1, _2, _3) or resonance
 * (_R, _AR).
 */
public class Dreiding {
    // Each label that Colors.dreidingTypeToColor names (it takes the index plus one) stands at that
    // index. The others are what NodeColor gives H, C, N, O, P, S and the halogens: H and I where
    // their type code is their atomic number, N_1 and C_1 where Colors gives the nitrogen and the
    // carbon colour, X_ for every other element. The remaining indexes are empty.
    private static final String[] LABELS = {
        "H", "O_R", "S_2", "P_2", "P_3", "C_2", "N_3", "C_3", "C_R", "N_AR",
        "N_B", "N_R", "N_2", "O_2", "O_2Z", "O_3Z", "O_3", "F", "", "",
        "", "S_3", "CL", "", "", "", "", "PI", "", "",
        "", "", "BR", "", "", "", "", "N_1", "", "C_1",
        "C_B", "C_AR", "", "S_AR", "", "", "", "", "", "",
        "", "", "I", "", "", "", "", "LI", "", "O_OH",
        "", "X_"};

    /**
     * @param type the atom type index, from 0 to 61
     * @return its label, such as "C_3"; "" for an empty index or one outside the table
     */
    public static String getDreidingAtomTypeLabel(int type) {
        return type >= 0 && type < LABELS.length ? LABELS[type] : "";
    }
}
