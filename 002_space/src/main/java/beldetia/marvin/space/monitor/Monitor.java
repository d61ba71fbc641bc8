package beldetia.marvin.space.monitor;

/**
 * Monitor.
 */
public class Monitor extends beldetia.marvin.space.GraphicComponent {
    public beldetia.marvin.space.ComponentElement[] getSelectedElements() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int pickedIndicator() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isFull() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void projectVector(float[] p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int locateObject(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void selectItem(beldetia.marvin.space.ComponentElement p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int maximumItemCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void getCoordinates(float[] c) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void selectItem(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
