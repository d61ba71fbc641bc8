// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.modules.mprop;

/**
 * VolumetricData.
 */
public class VolumetricData {
    public double[][][] grid;
    public VolumetricData() {
        throw new UnsupportedOperationException("not written yet");
    }
}
