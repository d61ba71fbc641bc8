package beldetia.marvin.space;

import beldetia.marvin.space.util.GeomCalc;

import com.jogamp.opengl.GL2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One cell of the scene grid: its components and its {@link ViewPort}.
 */
public class GraphicCell {

    final GraphicScene scene;
    final ViewPort viewPort;
    private int index;
    // Components are added from loading threads while the GL thread draws them, so the list is
    // copied on write and iterated without locking.
    private final List<GraphicComponent> components = new CopyOnWriteArrayList<GraphicComponent>();
    /** GeomCalc handle of the inverse rotation, handed to the components as irm. */
    private int irm = -1;
    private final BoundingBox boundingBox = new BoundingBox();

    GraphicCell(GraphicScene scene, int index) {
        this.scene = scene;
        this.index = index;
        viewPort = new ViewPort(this);
    }

    /**
     * Number of components in the cell.
     */
    public int getComponentCount() {
        return components.size();
    }

    /**
     * The component at place i.
     */
    public GraphicComponent getComponent(int i) {
        return components.get(i);
    }

    /**
     * Iterates over the components; the iterator sees the list as it was when it was made.
     */
    public Iterator getComponentIterator() {
        return components.iterator();
    }

    List<GraphicComponent> getComponents() {
        return components;
    }

    /**
     * Selects the elements (atoms) of every component that lie inside bb.
     */
    public void selectComponentElementsInside(BoundingBox bb) {
        for (GraphicComponent gc : components) {
            gc.selectComponentElementsInside(bb);
        }
    }

    /**
     * Index of the cell in the scene.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The zoom position in the units zoom takes: -100 ln(camera distance). Nearer is larger, and
     * zoom(f - getCameraZ()) brings any cell to the position f.
     */
    public double getCameraZ() {
        // Example: cameraZ -10 gives -100 ln 10, about -230.3; cameraZ -1 gives 0. The absolute
        // value makes the sign of cameraZ irrelevant, and a cameraZ of 0 gives positive infinity.
        return -100 * Math.log(Math.abs(viewPort.cameraZ));
    }

    /**
     * The centre of rotation (the live array).
     */
    public float[] getTransformationCenter() {
        return viewPort.center;
    }

    /**
     * The rotation of the view, 16 values column-major (the live array).
     */
    public float[] getRotateMatrix() {
        return viewPort.rotation;
    }

    /**
     * The id of the cell: its index, no component.
     */
    public UOID getId() {
        // -1 in the component and element places means the id names the cell itself.
        return new UOID(index, -1, -1);
    }

    void addComponent(GraphicComponent gc) {
        components.add(gc);
        // The new component is last, so its place is size - 1 right after the add.
        gc.uoid = new UOID(index, components.size() - 1, -1);
    }

    /**
     * Takes gc out of the cell and tells it so; returns false if it was not here.
     */
    boolean remove(GraphicComponent gc) {
        // Example: removing place 1 of 3 leaves the component at place 2 with a stale id, so
        // renumber gives it place 1.
        if (!components.remove(gc)) {
            return false;
        }
        gc.onRemoveGraphicComponent();
        renumber();
        return true;
    }

    /**
     * Removes every component of the given class, with the components associated to them.
     */
    public void removeComponent(Class<? extends GraphicComponent> c) {
        // The copy-on-write iterator walks a snapshot, so scene.removeComponent can take
        // components out of this list during the loop without a ConcurrentModificationException.
        for (GraphicComponent gc : components) {
            if (c.isInstance(gc)) {
                scene.removeComponent(gc);
            }
        }
    }

    /**
     * Moves the cell to place i of the scene, as a layout change does.
     */
    void setIndex(int i) {
        index = i;
        renumber();
    }

    /**
     * Component ids are positions in the cell, so they are rewritten after every removal.
     */
    private void renumber() {
        for (int i = 0; i < components.size(); i++) {
            components.get(i).uoid = new UOID(index, i, -1);
        }
    }

    /**
     * Returns the box around the visible components and keeps its radius for the depth range.
     */
    public BoundingBox getBoundingBoxAndSetSphereRadius() {
        boundingBox.clear();
        for (GraphicComponent gc : components) {
            if (gc instanceof MacroMoleculeComponent) {
                // Its parts hide and show atoms without telling it, so its box is made anew.
                ((MacroMoleculeComponent) gc).setBoundingBox();
            }
            if (gc.isVisible()) {
                boundingBox.setWithCondition(gc.boundingBox);
            }
        }
        boundingBox.ready();
        return boundingBox;
    }

