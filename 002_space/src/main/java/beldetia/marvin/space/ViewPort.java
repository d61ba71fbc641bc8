package beldetia.marvin.space;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * The camera of one cell: its rectangle in the GL window, the projection, the rotation matrix,
 * the transformation centre, the shift and the zoom (camera distance). It draws its cell.
 */
public class ViewPort {

    /** Vertical field of view of the perspective projection, in degrees. */
    static final double FIELD_OF_VIEW = 30.0;
    /** Sub-pixel offsets of the anti-aliasing passes. */
    private static final double[][] JITTER = {
        {0.375, 0.25}, {0.125, 0.75}, {0.875, 0.25}, {0.625, 0.75},
        {0.5, 0.5}, {0.25, 0.125}, {0.75, 0.875}, {0.0, 0.5}};

    // The cell's rectangle in GL window coordinates (origin at the bottom left).
    protected int left;
    protected int bottom;
    protected int width = 1;
    protected int height = 1;
    protected boolean antialias;
    protected GraphicCell gc;
    protected GL2 gl;
    protected GLU glu;
    /** Sideways eye offset, used by the stereo view. */
    protected double cameraX;

    /** Eye position along z; the transformation centre sits at -cameraZ in front of the eye. */
    double cameraZ = -50;
    /** Column-major rotation applied about the transformation centre. */
    final float[] rotation = identity();
    /** Shift in window pixels, so a drag moves the picture by the same amount at any zoom. */
    double shiftX;
    double shiftY;
    final float[] center = new float[3];

    private double zNear = 1;
    private double zFar = 1000;
    private double sphereRadius = 10;

    /**
     * Creates the view port of cell gc with the camera 50 units from the centre.
     */
    public ViewPort(GraphicCell gc) {
        this.gc = gc;
    }

