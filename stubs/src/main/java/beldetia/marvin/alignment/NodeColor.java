// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * NodeColor.
 */
public class NodeColor {
    public static beldetia.marvin.alignment.NodeColor create(beldetia.marvin.alignment.AlignmentProperties.ColoringScheme p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isSameType(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static boolean isAliphaticRingCenter(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static boolean isAromaticRingCenter(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.alignment.AlignmentProperties.ColoringScheme getScheme() {
        throw new UnsupportedOperationException("not written yet");
    }
}
