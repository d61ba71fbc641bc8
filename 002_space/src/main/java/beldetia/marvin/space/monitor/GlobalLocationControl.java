package beldetia.marvin.space.monitor;

import beldetia.marvin.space.Colors;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * A handle that moves a component along the window's axes: a Ctrl+drag in the plane of the window, a
 * Ctrl+Shift+drag towards or away from the viewer.
 */
public class GlobalLocationControl extends Control {
    public GlobalLocationControl(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    void draw(GL2 gl, GLU glu) {
        drawHandle(gl, glu);
    }

    @Override
    void drawAxes(GL2 gl) {
        // true draws the frame along the window's axes.
        drawFrame(gl, true);
    }

    /**
     * Moves the component with the drag, in the plane of the first two axes.
     */
    @Override
    public void control(int x, int y) {
        // true moves along the window's axes; LocalLocationControl passes false for the model's.
        move(true, x, y, 0);
    }

    /**
     * Moves the component along the third axis, towards the viewer for a downward drag.
     */
    @Override
    public void control(int v) {
        // Only the third axis changes; the other two stay at 0.
        move(true, 0, 0, v);
    }

    @Override
    public byte[] getColor() {
        return Colors.yellow;
    }
}
