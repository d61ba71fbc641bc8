package beldetia.marvin.space.monitor;

import beldetia.marvin.space.GraphicComponent;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;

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

    /**
     * The window's x, y and z axes as model vectors one window pixel long at the centre, as the
     * control was last drawn; zero before that, so a drag before the first drawing does nothing.
     */
    protected final float[][] windowAxes = new float[3][3];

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

    /**
     * Axis i of the frame the control works in, one window pixel long: the window's axis when
     * global, the model's when local.
     */
    protected float[] axis(int i, boolean global) {
        if (global) {
            return windowAxes[i];
        }
        float[] a = new float[3];
        float[] w = windowAxes[0];
        a[i] = (float) Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]);
        return a;
    }

    /**
     * Moves the component by dx, dy and dz window pixels along the axes of the frame.
     */
    protected void move(boolean global, double dx, double dy, double dz) {
        float[] v = new float[3];
        for (int k = 0; k < 3; k++) {
            v[k] = (float) (dx * axis(0, global)[k] + dy * axis(1, global)[k] + dz * axis(2, global)[k]);
        }
        component.translate(v);
    }

    /**
     * Turns the component about the centre by ax, ay and az degrees about the axes of the frame.
     */
    protected void turn(boolean global, double ax, double ay, double az) {
        double[] n = new double[3];
        for (int k = 0; k < 3; k++) {
            n[k] = ax * axis(0, global)[k] + ay * axis(1, global)[k] + az * axis(2, global)[k];
        }
        double l = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        if (l == 0) {
            return;
        }
        // The axes are a pixel long, so the angle is the length over that of one axis.
        double t = Math.toRadians(l / Math.sqrt(dot(axis(0, global), axis(0, global))));
        for (int k = 0; k < 3; k++) {
            n[k] /= l;
        }
        // GraphicComponent.rotate turns about x, then y, then z: R = Rz(c) Ry(b) Rx(a). The
        // rotation about n by t (Rodrigues) is taken apart into those three angles.
        double c = Math.cos(t);
        double s = Math.sin(t);
        double r20 = (1 - c) * n[0] * n[2] - s * n[1];
        double r21 = (1 - c) * n[1] * n[2] + s * n[0];
        double r22 = c + (1 - c) * n[2] * n[2];
        double r10 = (1 - c) * n[0] * n[1] + s * n[2];
        double r00 = c + (1 - c) * n[0] * n[0];
        component.rotate(new float[] {(float) Math.atan2(r21, r22), (float) Math.asin(-r20),
            (float) Math.atan2(r10, r00)}, center);
    }

    private static double dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * Draws the handle at the centre: its axes (drawAxes) and a gold ball of the control's size.
     * The centre's window position is kept for pick and the window axes for the drags.
     */
    protected void drawHandle(GL2 gl, GLU glu) {
        float[] w = center.clone();
        projectVector(w);
        x = w[0];
        y = w[1];
        monitor.getWindowAxes(center, windowAxes);
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glLineWidth(3.f);
        gl.glColor3bv(getColor(), 0);
        drawAxes(gl);
        gl.glEnable(GL2.GL_LIGHTING);
        // The gold material is the controls' own, so the lighting state is given back afterwards.
        gl.glPushAttrib(GL2.GL_LIGHTING_BIT);
        gl.glPushMatrix();
        gl.glTranslatef(center[0], center[1], center[2]);
        gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_AMBIENT, ambient, 0);
        gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_SPECULAR, specular, 0);
        gl.glMaterialf(GL2.GL_FRONT, GL2.GL_SHININESS, shininess);
        gl.glColor4fv(diffuse, 0);
        GLUquadric q = glu.gluNewQuadric();
        glu.gluSphere(q, size / 3. * Math.sqrt(dot(windowAxes[0], windowAxes[0])), 12, 8);
        glu.gluDeleteQuadric(q);
        gl.glPopMatrix();
        gl.glPopAttrib();
    }

    /**
     * Draws the three axes of the frame from the centre, each four control sizes long.
     */
    protected void drawFrame(GL2 gl, boolean global) {
        gl.glBegin(GL2.GL_LINES);
        for (int i = 0; i < 3; i++) {
            float[] a = axis(i, global);
            gl.glVertex3fv(center, 0);
            gl.glVertex3f(center[0] + 4 * size * a[0], center[1] + 4 * size * a[1], center[2] + 4 * size * a[2]);
        }
        gl.glEnd();
    }
}
