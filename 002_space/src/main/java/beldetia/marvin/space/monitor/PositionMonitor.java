package beldetia.marvin.space.monitor;

/**
 * PositionMonitor.
 */
public class PositionMonitor extends Monitor {
    public beldetia.marvin.space.monitor.Control getControl() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void control(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void control(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setControl(beldetia.marvin.space.monitor.Control p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setPosition(float[] p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public PositionMonitor() {
        throw new UnsupportedOperationException("not written yet");
    }
}
