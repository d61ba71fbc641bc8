package beldetia.marvin.space;

import java.awt.Color;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * GraphicComponent.
 */
public class GraphicComponent implements UsableObject {
    public void getCoordinates(beldetia.marvin.space.ComponentElement p0, float[] p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getDescription(beldetia.marvin.space.ComponentElement p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isVisible(beldetia.marvin.space.ComponentElement p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    protected beldetia.marvin.space.UOID uoid;
    protected beldetia.marvin.space.BoundingBox boundingBox;
    public void setName(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void notifyCoordinateChange() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected com.jogamp.opengl.GL2 gl;
    protected boolean active;
    protected com.jogamp.opengl.glu.GLU glu;
    protected int renderingQuality;
    protected boolean visible;
    protected beldetia.marvin.space.ComponentElement pickedItem;
    public String getName() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void notifyVisibility() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void notifyInvisibility() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected int irm;
    protected java.nio.IntBuffer selectBuf;
    public void storeDrawProperty(String p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.ComponentElement[] getLabelInformation(String p0, boolean p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void associate(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean modifiesOrigin;
    public boolean isSelected() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.UsableObject getUsableObject(beldetia.marvin.space.UOID p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getDrawProperty(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getRenderingQuality() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void torsion(int p0, float[] p1, float[] p2, int[] p3) {
        throw new UnsupportedOperationException("not written yet");
    }
    public GraphicComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.ComponentElement getComponentElement() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void onRemoveGraphicComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void translate(float[] v) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void draw() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void rotate(float[] v, float[] center) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isControllable(String type) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isSelected(beldetia.marvin.space.ComponentElement item) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean hasSelectedElements() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void exclusiveSelection() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void extendSelection() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void invertSelection() {
        throw new UnsupportedOperationException("not written yet");
    }
    protected void drawSelection(int mode) {
        throw new UnsupportedOperationException("not written yet");
    }
    protected void pickObject(int offset, double[] maxZ, float[] modelview) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setGL(GL2 gl, GLU glu) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void reCreate() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void selectComponentElementsInside(beldetia.marvin.space.BoundingBox bb) {
        throw new UnsupportedOperationException("not written yet");
    }
    public Color getColor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setColor(float[] color) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setColor(float r, float g, float b) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getColorType() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.ComponentElement[] getLabelInformation(String labeltype) {
        throw new UnsupportedOperationException("not written yet");
    }
    public UOID getId() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isVisible() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setVisible(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void select() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void unSelect() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDrawProperty(String p0, String p1) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
    public GraphicComponent getGraphicComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isGraphicComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
}
