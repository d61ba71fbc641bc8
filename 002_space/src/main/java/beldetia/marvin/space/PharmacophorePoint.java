package beldetia.marvin.space;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;

/**
 * A pharmacophore feature point: a sphere at a position, of one or more types (acceptor, donor,
 * hydrophobic, aromatic, anionic, cationic, excluded) and coloured by the first of them.
 * <p>
 * Draw properties: PharmacophorePoint.DrawType (Dotted, Mesh, Solid, Transparent) and
 * PharmacophorePoint.&lt;Type&gt; (true or false). A point can be moved (Shift) and resized.
 */
public class PharmacophorePoint extends GraphicComponent {

    /** The type names, in the order of their bits and of the colour choice. */
    private static final String[] TYPES = {"Acceptor", "Donor", "Hydrophobic", "Aromatic", "Anionic", "Cationic", "Excluded"};
    private static final float[][] TYPE_COLORS = {Colors.redF, Colors.blueF, Colors.greenF, Colors.orangeF,
        Colors.magentaF, Colors.setorcyanF, Colors.grayF};
    private static final int ACCEPTOR = 1;
    private static final int DONOR = 2;
    private static final int HYDROPHOBIC = 4;
    private static final int AROMATIC = 8;
    private static final int ANIONIC = 16;
    private static final int CATIONIC = 32;
    private static final int EXCLUDED = 64;
    /** Radius of a new point, in Angstrom. */
    private static final float DEFAULT_RADIUS = 1.0f;

    private int types = 0;
    private final float[] position = new float[3];
    private float radius = DEFAULT_RADIUS;

    /**
     * Creates a point without type at the origin.
     */
    public PharmacophorePoint() {
        setName("Pharmacophore point");
        setBounds();
    }

    /**
     * Creates a point without type on the element.
     */
    public PharmacophorePoint(ComponentElement element) {
        this();
        element.getCoordinates(position);
        setBounds();
    }

    public boolean isAcceptor() {
        return (types & ACCEPTOR) != 0;
    }

    public boolean isDonor() {
        return (types & DONOR) != 0;
    }

    public boolean isAnionic() {
        return (types & ANIONIC) != 0;
    }

    public boolean isCationic() {
        return (types & CATIONIC) != 0;
    }

    public boolean isAromatic() {
        return (types & AROMATIC) != 0;
    }

    public boolean isExcluded() {
        return (types & EXCLUDED) != 0;
    }

    public boolean isHydrophobic() {
        return (types & HYDROPHOBIC) != 0;
    }

    public void setExcluded(boolean b) {
        setType(EXCLUDED, b);
    }

    public void setHydrophobic(boolean b) {
        setType(HYDROPHOBIC, b);
    }

    public void setDonor(boolean b) {
        setType(DONOR, b);
    }

    public void setAcceptor(boolean b) {
        setType(ACCEPTOR, b);
    }

    public void setAnionic(boolean b) {
        setType(ANIONIC, b);
    }

    public void setCationic(boolean b) {
        setType(CATIONIC, b);
    }

    public void setAromatic(boolean b) {
        setType(AROMATIC, b);
    }

    private void setType(int type, boolean b) {
        types = b ? types | type : types & ~type;
    }

    public void setPosition(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
        setBounds();
    }

    /**
     * Multiplies the radius by factor, as a resize handle does.
     */
    public void resize(float factor) {
        radius *= factor;
        setBounds();
    }

    /**
     * The name with the types, as the selection tree shows it.
     */
    @Override
    public String getName() {
        String s = super.getName();
        for (int i = 0; i < TYPES.length; i++) {
            if ((types & (1 << i)) != 0) {
                s += " " + TYPES[i];
            }
        }
        return s;
    }

    /**
     * The position of the point, whatever the element (null too).
     */
    @Override
    public void getCoordinates(ComponentElement element, float[] c) {
        System.arraycopy(position, 0, c, 0, 3);
    }

    @Override
    public void translate(float[] v) {
        for (int i = 0; i < 3; i++) {
            position[i] += v[i];
        }
        setBounds();
        notifyCoordinateChange();
    }

    /**
     * A selected point can be moved and resized.
     */
    @Override
    public boolean isControllable(String type) {
        return active && (type.equalsIgnoreCase("Shift") || type.equalsIgnoreCase("Resize"));
    }

    /**
     * Takes PharmacophorePoint.DrawType and the PharmacophorePoint.&lt;Type&gt; switches.
     */
    @Override
    public void setDrawProperty(String propertyName, String propertyValue) {
        if (propertyName.equals("PharmacophorePoint.DrawType")) {
            storeDrawProperty(propertyName, propertyValue);
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (propertyName.equals("PharmacophorePoint." + TYPES[i])) {
                setType(1 << i, Boolean.parseBoolean(propertyValue));
            }
        }
    }

    @Override
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        float[] color = Colors.whiteF;
        for (int i = TYPES.length - 1; i >= 0; i--) {
            if ((types & (1 << i)) != 0) {
                color = TYPE_COLORS[i];
            }
        }
        GLUquadric q = glu.gluNewQuadric();
        gl.glPushMatrix();
        gl.glTranslatef(position[0], position[1], position[2]);
        boolean blend = beginDrawType(gl, glu, q, getDrawProperty("PharmacophorePoint.DrawType"), color);
        glu.gluSphere(q, radius, 24, 16);
        endDrawType(gl, blend);
        // A selected point gets a yellow mesh around it.
        if (isSelected()) {
            gl.glColor3fv(Colors.yellowF, 0);
            glu.gluQuadricDrawStyle(q, GLU.GLU_LINE);
            glu.gluSphere(q, radius * 1.05, 12, 8);
        }
        gl.glPopMatrix();
        glu.gluDeleteQuadric(q);
    }

    /**
     * Sets up drawing in a draw type of points and arrows (Dotted, Mesh, Solid, Transparent) and
     * the colour; returns whether blending was turned on, for endDrawType.
     */
    static boolean beginDrawType(GL2 gl, GLU glu, GLUquadric q, String drawType, float[] color) {
        boolean transparent = "Transparent".equalsIgnoreCase(drawType);
        if ("Dotted".equalsIgnoreCase(drawType)) {
            glu.gluQuadricDrawStyle(q, GLU.GLU_POINT);
        } else if ("Mesh".equalsIgnoreCase(drawType)) {
            glu.gluQuadricDrawStyle(q, GLU.GLU_LINE);
        } else {
            glu.gluQuadricDrawStyle(q, GLU.GLU_FILL);
        }
        if (transparent) {
            // Drawn over what is behind without hiding it, so the atom inside stays seen.
            gl.glEnable(GL2.GL_BLEND);
            gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDepthMask(false);
        }
        gl.glColor4f(color[0], color[1], color[2], transparent ? 0.4f : 1f);
        return transparent;
    }

    static void endDrawType(GL2 gl, boolean blend) {
        if (blend) {
            gl.glDepthMask(true);
            gl.glDisable(GL2.GL_BLEND);
        }
    }

    private void setBounds() {
        boundingBox.set(position[0] - radius, position[1] - radius, position[2] - radius,
                position[0] + radius, position[1] + radius, position[2] + radius);
        boundingBox.ready();
    }
}
