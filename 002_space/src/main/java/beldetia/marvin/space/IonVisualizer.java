/*
 * Renders one single-atom hetero component as a sphere, a point cloud or a three-axis wire cross
 * with OpenGL display lists, and keeps its selection, visibility, highlight and drawing-property
 * state. The constructor reads the atom's position, element number, covalent radius and CPK color
 * once. Setters only change fields and raise the needRecreate flags; draw() then recompiles just
 * the lists those flags and the current draw type call for, and calls them. setGL must come before
 * the first draw, which allocates the three list indices that onRemove frees. It also serves the
 * atom-iterator interface and reports no bonds.
 */
package beldetia.marvin.space;

import beldetia.marvin.space.drawing.DefaultSettingsProvider;
import beldetia.marvin.space.render.Renderer;
import beldetia.marvin.space.render.UniformSphere;
import beldetia.marvin.space.util.GeomCalc;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;
import beldetia.struc.PeriodicSystem;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class visualize and handle an ION component.
 * By default it is colored by its element (CPK colors).
 *
 */
@Deprecated
public class IonVisualizer implements MoleculeIterators.MoleculeInterface,
        MacroMoleculeComponent.MoleculeVisualizer, UsableObject {

    /*Default settings for the Ion visualization  */
    protected static final int DEFAULT_H_PRECISION = 5;
    /**
     * precision starts at the medium value, matching the initial quality 2; setQuality maps
     * quality 3, 2 and 1 to the high, medium and low constants, and the chosen value goes to the
     * sphere source when the ball list is rebuilt.
     */
    protected static final int DEFAULT_M_PRECISION = 4;
    protected static final int DEFAULT_L_PRECISION = 3;
    /**
     * Used as the sphere scale in Ball mode and as the half-length of each wire arm; Spacefill and
     * Dotted ignore it.
     */
    protected static final double DEFAULT_BALL_RADIUS = 0.4;
    protected static final double DEFAULT_LINE_WIDTH = 2;
    /**
     * Initial user color, drawn only when colorType is 2 and the ion is not selected.
     */
    protected static final float[] DEFAULT_COLOR = new float [] {0.5294118f, 0.11764706f, 0.80784315f};

    public final static int DRAW_TYPE_DOTTED = 1;
    public final static int DRAW_TYPE_WIRE = 2;
    public final static int DRAW_TYPE_BALL = 3;
    public final static int DRAW_TYPE_SPACEFILL = 4;
    /**
     * Raw map from the names accepted by Ion.DrawType to the codes above, so setDrawType casts
     * each lookup to Integer.
     */
    protected static HashMap drawTypes = new HashMap();

    static {
        drawTypes.put("Dotted", DRAW_TYPE_DOTTED);
        drawTypes.put("Wire", DRAW_TYPE_WIRE);
        drawTypes.put("Ball", DRAW_TYPE_BALL);
        drawTypes.put("Spacefill", DRAW_TYPE_SPACEFILL);
    }

    protected Properties drawProperties = new Properties();

    protected String name;
    MacroMolecule.HeteroComponent ion = null;
    /**
     * Position of the single atom, plus its covalent radius, which sizes the selection marker in
     * Spacefill and Dotted modes.
     */
    double x, y, z, radius;
    double ballRadius = DEFAULT_BALL_RADIUS;
    double lineWidth = DEFAULT_LINE_WIDTH;
    int atNo;
    MacroMoleculeComponent mmc = null;
    GL2 gl = null;

    GLU glu = null;

    protected BoundingBox boundingBox = new BoundingBox();
    private int drawType = DRAW_TYPE_SPACEFILL;
    // 1: CPK coloring, 2: user defined color
    private int colorType = 1;
    // 1: low, 2: medium, 3: high
    private int quality = 2;
    private boolean visible = true;
    private boolean highlighted = false;
    int precision = DEFAULT_M_PRECISION;
    protected UniformSphere ball = null;
    protected boolean selected = false;
    /*Indices of the display list*/
    protected int displaylist = -1;
    /*Display list for the ball*/
    protected int ballDlist = -1;
    /*Display list for the wire*/
    protected int wireDlist = -1;
    /* Should we create the ball in the next draw call?
   * Usually happens when quality is changed.*/
    protected boolean needRecreateBall = true;

    /* Should we recreate the display list of this ion.
   */
    protected boolean needRecreateDisplayList = true;

    /**
     * Checked only while the draw type is Wire, so a wire change made in another mode waits until
     * Wire is chosen again.
     */
    protected boolean needRecreateWire = true;
    /**
     * Guards the one-time initDraw in draw(), which compiles all three lists whatever the draw
     * type.
     */
    protected boolean initialized = false;
    MoleculeIterators.AtomIteratorInterface atoms = null;
    MoleculeIterators.AtomPropertyInterface atomProps = null;
    /*Color used if the user directly sets it.*/
    protected float[] color = DEFAULT_COLOR;
    /**
     * Set once in the constructor from the element number and never replaced.
     */
    private final float[] cpkcolor;

    /**
     * Expects exactly one atom; any other count prints a message and falls back to the origin,
     * element 1, radius 1 and the unknown-atom color, so the object stays drawable.
     */
    public IonVisualizer(MacroMolecule.HeteroComponent hc, MacroMoleculeComponent mmc) {
        ion = hc;
        this.mmc = mmc;
        atoms = ion.getAtomIterator(false);
        atomProps = ion.getAtomProperty();

        if (atoms.getCount() != 1) {
            System.out.println("Not exactly 1 atom in ION! " + atoms.getCount());
            x = 0;
            y = 0;
            z = 0;
            atNo = 1;
            radius = 1;
            cpkcolor = Colors.unknownAtomF;
        } else {
            MolAtom ma = hc.getMolecule().getAtom(0);
            x = ma.getX();
            y = ma.getY();
            z = ma.getZ();
            atNo = ma.getAtno();
            radius = PeriodicSystem.getCovalentRadius(atNo);
            // A zero covalent radius becomes 2, so the Spacefill or Dotted selection marker from
            // getRadius never collapses to a point.
            if (radius == 0) {
                radius = 2;
            }
            cpkcolor = Colors.getCPKColor(atNo);
        }
        setBoundingBox();
        name = ion.getName();
    }

    @Override
    //return the original molecule from heterogen
    public Molecule getMolecule() {
        return ion.getMolecule();
    }

    /**
     * Frees the three list indices; if setGL was never called, gl is null and the resulting
     * exception is caught and printed instead of propagating.
     */
    public void onRemove() {
        try {
            gl.glDeleteLists(displaylist, 1);
            gl.glDeleteLists(ballDlist, 1);
            gl.glDeleteLists(wireDlist, 1);
        } catch (Exception ex) {
            System.out.println(this.getClass().getName() + ": error calling glDeleteLists: "+ ex.getMessage());
        }
    }

    @Override
    public UOID getId() {
        return mmc.getUsableObjectId(this);
    }

    public boolean isGraphicComponent() {
        return false;
    }

    public GraphicComponent getGraphicComponent() {
        return mmc;
    }

    public ComponentElement getComponentElement() {
        return mmc.getComponentElement(this);
    }

    public MacroMoleculeComponent getMacroMoleculeComponent() {
        return mmc;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    /**
     * Chooses the selection-marker size: the covalent radius in Spacefill and Dotted modes,
     * ballRadius in Ball and Wire.
     */
    private double getRadius() {
        if ((drawType == DRAW_TYPE_SPACEFILL) || (drawType == DRAW_TYPE_DOTTED)) {
            return radius;
        } else {
            return ballRadius;
        }
    }

    /**
     * Must be called before draw, initDraw, drawAtomSelection or onRemove, since each of them uses
     * the stored context.
     */
    public void setGL(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    /*
   * Calculate the bounding box of the ion
   * based on its coordinates and a fixed margin.
   */
    private void setBoundingBox() {
        // The margin is fixed and ignores the radius: an ion at (1, 0, 0) gets a box from (-1, -2,
        // -2) to (3, 2, 2).
        float margin = 2f;
        boundingBox.setMin((float) x - margin, (float) y - margin, (float) z - margin);
        boundingBox.setMax((float) x + margin, (float) y + margin, (float) z + margin);
        boundingBox.ready();
    }

    public boolean hasTransparentPart() {
        return false;
    }

    public void drawTransparentPart() {
    }

    /**
     * While invisible nothing runs, so raised flags stay pending until the ion is shown and drawn
     * again.
     */
    public void draw() {
        if (!visible) {
            return;
        }
        if (!initialized) {
            initDraw();
            initialized = true;
        }
        generateNecessaryDisplayLists();

        // Wire mode draws only the cross, at lineWidth, or lineWidth + 1 when highlighted (2
        // becomes 3), then resets the width to 1 for later drawing.
        if (drawType == DRAW_TYPE_WIRE) {
            if (highlighted) {
                gl.glLineWidth((float) lineWidth + 1);
            } else {
                gl.glLineWidth((float) lineWidth);
            }

            gl.glCallList(wireDlist);
            gl.glLineWidth(1);
        } else {
            // Highlighting sets yellow ambient and white specular material around the list call,
            // and the block after it sets gray material with shininess 100.
            if (highlighted) {
                gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_AMBIENT, Colors.yellowF, 0);
                gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_SPECULAR, Colors.whiteF, 0);
                gl.glMaterialf(GL2.GL_FRONT, GL2.GL_SHININESS, 30);
            }

            // Dotted mode renders the same sphere list with polygons as 2-pixel points and culling
            // off so back-facing points show too; fill mode and culling are restored right after.
            if (drawType == DRAW_TYPE_DOTTED) {
                //points
                gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_POINT);
                gl.glDisable(GL2.GL_CULL_FACE);
                gl.glPointSize(2);
            }

            gl.glCallList(displaylist);

            if (drawType == DRAW_TYPE_DOTTED) {
                gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
                gl.glEnable(GL2.GL_CULL_FACE);
            }

            if (highlighted) {
                gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, Colors.grayF, 0);
                gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, Colors.grayF, 0);
                gl.glMaterialf(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, 100);
            }
        }
    }

    /**
     * Allocates three fresh list indices, compiles all three lists and clears every flag; reCreate
     * runs this again.
     */
    public void initDraw() {
        setListIndices();
        generateBallDlist();
        needRecreateBall = false;
        generateDisplayList();
        needRecreateDisplayList = false;
        generateWireDlist();
        needRecreateWire = false;
    }

    /**
   * Regenerates the necessary display lists
   * based on the needRecreate... flags.
   */
    private void generateNecessaryDisplayLists() {
        // Only lists used by the current draw type are rebuilt. For example, selecting while in
        // Wire mode recompiles the cross now, and the sphere list on the first draw after
        // switching to Ball.
        if (needRecreateDisplayList && drawType != DRAW_TYPE_WIRE) {
            generateDisplayList();
            needRecreateDisplayList = false;
        }
        if (needRecreateBall && drawType != DRAW_TYPE_WIRE) {
            generateBallDlist();
            needRecreateBall = false;
        }
        if (needRecreateWire && drawType == DRAW_TYPE_WIRE) {
            generateWireDlist();
            needRecreateWire = false;
        }
    }

    private void setListIndices() {
        displaylist = gl.glGenLists(1);
        ballDlist = gl.glGenLists(1);
        wireDlist = gl.glGenLists(1);
    }

    /**
     * For each iterator atom, compiles three axis-aligned segments of length 2 × ballRadius
     * through its position, unlit and blended, in the color chosen by setColor.
     */
    private void generateWireDlist() {
        gl.glNewList(wireDlist, GL2.GL_COMPILE);
        gl.glDisable(GL2.GL_LIGHTING);

        gl.glEnable(GL2.GL_BLEND);
        setColor();
        atoms.reset();
        while (atoms.hasNext()) {
            gl.glPushMatrix();
            gl.glTranslated(atoms.getX(), atoms.getY(), atoms.getZ());
            gl.glBegin(GL2.GL_LINES);
            gl.glVertex3d(ballRadius, 0, 0);
            gl.glVertex3d(-ballRadius, 0, 0);
            gl.glVertex3d(0, ballRadius, 0);
            gl.glVertex3d(0, -ballRadius, 0);
            gl.glVertex3d(0, 0, ballRadius);
            gl.glVertex3d(0, 0, -ballRadius);
            gl.glEnd();
            gl.glPopMatrix();
            atoms.next();
        }

        gl.glEnable(GL2.GL_LIGHTING);
        gl.glDisable(GL2.GL_BLEND);
        gl.glLineWidth(1);
        gl.glEndList();
    }

    /**
     * Bakes the color, the translation and the draw-type-dependent scale around a call to the ball
     * list, which is why color, selection, draw type and radius changes flag this list.
     */
    private void generateDisplayList() {
        gl.glNewList(displaylist, GL2.GL_COMPILE);
        gl.glPushMatrix();
        setColor();

        //Move the ball to the position of the atom
        gl.glTranslated(x, y, z);

        //scale the ball unless its space filling or dotted
        if (drawType != DRAW_TYPE_SPACEFILL && drawType != DRAW_TYPE_DOTTED) {
            // In Spacefill and Dotted modes no scaling is applied, so the sphere keeps the unit
            // radius it was built with in generateBallDlist; in Ball mode a ballRadius of 0.4
            // shrinks it to 0.4.
            gl.glScaled(ballRadius, ballRadius, ballRadius);
        }
        gl.glCallList(ballDlist);
        gl.glPopMatrix();
        gl.glEndList();
    }

    /**
     * Priority is selection color first, then CPK when colorType is 1, then the user color.
     */
    private void setColor() {
        if (selected) {
            gl.glColor3bv(Colors.selected, 0);
        } else if (colorType == 1) {
            gl.glColor3f(cpkcolor[0], cpkcolor[1], cpkcolor[2]);
        } else {
            //if this is based on color...
            gl.glColor3f(color[0], color[1], color[2]);
        }
    }

    /**
     * Fetches a unit-radius sphere at the current precision and compiles it into ballDlist; size
     * and position come from the enclosing display list.
     */
    private void generateBallDlist() {
        ball = Renderer.spheres.getUniformSphere(precision, 1);
        //we want to generate from the sphere center
        ball.generateRendererDisplayList(ballDlist, gl);
    }

    /**
     * enumerateHydrogens is ignored; the count comes from the iterator built in the constructor.
     */
    public int getAtomCount(boolean enumerateHydrogens) {
        return atoms.getCount();
    }

    public MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean enumerateHydrogens) {
        return atoms;
    }

    public MoleculeIterators.AtomPropertyInterface getAtomProperty() {
        return atomProps;
    }

    /**
     * An ion has no bonds here: zero bonds and a null bond iterator.
     */
    public int getBondCount(boolean enumerateHydrogens) {
        return 0;
    }

    public MoleculeIterators.BondIteratorInterface getBondIterator(boolean enumerateHydrogens) {
        return null;
    }

    /**
   * Returns the bounding box
   * 
   * @return the bounding box of the ion
   */
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Color getColor() {
        return Utils.toColor(getColorF());
    }

    /**
   * Returns the color of the ion
   * @return the user color or the CPK color, depending on the color type
   */
    public float[] getColorF() {
        if (colorType == 2) {
            return color;
        }
        return cpkcolor;
    }

    public boolean isSelectedAtom(int atomIndex) {
        return selected;
    }

    /**
     * A no-op when already selected; otherwise flags both colored lists and notifies the owning
     * component, unlike selectAtom, which skips the notification.
     */
    public void select() {
        if (selected) {
            return;
        }
        selected = true;
        needRecreateDisplayList = true;
        needRecreateWire = true;

        mmc.notifySelection();
    }

    /**
     * Tests only the atom centre, so the ion is selected when its centre lies in the box even if
     * part of the sphere sticks out.
     */
    public void selectComponentElementsInside(BoundingBox bb) {
        if (bb.contains((float) x, (float) y, (float) z)) {
            select();
        }
    }

    /**
     * atomIndex is ignored, since the whole ion is one atom.
     */
    public void selectAtom(int atomIndex) {
        if (selected) {
            return;
        }
        selected = true;
        needRecreateDisplayList = true;
        needRecreateWire = true;
    }

    public int selectedAtomCount() {
        return selected ? 1 : 0;
    }

    public String getDescription(ComponentElement ce) {
        return ion.getName();
    }

    public ComponentElement[] getLabelInformation(String labelType) {
        if (labelType.equalsIgnoreCase("molecule")) {
            return new ComponentElement[] { mmc.getComponentElement(this) };
        } else {
            return new ComponentElement[0];
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void unSelect() {
        if (!selected) {
            return;
        }
        selected = false;
        needRecreateDisplayList = true;
        needRecreateWire = true;
        mmc.notifyUnSelection();
    }

    /**
     * Draws a flat disc of radius e around the ion as a triangle fan of eight rim points, the
     * first repeated to close it; s = e·√2/2 puts the diagonal points on the circle, e.g. e = 0.4
     * gives s ≈ 0.283. The translate, multiply and translate-back sequence applies the matrix
     * built from mmc.irm about the ion centre rather than the origin. In GL_SELECT mode the atom
     * index is pushed as the pick name.
     */
    @Override
    public void drawAtomSelection(int mode) {
        double e, s; // edge, edge*sin(Pi/4)

        switch (drawType) {
        case DRAW_TYPE_SPACEFILL:
        case DRAW_TYPE_DOTTED:
            e = getRadius();
            break;
        default:
            e = ballRadius;
        }

        s = e * Math.sqrt(2) / 2;

        for (atoms.reset(); atoms.hasNext(); atoms.next()) {
            if (isAtomVisible(atoms.current())) {
                if (mode == GL2.GL_SELECT) {
                    gl.glPushName(atoms.current());
                }

                gl.glPushMatrix();
                gl.glTranslated(x, y, z);
                gl.glMultMatrixf(GeomCalc.getMatrix(mmc.irm), 0);
                gl.glTranslated(-x, -y, -z);

                gl.glBegin(GL2.GL_TRIANGLE_FAN);
                gl.glVertex3d(x, y, z);
                gl.glVertex3d(x - e, y, z);
                gl.glVertex3d(x - s, y - s, z);
                gl.glVertex3d(x, y - e, z);
                gl.glVertex3d(x + s, y - s, z);
                gl.glVertex3d(x + e, y, z);
                gl.glVertex3d(x + s, y + s, z);
                gl.glVertex3d(x, y + e, z);
                gl.glVertex3d(x - s, y + s, z);
                gl.glVertex3d(x - e, y, z);
                gl.glEnd();

                gl.glPopMatrix();

                if (mode == GL2.GL_SELECT) {
                    gl.glPopName();
                }
            }
        }
    }

    public void unSelectAtom(int atomIndex) {
        if (!selected) {
            return;
        }
        selected = false;
        needRecreateDisplayList = true;
        needRecreateWire = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAtomVisible(int atomIndex) {
        return isVisible();
    }

    public int getVisibleAtomCount() {
        return visible ? 1 : 0;
    }

    /**
     * A change makes the owning component recompute its bounding box.
     */
    public void setVisible(boolean v) {
        if (visible == v) {
            return;
        }
        visible = v;
        mmc.setBoundingBox();
    }

    public void showFaded() {
        // not implemented
    }

    public void hideSelected() {
        // The ion is unselected as the component is told, so its lists lose the selection color.
        if (selected) {
            unSelect();
            setVisible(false);
        }
    }

    public void hideUnselected() {
        if (!selected) {
            setVisible(false);
        }
    }

    @Override
    public void fadeSelected() {
        // not implemented
    }

    @Override
    public void fadeUnselected() {
        // not implemented
    }

    public boolean isAtomFaded(int atomIndex) {
        return false;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean v) {
        if (highlighted == v) {
            return;
        }
        highlighted = v;
    }

    public int getColorType() {
        return colorType;
    }

    /**
     * Matches case-insensitively; unknown strings and the current level change nothing.
     */
    private void setQuality(String s) {
        if (s.equalsIgnoreCase("medium") && quality != 2) {
            setQuality(2);
        } else if (s.equalsIgnoreCase("high") && quality != 3) {
            setQuality(3);
        } else if (s.equalsIgnoreCase("low") && quality != 1) {
            setQuality(1);
        }
    }

    /**
     * Only 1, 2 and 3 change precision; any change marks the sphere list for rebuilding.
     */
    private void setQuality(int quality) {
        if (this.quality == quality) {
            return;
        }
        this.quality = quality;
        if (quality == 3) {
            precision = DEFAULT_H_PRECISION;
        } else if (quality == 2) {
            precision = DEFAULT_M_PRECISION;
        } else if (quality == 1) {
            precision = DEFAULT_L_PRECISION;
        }
        needRecreateBall = true;
    }

    /**
     * An unknown name makes the map return null, the unboxing cast throws, the message is printed
     * and dt stays -1, so the draw type is kept. Only the display list is flagged, because only it
     * depends on the draw type.
     */
    private void setDrawType(String drawType) {
        int dt = -1;
        try {
            dt = (Integer) drawTypes.get(drawType);
        } catch (Exception e) {
            System.out.println("Unexpected type of draw: " + drawType);
        }
        if (this.drawType == dt || dt == -1) {
            return;
        }
        this.drawType = dt;
        needRecreateDisplayList = true;
    }

    /**
     * Only the exact, case-sensitive string "CPK" selects CPK coloring; every other value selects
     * the user color.
     */
    private void setColorType(String propertyValue) {
        int ct = -1;
        if (propertyValue.equals("CPK")) {
            ct = 1;
        } else {
            ct = 2;
        }
        if (colorType == ct || ct == -1) {
            return;
        }
        colorType = ct;
        needRecreateDisplayList = true;
        needRecreateWire = true;
    }

    public void setColor(Color color) {
        this.color = Utils.fromColor(color);
    }

    public void setColor(float[] color) {
        this.color = color;
        needRecreateDisplayList = true;
        needRecreateWire = true;
    }

    public void setColor(float r, float g, float b) {
        setColor(new float[] { r, g, b });
    }

    public String getDrawProperty(String propertyName) {
        return drawProperties.getProperty(propertyName);
    }

    /**
     * "Quality" is rewritten to "Ion.Quality"; any other name not starting with "Ion" is ignored
     * after the CPK check. Accepted values are stored before they are applied, so getDrawProperty
     * returns the raw string even when Float.parseFloat then throws NumberFormatException to the
     * caller.
     */
    public void setDrawProperty(String propertyName, String propertyValue) {
        if (propertyName.equals("Quality")) {
            setDrawProperty("Ion.Quality", propertyValue);
            return;
        }

        if (propertyName.startsWith("Colors.CPK") && selected) {
            //Needed if this ion is selected while changing
            //the CPK colors for example, to avoid setting color
            //to gray for multiple ions.
            needRecreateDisplayList = true;
        }
        if (!propertyName.startsWith("Ion")) {
            return;
        }
        drawProperties.setProperty(propertyName, propertyValue);
        if (propertyName.equals("Ion.DrawType")) {
            setDrawType(propertyValue);
        } else if (propertyName.equals("Ion.ColorType")) {
            setColorType(propertyValue);
        } else if (propertyName.equals("Ion.Color")) {
            setColor(DefaultSettingsProvider.decodeColor(propertyValue));
        } else if (propertyName.equals("Ion.Quality")) {
            setQuality(propertyValue);
        } else if (propertyName.equals("Ion.BallRadius")) {
            // The radius affects the sphere scale, the wire arm length and the ball list, so all
            // three flags are raised.
            ballRadius = Float.parseFloat(propertyValue);
            needRecreateBall = true;
            needRecreateWire = true;
            needRecreateDisplayList = true;
        } else if (propertyName.equals("Ion.LineWidth")) {
            lineWidth = Float.parseFloat(propertyValue);
            needRecreateBall = true;
            needRecreateWire = true;
        } else if (propertyName.equals("Ion.Visible")) {
            setVisible((Boolean.parseBoolean(propertyValue)));
        }
    }

    public void reCreate() {
        initDraw();
    }
}
