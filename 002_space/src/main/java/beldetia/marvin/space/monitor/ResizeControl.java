package beldetia.marvin.space.monitor;

import beldetia.marvin.space.Colors;
import beldetia.marvin.space.PharmacophorePoint;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * A handle that resizes a component by the drag; pharmacophore points are the components that
 * can be resized.
 */
public class ResizeControl extends Control {
    /** The change of size for one pixel of drag. */
    private static final float STEP = 0.01f;

    /**
     * Each drag casts component to PharmacophorePoint, so any other component gives a
     * ClassCastException. With STEP 0.01, a drag of 10 pixels right and 5 up resizes by 1.15; a
     * sum of -100 or less gives a factor of zero or below.
     */
    public ResizeControl(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    void draw(GL2 gl, GLU glu) {
        drawHandle(gl, glu);
    }

    @Override
    void drawAxes(GL2 gl) {
        drawFrame(gl, true);
    }

    /**
     * Grows the component with an upward or rightward drag, shrinks it with the opposite one.
     */
    @Override
    public void control(int x, int y) {
        ((PharmacophorePoint) component).resize(1 + STEP * (x + y));
    }

    /**
     * Shrinks the component with a downward drag, grows it with an upward one.
     */
    @Override
    public void control(int v) {
        ((PharmacophorePoint) component).resize(1 - STEP * v);
    }

    @Override
    public byte[] getColor() {
        return Colors.magenta;
    }
}
