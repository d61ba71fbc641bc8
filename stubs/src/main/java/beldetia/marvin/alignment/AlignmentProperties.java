// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * AlignmentProperties.
 */
public class AlignmentProperties {
    public static beldetia.marvin.alignment.AlignmentProperties GAUSS_FAST_EXTENDED_ATOMTYPE;
    public beldetia.marvin.alignment.AlignmentProperties.OrientationType getOrientation() {
        throw new UnsupportedOperationException("not written yet");
    }
    public static beldetia.marvin.alignment.AlignmentProperties GAUSS_FAST_EXTENDED_ATOMTYPE_MCS;
    public static beldetia.marvin.alignment.AlignmentProperties GAUSS_FAST_PHARMACOPHORE;
    public static beldetia.marvin.alignment.AlignmentProperties GAUSS_FAST_SHAPE_ONLY;

    public enum ColoringScheme {
        ATOM_TYPES, EXTENDED_ATOMTYPES, PHARMACOPHORE, SAME;
    }

    public enum OrientationType {
        MCS;
    }

    public enum NodeType {
        GAUSS_VOLUME_SIMPLE_FAST;
    }

    public enum DegreeOfFreedomType {
        FIXED;
    }
}
