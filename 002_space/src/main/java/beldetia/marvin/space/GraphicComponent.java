package beldetia.marvin.space;

import beldetia.marvin.space.monitor.MeasurementMonitor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * Base of everything drawn in a cell: molecules, surfaces, monitors, labels and the coordinate
 * system. It holds the GL handles, visibility, selection, the bounding box, the stored draw
 * properties and the components associated with it (labels and monitors that follow it).
 */
public class GraphicComponent implements UsableObject {

    /** Set by the scene when the component is added; names its cell and place in the cell. */
    protected UOID uoid;
    protected BoundingBox boundingBox = new BoundingBox();
    protected com.jogamp.opengl.GL2 gl;
    protected com.jogamp.opengl.glu.GLU glu;
    /** True while the component is the one a position control acts on. */
    protected boolean active = false;
    /** 1 low, 2 medium, 3 high. */
    protected int renderingQuality = 2;
    protected boolean visible = true;
    /** The element found by the last pick, used by the next selection call. */
    protected ComponentElement pickedItem;
    /** GeomCalc matrix handle of the inverse rotation of the cell, for drawing facing the viewer. */
    protected int irm;
    /** The GL selection buffer of the last pick, read by pickObject. */
    protected java.nio.IntBuffer selectBuf;
    /** When true, adding the component fits the view of its cell to it. */
    public boolean modifiesOrigin;

    private String name = "";
    private boolean selected = false;
    private final HashMap<String, String> drawProperties = new HashMap<String, String>();
    private final ArrayList<GraphicComponent> associated = new ArrayList<GraphicComponent>();

    public GraphicComponent() {
    }

    /**
     * Fills c with the position of the element. The base knows only the whole component (element
     * type 1), whose position is the centre of its bounding box; other elements are left to the
     * subclasses.
     */
    public void getCoordinates(ComponentElement element, float[] c) {
        if (element != null && element.getElementType() == 1) {
            c[0] = boundingBox.centerx();
            c[1] = boundingBox.centery();
            c[2] = boundingBox.centerz();
        }
    }

    public String getDescription(ComponentElement element) {
        return getName();
    }