    /**
     * The 4x4 identity, column-major. Each call returns a new array, so callers may change it.
     */
    static float[] identity() {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    /**
     * Hands in the GL of the current frame.
     */
    void setGL(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    /**
     * The GL of the current frame.
     */
    public GL2 getGL() {
        return gl;
    }

    /**
     * Draws the cell once per jitter offset and averages the passes in the accumulation buffer.
     * Without an accumulation buffer the cell is drawn once.
     */
    public void drawAntiAliased() {
        int[] accumBits = new int[1];
        gl.glGetIntegerv(GL2.GL_ACCUM_RED_BITS, accumBits, 0);
        // With no accumulation bits, glAccum has nothing to add into, so the cell is drawn once.
        if (accumBits[0] == 0) {
            drawOnce(0, 0);
            return;
        }
        // Scissoring in draw limits this clear to the cell's rectangle.
        gl.glClear(GL2.GL_ACCUM_BUFFER_BIT);
        for (double[] j : JITTER) {
            // The offsets lie in 0..1 of a pixel. Subtracting 0.5 centres them on the pixel, e.g.
            // 0.375 becomes -0.125.
            drawOnce(j[0] - 0.5, j[1] - 0.5);
            // Each of the eight passes adds 1/8 of its image, so the buffer ends up holding their
            // average.
            gl.glAccum(GL2.GL_ACCUM, 1f / JITTER.length);
        }
        gl.glAccum(GL2.GL_RETURN, 1f);
    }

    /**
     * Sets the projection and the modelview of the cell for drawing.
     */
    public void setMatrices() {
        setMatrices(0, 0, -1, -1);
    }

    /**
     * Sets the matrices; a non-negative pick position narrows the projection to a few pixels
     * around it (GL window coordinates) for GL picking, jx and jy move the picture by sub-pixel
     * amounts for anti-aliasing.
     */
    void setMatrices(double jx, double jy, int pickX, int pickY) {
        gl.glViewport(left, bottom, width, height);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        if (pickX >= 0) {
            int[] vp = {left, bottom, width, height};
            // Picking looks only at a 5 x 5 pixel square around the pick position.
            glu.gluPickMatrix(pickX, pickY, 5, 5, vp, 0);
        }
        // This translation comes before the perspective, so it moves the picture in clip space.
        // There, 2 / width is one pixel; for width 400 and jx -0.125, the move is -0.000625.
        gl.glTranslated(2 * jx / width, 2 * jy / height, 0);
        glu.gluPerspective(FIELD_OF_VIEW, (double) width / height, zNear, zFar);

        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The light is set before any transformation, so it stays at the viewer.
        gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, new float[] {0.3f, 0.4f, 1f, 0f}, 0);
        // Converts the pixel shift into model units at the centre's depth. cameraZ is negative, so
        // the scene moves away from the eye.
        double scale = getPixelSize();
        gl.glTranslated(shiftX * scale - cameraX, shiftY * scale, cameraZ);
        gl.glMultMatrixf(rotation, 0);
        // The scene turns about center: center is moved to the origin, rotated there, then placed
        // in front of the eye.
        gl.glTranslatef(-center[0], -center[1], -center[2]);

        setFog();
    }

    /**
     * Size of one window pixel in model units at the depth of the transformation centre.
     */
    double getPixelSize() {
        // For cameraZ -50 and 30 degrees: 2 * 50 * tan(15 degrees) = 26.8 units over the cell
        // height. With a height of 536 pixels, that is 0.05 units per pixel.
        return 2 * Math.abs(cameraZ) * Math.tan(Math.toRadians(FIELD_OF_VIEW / 2)) / height;
    }

    private void setFog() {
        if (!gc.scene.isDepthcueEnabled()) {
            gl.glDisable(GL2.GL_FOG);
            return;
        }
        // Fog starts at the front of the bounding sphere and is full at its back, so the far side
        // of the molecules fades into the background.
        double d = Math.abs(cameraZ);
        gl.glEnable(GL2.GL_FOG);
        gl.glFogi(GL2.GL_FOG_MODE, GL2.GL_LINEAR);
        // Fog never starts in front of the near plane.
        gl.glFogf(GL2.GL_FOG_START, (float) Math.max(zNear, d - sphereRadius));
        gl.glFogf(GL2.GL_FOG_END, (float) (d + sphereRadius));
        float[] bg = gc.scene.getBackgroundColorF();
        gl.glFogfv(GL2.GL_FOG_COLOR, new float[] {bg[0], bg[1], bg[2], 1f}, 0);
    }

    /**
     * Moves the eye sideways by x and sets the matrices again.
     */
    public void setCameraX(double x) {
        cameraX = x;
        // Needs the GL of the current frame, handed in through setGL.
        setMatrices();
    }

    /**
     * Draws the cell into its rectangle: background, then the components.
     */
    public void draw() {
        // Without the scissor, the clear in drawOnce would also wipe the other cells.
        gl.glEnable(GL2.GL_SCISSOR_TEST);
        gl.glScissor(left, bottom, width, height);
        if (antialias) {
            drawAntiAliased();
        } else {
            drawOnce(0, 0);
        }
        gl.glDisable(GL2.GL_SCISSOR_TEST);
    }

    private void drawOnce(double jx, double jy) {
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        // The depth range is fitted again on every pass, so it follows changes to the bounding box
        // and the zoom.
        resetZoom(gc.getBoundingBoxAndSetSphereRadius());
        gc.drawSmoothBackground();
        setMatrices(jx, jy, -1, -1);
        gc.drawCell();
    }

    /**
     * Fits the depth range (near and far planes) and the depth cue to the bounding box of the
     * cell at the current camera distance. The near plane is moved forward by Clipping.Near.
     */
    public void resetZoom(BoundingBox bb) {
        double d = Math.abs(cameraZ);
        double r = bb.getBoundingRadius();
        float[] c = bb.getBoundingCenter();
        // Distance between the bounding centre and the transformation centre. The sphere may sit
        // off-centre after a shift of the centre.
        double off = Math.sqrt((c[0] - center[0]) * (c[0] - center[0]) + (c[1] - center[1]) * (c[1] - center[1])
                + (c[2] - center[2]) * (c[2] - center[2]));
        sphereRadius = Math.max(r, 1);
        // Example: d 50, off 0, r 10 gives zFar 70 and zNear max(0.07, 30) = 30.
        zFar = d + off + sphereRadius + 10;
        // The near plane may not reach the eye, or depth precision is lost.
        zNear = Math.max(zFar / 1000, d - off - sphereRadius - 10);
        // Clipping.Near places the clip plane relative to the transformation centre: -60 is
        // 60 units in front of it, 0 cuts through it.
        zNear = Math.max(zNear, d + gc.scene.getNearClip());
        // gluPerspective needs zNear < zFar. A near clip pushed past the far plane falls back to
        // half the far distance.
        if (zNear >= zFar) {
            zNear = zFar / 2;
        }
    }

    /**
     * Puts the transformation centre at the centre of bb and moves the camera back until the
     * bounding sphere fits the cell; the shift is cleared, the rotation kept.
     */
    void fit(BoundingBox bb) {
        float[] c = bb.getBoundingCenter();
        center[0] = c[0];
        center[1] = c[1];
        center[2] = c[2];
        // A radius of at least 2 keeps a tiny or empty box from putting the eye on the centre.
        double r = Math.max(bb.getBoundingRadius(), 2);
        double fov = Math.toRadians(FIELD_OF_VIEW);
        if (width < height) {
            // A narrow cell is limited by its horizontal angle of view.
            fov = 2 * Math.atan(Math.tan(fov / 2) * width / height);
        }
        // A sphere of radius r just fits the half angle at distance r / sin(half angle). For r 10
        // and 30 degrees, cameraZ is about -38.6.
        cameraZ = -r / Math.sin(fov / 2);
        shiftX = 0;
        shiftY = 0;
    }

    /**
     * Turns the view by x, y and z degrees about the window axes.
     */
    synchronized void rotate(double x, double y, double z) {
        float[] r = identity();
        // Each factor is multiplied on from the left, so r = Rx * Ry * Rz and z is applied first.
        r = multiply(axisRotation(z, 0, 0, 1), r);
        r = multiply(axisRotation(y, 0, 1, 0), r);
        r = multiply(axisRotation(x, 1, 0, 0), r);
        // Multiplying on the left of the current rotation turns the view about the window axes,
        // not the model's axes.
        float[] m = multiply(r, rotation);
        // The result is copied into place because rotation is final, and other code may hold the
        // same array.
        System.arraycopy(m, 0, rotation, 0, 16);
    }

    synchronized void rotateTo(float[] m) {
        // m must hold at least 16 entries, column-major.
        System.arraycopy(m, 0, rotation, 0, 16);
    }

    /**
     * The inverse of the rotation (its transpose), for drawing things that face the viewer.
     */
    synchronized float[] getInverseRotation() {
        // Only the 3x3 part is transposed and the translation stays zero. This equals the inverse
        // only while rotation is a pure rotation.
        float[] inv = identity();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                inv[i * 4 + j] = rotation[j * 4 + i];
            }
        }
        return inv;
    }

    /**
     * Rotation by deg degrees about the axis (x, y, z), which must be of unit length, written
     * column-major.
     */
    private static float[] axisRotation(double deg, double x, double y, double z) {
        double a = Math.toRadians(deg);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        float t = 1 - c;
        float[] m = identity();
        m[0] = (float) (t * x * x + c);
        m[1] = (float) (t * x * y + s * z);
        m[2] = (float) (t * x * z - s * y);
        m[4] = (float) (t * x * y - s * z);
        m[5] = (float) (t * y * y + c);
        m[6] = (float) (t * y * z + s * x);
        m[8] = (float) (t * x * z + s * y);
        m[9] = (float) (t * y * z - s * x);
        m[10] = (float) (t * z * z + c);
        return m;
    }

    /**
     * Product a * b of column-major 4x4 matrices.
     */
    private static float[] multiply(float[] a, float[] b) {
        float[] m = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    // Column-major: element (row, col) sits at col * 4 + row.
                    s += a[k * 4 + row] * b[col * 4 + k];
                }
                m[col * 4 + row] = s;
            }
        }
        return m;
    }
}
