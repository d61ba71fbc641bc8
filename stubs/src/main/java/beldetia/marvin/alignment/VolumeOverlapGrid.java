// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * VolumeOverlapGrid.
 */
public class VolumeOverlapGrid {
    public VolumeOverlapGrid(beldetia.marvin.alignment.AlignmentMolecule p0, beldetia.marvin.alignment.AlignmentMolecule p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setBin(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setScaleVis(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setMargin(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void update() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.alignment.VolumeOverlapGrid.TypePairIterator getIterator() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.modules.mprop.VolumetricData volData(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static class TypePairIterator {
        public void reset() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean hasNext() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int[] next() {
            throw new UnsupportedOperationException("not written yet");
        }
    }
}
