// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * Visualizable.
 */
public interface Visualizable {
    public void setBin(float p0);
    public void setScaleVis(float p0);
    public void setMargin(float p0);
    public int[] getDifferentTypes();
    public beldetia.marvin.modules.mprop.VolumetricData volData(int p0);
}
