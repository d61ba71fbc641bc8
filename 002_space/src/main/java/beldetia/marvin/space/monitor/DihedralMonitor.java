package beldetia.marvin.space.monitor;

/**
 * DihedralMonitor.
 */
public class DihedralMonitor extends MeasurementMonitor {
    public void control(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.monitor.Label label;
    public double measurement() {
        throw new UnsupportedOperationException("not written yet");
    }
    public DihedralMonitor() {
        throw new UnsupportedOperationException("not written yet");
    }
}
