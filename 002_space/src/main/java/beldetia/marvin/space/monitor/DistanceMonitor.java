package beldetia.marvin.space.monitor;

/**
 * DistanceMonitor.
 */
public class DistanceMonitor extends MeasurementMonitor {
    public double measurement() {
        throw new UnsupportedOperationException("not written yet");
    }
    public DistanceMonitor() {
        throw new UnsupportedOperationException("not written yet");
    }
}
