package beldetia.marvin.space.monitor;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * GlobalOrientationControl.
 */
public class GlobalOrientationControl extends Control {
    public GlobalOrientationControl(beldetia.marvin.space.monitor.Monitor p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    void draw(GL2 gl, GLU glu) {
        throw new UnsupportedOperationException("not written yet");
    }
    void drawAxes(GL2 gl) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void control(int x, int y) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void control(int v) {
        throw new UnsupportedOperationException("not written yet");
    }
    public byte[] getColor() {
        throw new UnsupportedOperationException("not written yet");
    }
}
