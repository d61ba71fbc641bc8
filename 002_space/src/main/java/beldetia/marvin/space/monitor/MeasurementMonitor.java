package beldetia.marvin.space.monitor;

/**
 * MeasurementMonitor.
 */
public abstract class MeasurementMonitor extends Monitor {
    public void setLabel(beldetia.marvin.space.monitor.Label p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void refresh() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected String measure;
    protected double measurement;
    protected int[] selectedItemCoordinates;
    protected beldetia.marvin.space.ComponentElement[] selectedItems;
    public boolean hasInvisibleItem() {
        throw new UnsupportedOperationException("not written yet");
    }
    public byte[] getMonitorColor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public abstract double measurement();
    protected MeasurementMonitor() {
        throw new UnsupportedOperationException("not written yet");
    }
}
