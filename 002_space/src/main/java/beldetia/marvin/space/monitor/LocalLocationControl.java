package beldetia.marvin.space.monitor;

import beldetia.marvin.space.Colors;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * A handle that moves a component along the model's x, y and z axes: a Ctrl+drag along x and y, a
 * Ctrl+Shift+drag along z.
 */
public class LocalLocationControl extends Control {
    public LocalLocationControl(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    void draw(GL2 gl, GLU glu) {
        drawHandle(gl, glu);
    }

    @Override
    void drawAxes(GL2 gl) {
        // false draws the frame along the model's x, y and z axes.
        drawFrame(gl, false);
    }

    /**
     * Moves the component with the drag, in the plane of the first two axes.
     */
    @Override
    public void control(int x, int y) {
        // false moves along the model's axes; GlobalLocationControl passes true for the window's.
        move(false, x, y, 0);
    }

    /**
     * Moves the component along the third axis, towards the viewer for a downward drag.
     */
    @Override
    public void control(int v) {
        // Only the model's z changes.
        move(false, 0, 0, v);
    }

    @Override
    public byte[] getColor() {
        return Colors.orange;
    }
}
