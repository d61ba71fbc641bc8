package beldetia.marvin.space.monitor;

import beldetia.marvin.space.Colors;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * A handle that turns a component about the model's x, y and z axes through the handle.
 */
public class LocalOrientationControl extends Control {
    public LocalOrientationControl(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    void draw(GL2 gl, GLU glu) {
        drawHandle(gl, glu);
    }

    @Override
    void drawAxes(GL2 gl) {
        // The flag is false here and true in ResizeControl; nothing else in the two frames
        // differs.
        drawFrame(gl, false);
    }

    /**
     * Turns the component with the drag, a degree a pixel: a sideways drag about the second
     * axis, an upward one about the first.
     */
    @Override
    public void control(int x, int y) {
        // y is passed negated, so the turn about the first axis goes the opposite way to the sign
        // of the vertical change.
        turn(false, -y, x, 0);
    }

    /**
     * Turns the component about the third axis, a degree a pixel.
     */
    @Override
    public void control(int v) {
        turn(false, 0, 0, v);
    }

    @Override
    public byte[] getColor() {
        return Colors.lightblue;
    }
}
