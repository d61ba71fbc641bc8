package beldetia.marvin.space;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * ViewPort.
 */
public class ViewPort {
    public ViewPort(beldetia.marvin.space.GraphicCell p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    protected int left;
    protected int bottom;
    protected int width;
    protected int height;
    public GL2 getGL() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected boolean antialias;
    public void drawAntiAliased() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected beldetia.marvin.space.GraphicCell gc;
    protected GL2 gl;
    public void setMatrices() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected GLU glu;
    protected double cameraX;
    public void setCameraX(double p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void draw() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void resetZoom(beldetia.marvin.space.BoundingBox p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
