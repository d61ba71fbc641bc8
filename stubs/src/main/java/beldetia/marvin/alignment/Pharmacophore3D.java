// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

/**
 * The pharmacophore type codes of {@link NodeColor} under the PHARMACOPHORE scheme; the name of
 * each field is the label of its type.
 */
public class Pharmacophore3D {
    /** N or O carrying a hydrogen */
    public static final int DONOR = 1;
    /** N or O without hydrogen */
    public static final int ACCEPTOR = 4;
    /** negatively charged atom */
    public static final int ANIONIC = 8;
    /** carbon, sulphur, chlorine, bromine or iodine outside aromatic rings */
    public static final int HYDROPHOBIC = 16;
    /** atom of an aromatic bond */
    public static final int AROMATIC = 32;
    /** positively charged atom */
    public static final int CATIONIC = 64;
    /** any other atom, hydrogens for example */
    public static final int OTHER = 256;

    public Pharmacophore3D() {
    }
}
