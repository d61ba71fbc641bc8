package beldetia.marvin.space.monitor;

import beldetia.marvin.space.GraphicComponent;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * Interactive manipulator of a monitor
 *
 * @deprecated
 */
@Deprecated
public abstract class Control {
    protected static final int DEFAULT_SIZE = 15;

    /**
     * These are static and mutable, so they are shared by every control.
     */
    protected static float[] ambient = {.329412f, .223529f, .027451f, 1.0f};
    protected static float[] diffuse = {.780392f, .568627f, .113725f, 1.0f};
    protected static float[] specular = {.992157f, .941176f, .807843f, 1.0f};
    protected static float shininess = 27.8974f;

    protected double x, y;
    protected int size = DEFAULT_SIZE;
    protected float[] center = null;
    protected Monitor monitor = null;
    protected GraphicComponent component = null;

    protected Control() {
    }

    public float[] getCenter() {
        return center;
    }

    public void setCenter(float[] center) {
        // Stores the array reference as given.
        this.center = center;
    }

    public void setComponent(GraphicComponent gc) {
        this.component = gc;
    }

    /**
     * draws the control
     */
    abstract void draw(GL2 gl, GLU glu);

    /**
     * draws axes
     */
    abstract void drawAxes(GL2 gl);

    /**
     * controls geometry
     */
    public abstract void control(int x, int y);

    /**
     * controls value
     */
    public abstract void control(int v);

    /**
     * @return false when not selected
     */
    boolean pick(int x, int y) {
        // A square hit area in screen coordinates, with strict bounds. For example, with size 15
        // and the control at x=100, integer x values 86..114 hit.
        return (Math.abs(this.x - x) < size && Math.abs(this.y - y) < size);
    }

    protected void projectVector(float[] vector3) {
        // monitor must be set by the subclass before this is called.
        monitor.projectVector(vector3);
    }

    public abstract byte[] getColor();
}
