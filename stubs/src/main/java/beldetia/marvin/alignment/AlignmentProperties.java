// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

/**
 * Alignment settings: the atom types that are brought on top of each other and how the first
 * orientation is found.
 */
public class AlignmentProperties {
    /** Superposes by principal axes, matching extended atom types (element and hybridisation). */
    public static final AlignmentProperties GAUSS_FAST_EXTENDED_ATOMTYPE =
            new AlignmentProperties(ColoringScheme.EXTENDED_ATOMTYPES, OrientationType.PRINCIPAL_AXES);
    /** Pairwise alignment of two molecules ({@link MMPAlignment}), matching extended atom types. */
    public static final AlignmentProperties GAUSS_FAST_EXTENDED_ATOMTYPE_MCS =
            new AlignmentProperties(ColoringScheme.EXTENDED_ATOMTYPES, OrientationType.MCS);
    /** Superposes by principal axes, matching pharmacophore types. */
    public static final AlignmentProperties GAUSS_FAST_PHARMACOPHORE =
            new AlignmentProperties(ColoringScheme.PHARMACOPHORE, OrientationType.PRINCIPAL_AXES);
    /** Superposes by principal axes, every atom of one type. */
    public static final AlignmentProperties GAUSS_FAST_SHAPE_ONLY =
            new AlignmentProperties(ColoringScheme.SAME, OrientationType.PRINCIPAL_AXES);

    final ColoringScheme scheme;
    private final OrientationType orientation;

    private AlignmentProperties(ColoringScheme scheme, OrientationType orientation) {
        this.scheme = scheme;
        this.orientation = orientation;
    }

    /**
     * @return how the first orientation is found
     */
    public AlignmentProperties.OrientationType getOrientation() {
        return orientation;
    }

    /** The atom typing: one type code per atom, see {@link NodeColor}. */
    public enum ColoringScheme {
        ATOM_TYPES, EXTENDED_ATOMTYPES, PHARMACOPHORE, SAME;
    }

    /** How the molecules are first oriented. */
    public enum OrientationType {
        /** pairwise, as a common substructure would place them */
        MCS,
        /** centroids and principal axes of the atom coordinates on top of each other */
        PRINCIPAL_AXES;
    }

    /** What a node of the volume model is: the stand-in knows Gaussian atom volumes only. */
    public enum NodeType {
        GAUSS_VOLUME_SIMPLE_FAST;
    }

    /** What may change in a molecule: the stand-in keeps every input coordinate. */
    public enum DegreeOfFreedomType {
        FIXED;
    }
}