    public boolean isVisible(ComponentElement element) {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name shown in the selection tree.
     */
    public String getName() {
        return name;
    }

    /**
     * Tells the associated measurements that coordinates moved, so their values follow.
     */
    public void notifyCoordinateChange() {
        for (GraphicComponent gc : associated) {
            if (gc instanceof MeasurementMonitor) {
                ((MeasurementMonitor) gc).refresh();
            }
        }
    }

    /**
     * Shows the associated components (labels, monitors) together with this one.
     */
    public void notifyVisibility() {
        for (GraphicComponent gc : associated) {
            gc.setVisible(true);
        }
    }

    /**
     * Hides the associated components together with this one.
     */
    public void notifyInvisibility() {
        for (GraphicComponent gc : associated) {
            gc.setVisible(false);
        }
    }

    /**
     * Records a draw property so that getDrawProperty can answer it later.
     */
    public void storeDrawProperty(String propertyName, String propertyValue) {
        drawProperties.put(propertyName, propertyValue);
    }

    /**
     * Returns the stored value, or null if the property was never stored here.
     */
    public String getDrawProperty(String propertyName) {
        return drawProperties.get(propertyName);
    }

    /**
     * The elements to label; the base makes no difference for hydrogens.
     */
    public ComponentElement[] getLabelInformation(String labelType, boolean onlyOnHeavyAtoms) {
        return getLabelInformation(labelType);
    }

    /**
     * The base offers one label for the whole component ("molecule") and none of other kinds.
     */
    public ComponentElement[] getLabelInformation(String labelType) {
        if (labelType.equalsIgnoreCase("molecule")) {
            return new ComponentElement[] {new ComponentElement(this, 1, 0)};
        }
        return new ComponentElement[0];
    }

    /**
     * Ties gc to this component: it is shown, hidden and removed together with it.
     */
    public void associate(GraphicComponent gc) {
        if (gc != this && !associated.contains(gc)) {
            associated.add(gc);
        }
    }

    /**
     * The components tied to this one by associate, for the scene to remove with it.
     */
    java.util.List<GraphicComponent> getAssociatedComponents() {
        return associated;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The part the id names; the base has no parts and is its own.
     */
    public UsableObject getUsableObject(UOID id) {
        return this;
    }

    public int getRenderingQuality() {
        return renderingQuality;
    }

    /**
     * Turns the listed atoms by angle degrees about axis through center. A component without
     * atoms has nothing to turn.
     */
    public void torsion(double angle, float[] axis, float[] center, int[] atoms) {
    }

    /**
     * Returns the element found by the last pick, or the whole component if nothing was picked.
     */
    public ComponentElement getComponentElement() {
        if (pickedItem != null) {
            return pickedItem;
        }
        ComponentElement ce = new ComponentElement(this, 1, 0);
        ce.setDescription(getName());
        return ce;
    }

    /**
     * Called by the scene when the component leaves it; releases the associations.
     */
    public void onRemoveGraphicComponent() {
        associated.clear();
        pickedItem = null;
    }

    /**
     * Moves the component by v.
     */
    public void translate(float[] v) {
        boundingBox.translate(v);
        notifyCoordinateChange();
    }

    /**
     * The base draws three axes from the origin to the extent of its bounding box, in red, green
     * and blue; this is what the coordinate system shows. Every other component overrides it.
     */
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glLineWidth(2f);
        gl.glBegin(GL2.GL_LINES);
        gl.glColor3f(1f, 0f, 0f);
        gl.glVertex3f(0f, 0f, 0f);
        gl.glVertex3f(boundingBox.maxx(), 0f, 0f);
        gl.glColor3f(0f, 1f, 0f);
        gl.glVertex3f(0f, 0f, 0f);
        gl.glVertex3f(0f, boundingBox.maxy(), 0f);
        gl.glColor3f(0f, 0f, 1f);
        gl.glVertex3f(0f, 0f, 0f);
        gl.glVertex3f(0f, 0f, boundingBox.maxz());
        gl.glEnd();
        gl.glEnable(GL2.GL_LIGHTING);
    }

    /**
     * Turns the component by the angles v (radians about x, y, z) about center; the base has nothing to turn.
     */
    public void rotate(float[] v, float[] center) {
    }

    /**
     * Whether a position control of the given type ("Shift", "Rotate", "Resize") may move this
     * component. The base cannot be moved.
     */
    public boolean isControllable(String type) {
        return false;
    }

    /**
     * Whether the element is selected; the base has one element, itself.
     */
    public boolean isSelected(ComponentElement item) {
        return selected;
    }

    /**
     * Whether anything of the component is selected.
     */
    public boolean hasSelectedElements() {
        return selected;
    }

    /**
     * Selection by a plain click on this component; the scene has cleared the cell before.
     */
    public void exclusiveSelection() {
        select();
        pickedItem = null;
    }

    /**
     * Selection by a Shift click: adds the picked element.
     */
    public void extendSelection() {
        select();
        pickedItem = null;
    }

    /**
     * Selection by a Ctrl click: toggles the picked element.
     */
    public void invertSelection() {
        if (selected) {
            unSelect();
        } else {
            select();
        }
        pickedItem = null;
    }

    /**
     * Draws the pickable parts for GL picking (mode GL_SELECT) or the selection marks (GL_RENDER).
     * The base is picked as a whole, by drawing itself.
     */
    protected void drawSelection(int mode) {
        if (mode == GL2.GL_SELECT) {
            draw();
        }
    }

    /**
     * Takes the hit whose element name is at offset in selectBuf. The base has one element, the
     * whole component.
     */
    protected void pickObject(int offset, double[] maxZ, float[] modelview) {
        pickedItem = new ComponentElement(this, 1, 0);
        pickedItem.setDescription(getName());
    }

    /**
     * Hands in the GL of the current frame.
     */
    public void setGL(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    /**
     * Rebuilds GL resources after the GL context was created anew; the base holds none.
     */
    public void reCreate() {
    }

    /**
     * Selects the elements inside bb; the base has none to select.
     */
    public void selectComponentElementsInside(BoundingBox bb) {
    }

    /**
     * The constant colour of the component, or null if it has none.
     */
    public Color getColor() {
        return null;
    }

    /**
     * Sets the constant colour (RGB in 0..1); the base has none.
     */
    public void setColor(float[] color) {
    }

    public void setColor(float r, float g, float b) {
        setColor(new float[] {r, g, b});
    }

    /**
     * How the component is coloured (1 by element, 2 constant); 0 for the base.
     */
    public int getColorType() {
        return 0;
    }

    @Override
    public UOID getId() {
        return uoid;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean v) {
        visible = v;
        if (v) {
            notifyVisibility();
        } else {
            notifyInvisibility();
        }
    }

    @Override
    public void select() {
        selected = true;
    }

    @Override
    public void unSelect() {
        selected = false;
    }

    /**
     * The base keeps no draw properties of its own; the components that draw override it.
     */
    @Override
    public void setDrawProperty(String propertyName, String propertyValue) throws Exception {
    }

    @Override
    public GraphicComponent getGraphicComponent() {
        return this;
    }

    @Override
    public boolean isGraphicComponent() {
        return true;
    }
}
