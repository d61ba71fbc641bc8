package beldetia.marvin.space.monitor;

import beldetia.marvin.space.ComponentElement;
import beldetia.marvin.space.GraphicComponent;

import com.jogamp.opengl.GL2;

import java.util.ArrayList;
import java.util.List;

/**
 * A component drawn for elements of other components: a label, a measurement or a position
 * control. It collects its elements with selectItem until it is full.
 */
public class Monitor extends GraphicComponent {

    /** Returned by locateObject when the window point is on the monitor. */
    private static final int INDICATOR = 1;
    /** Returned by locateObject when the window point misses the monitor. */
    private static final int NO_INDICATOR = 0;

    /** The elements the monitor watches, in the order they were selected. */
    private final List<ComponentElement> items = new ArrayList<ComponentElement>();
    /** Own model point of a label or handle, or null to sit at the first element. */
    float[] position = null;

    // The matrices of the last projectVector call, in the GL thread.
    private final double[] modelview = new double[16];
    private final double[] projection = new double[16];
    private final int[] viewport = new int[4];
    /**
     * This stays false until the first projectVector call, and locateObject misses everything
     * before then, having no matrices to project with.
     */
    private boolean matricesKnown = false;

    /**
     * Returns the elements selected so far.
     */
    public ComponentElement[] getSelectedElements() {
        // A new array is made on every call, so a caller may keep it while items changes.
        return items.toArray(new ComponentElement[items.size()]);
    }

    /**
     * The value locateObject gives when a point is on the monitor.
     */
    public int pickedIndicator() {
        return INDICATOR;
    }

    /**
     * True when the monitor holds as many elements as it needs.
     */
    public boolean isFull() {
        return items.size() >= maximumItemCount();
    }

    /**
     * Turns a model point into window coordinates, in place, with the matrices now current in
     * GL; it must be called while drawing. The matrices are kept for locateObject.
     */
    public void projectVector(float[] v) {
        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, modelview, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projection, 0);
        gl.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);
        matricesKnown = true;
        // w is in window coordinates: x and y are pixels from the viewport's lower left corner,
        // and z is depth in 0..1.
        double[] w = new double[3];
        glu.gluProject(v[0], v[1], v[2], modelview, 0, projection, 0, viewport, 0, w, 0);
        v[0] = (float) w[0];
        v[1] = (float) w[1];
        v[2] = (float) w[2];
    }

    /**
     * Fills axes with the window's x, y and z axes as model vectors one window pixel long at the
     * model point c, with the matrices of the last projectVector call; z points to the viewer.
     */
    void getWindowAxes(float[] c, float[][] axes) {
        double[] w = new double[3];
        double[] o = new double[3];
        glu.gluProject(c[0], c[1], c[2], modelview, 0, projection, 0, viewport, 0, w, 0);
        for (int i = 0; i < 2; i++) {
            // For i = 0 the point one pixel right (w0 + 1, w1) is unprojected, for i = 1 the point
            // one pixel up (w0, w1 + 1). Both are at c's depth, so their differences from c are
            // model vectors one pixel long.
            glu.gluUnProject(w[0] + 1 - i, w[1] + i, w[2], modelview, 0, projection, 0, viewport, 0, o, 0);
            for (int k = 0; k < 3; k++) {
                axes[i][k] = (float) o[k] - c[k];
            }
        }
        // x cross y has the length of a pixel squared, so it is divided by one pixel length.
        float l = (float) Math.sqrt(axes[0][0] * axes[0][0] + axes[0][1] * axes[0][1] + axes[0][2] * axes[0][2]);
        // If both axes are 0.02 model units long and at right angles, the cross product is 0.0004
        // long and z comes out as 0.02, like the others.
        axes[2][0] = (axes[0][1] * axes[1][2] - axes[0][2] * axes[1][1]) / l;
        axes[2][1] = (axes[0][2] * axes[1][0] - axes[0][0] * axes[1][2]) / l;
        axes[2][2] = (axes[0][0] * axes[1][1] - axes[0][1] * axes[1][0]) / l;
    }

    /**
     * Tells whether the window point (x, y), y growing upwards, is on the monitor: within a
     * control's size of its position as last projected. Returns pickedIndicator() when it is.
     */
    public int locateObject(int x, int y) {
        if (!matricesKnown) {
            return NO_INDICATOR;
        }
        float[] c = new float[3];
        // c starts zeroed, so a monitor with neither a position nor an element is tested at the
        // model origin.
        getCoordinates(c);
        double[] w = new double[3];
        // This uses the matrices saved at the last projectVector call, so the answer is for the
        // view as it was last drawn.
        glu.gluProject(c[0], c[1], c[2], modelview, 0, projection, 0, viewport, 0, w, 0);
        // The test area is a square box: the point is on the monitor when its x and its y are each
        // less than DEFAULT_SIZE pixels from the projected position.
        if (Math.abs(w[0] - x) < Control.DEFAULT_SIZE && Math.abs(w[1] - y) < Control.DEFAULT_SIZE) {
            return INDICATOR;
        }
        return NO_INDICATOR;
    }

    /**
     * Adds an element to watch; ignored once the monitor is full.
     */
    public void selectItem(ComponentElement element) {
        // Extra elements are dropped silently, so items never grows past maximumItemCount().
        if (!isFull()) {
            items.add(element);
        }
    }

    /**
     * Watches the element the component stands for (the one it picked last, or itself).
     */
    public void selectItem(GraphicComponent gc) {
        selectItem(gc.getComponentElement());
    }

    /**
     * The number of elements the monitor needs; one for the base.
     */
    public int maximumItemCount() {
        return 1;
    }

    /**
     * Fills c with the position of the monitor: its own position, or that of its first element.
     * It is left as it is while it has neither.
     */
    public void getCoordinates(float[] c) {
        if (position != null) {
            // The position is copied, so changing c does not move the monitor.
            System.arraycopy(position, 0, c, 0, 3);
        } else if (!items.isEmpty()) {
            items.get(0).getCoordinates(c);
        }
    }
}