    /**
     * With Background.Smooth on, fills the cell with a vertical gradient from the background
     * colour at the top to a lighter or darker shade at the bottom.
     */
    public void drawSmoothBackground() {
        if (!scene.isSmoothBackgroundEnabled()) {
            return;
        }
        GL2 gl = viewPort.gl;
        float[] top = scene.getBackgroundColorF();
        float[] low = new float[3];
        for (int i = 0; i < 3; i++) {
            // Maps each channel from 0..1 into 0.25..0.75: white 1.0 becomes 0.75 at the bottom,
            // black 0.0 becomes 0.25, and 0.5 stays 0.5.
            low[i] = top[i] * 0.5f + 0.25f;
        }
        gl.glViewport(viewPort.left, viewPort.bottom, viewPort.width, viewPort.height);
        // With identity matrices the vertices at -1 and 1 are the corners of the viewport in clip
        // coordinates.
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Without the depth test the quad writes no depth, so the components drawn later are never
        // hidden behind it. Without lighting the vertex colours show unchanged. Depth test and
        // lighting are switched on again below; fog stays off.
        gl.glDisable(GL2.GL_DEPTH_TEST);
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glDisable(GL2.GL_FOG);
        gl.glBegin(GL2.GL_QUADS);
        gl.glColor3fv(low, 0);
        gl.glVertex2f(-1, -1);
        gl.glVertex2f(1, -1);
        gl.glColor3fv(top, 0);
        gl.glVertex2f(1, 1);
        gl.glVertex2f(-1, 1);
        gl.glEnd();
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glEnable(GL2.GL_LIGHTING);
    }

    /**
     * Draws the visible components with the matrices already set: the opaque parts first, the
     * transparent parts of molecules after them, so these blend over what is behind.
     */
    public void drawCell() {
        GL2 gl = viewPort.gl;
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glEnable(GL2.GL_LIGHTING);
        gl.glEnable(GL2.GL_LIGHT0);
        gl.glEnable(GL2.GL_COLOR_MATERIAL);
        gl.glEnable(GL2.GL_NORMALIZE);
        // The handle must exist before prepare hands irm to the components.
        updateInverseRotation();
        for (GraphicComponent gc : components) {
            prepare(gc);
            if (gc.isVisible()) {
                gc.draw();
            }
        }
        // A second pass, after every opaque part of the cell is drawn, so the transparent parts
        // blend over all of them.
        for (GraphicComponent gc : components) {
            if (gc.isVisible() && gc instanceof MacroMoleculeComponent.MoleculeVisualizer
                    && ((MacroMoleculeComponent.MoleculeVisualizer) gc).hasTransparentPart()) {
                ((MacroMoleculeComponent.MoleculeVisualizer) gc).drawTransparentPart();
            }
        }
    }

    /**
     * Draws the visible components of the given class for GL picking, each under its component
     * index as the first name.
     */
    void drawForPicking(Class<? extends GraphicComponent> c) {
        GL2 gl = viewPort.gl;
        updateInverseRotation();
        for (int i = 0; i < components.size(); i++) {
            GraphicComponent gc = components.get(i);
            prepare(gc);
            if (gc.isVisible() && (c == null || c.isInstance(gc))) {
                // The name is the place in the list, which after renumber is also the component
                // place of the component's UOID.
                gl.glPushName(i);
                gc.drawSelection(GL2.GL_SELECT);
                gl.glPopName();
            }
        }
    }

    private void prepare(GraphicComponent gc) {
        gc.setGL(viewPort.gl, viewPort.glu);
        gc.irm = irm;
    }

    private void updateInverseRotation() {
        // The handle is made anew each frame from the current rotation; the old one is freed.
        if (irm != -1) {
            GeomCalc.deleteVector(irm);
        }
        irm = GeomCalc.newVector(viewPort.getInverseRotation());
    }

    /**
     * Sets the GL of the current frame on the view port and every component.
     */
    void setGL(GL2 gl, com.jogamp.opengl.glu.GLU glu) {
        viewPort.setGL(gl, glu);
        for (GraphicComponent gc : components) {
            gc.setGL(gl, glu);
        }
    }
}
