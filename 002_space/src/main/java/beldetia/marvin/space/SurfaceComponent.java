package beldetia.marvin.space;

/**
 * SurfaceComponent.
 */
public class SurfaceComponent extends GraphicComponent {
    public SurfaceComponent(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void coloring(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void putVertex(float p0, float p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void putNormal(float p0, float p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void putColor(byte[] p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    /** Colour of a surface whose colour type is constant, until another colour is set. */
    public static final float[] DEFAULT_COLOR = new float[] {0.8f, 0.8f, 0.8f};
}
