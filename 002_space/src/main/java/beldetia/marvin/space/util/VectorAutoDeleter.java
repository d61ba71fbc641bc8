package beldetia.marvin.space.util;

/**
 * VectorAutoDeleter.
 */
public class VectorAutoDeleter {
    public VectorAutoDeleter(beldetia.marvin.space.monitor.DihedralControl p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int register(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
