package beldetia.marvin.space;

import java.awt.Color;
import javax.swing.JPanel;

/**
 * GraphicScene.
 */
public class GraphicScene extends javax.swing.JPanel {
    public void setBackgroundColor(Color p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDrawProperty(String p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setVerbose(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public GraphicScene(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.MSpaceEventHandler getEventHandler() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setSceneSize(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void processEvent(String p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isGLInitialized() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void refresh() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void processCellEvent(String p0, String p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void processComponentEvent(Object p0, String p1, String p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void resetView() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void createNewCell() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeAllComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setActiveCell(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void activateContainerCell(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeComponent(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void resetAll() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isVerbose() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellLeft() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellButtom() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellRight() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellTop() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDropTarget(java.awt.dnd.DropTargetListener p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setProgressBar(beldetia.marvin.space.gui.JMSpaceProgressBar p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void rotate(double p0, double p1, double p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void measureFrameRate() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicCell getActiveCell() {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getDrawProperty(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicCell getCell(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void addComponent(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getActiveCellIndex() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void hideUnselectedComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDrawProperty(String p0, String p1, int p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getGraphicComponentCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicComponent getGraphicComponent(beldetia.marvin.space.UOID p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getViewportHeight() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellWidth() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getCellHeight() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getRowCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getColumnCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isAntialiasEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setAntialias(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.UOID locateObject(int p0, int p1, Class<? extends beldetia.marvin.space.GraphicComponent> p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setMotionMode(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void rotateWeakening() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void clearSelection(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicComponent getControllableObject(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int locateCell(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isActiveCell(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.UOID locateObject(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean hasSelectedComponentElement() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void deactivateActiveCell() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void extendSelection(beldetia.marvin.space.UOID p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void invertSelection(beldetia.marvin.space.UOID p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void exclusiveSelection(beldetia.marvin.space.UOID p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.PharmacophorePoint removePharmacophorePoint(beldetia.marvin.space.ComponentElement p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setTransformationCenter(beldetia.marvin.space.UOID p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public float[] getTransformationCenter() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void shift(double p0, double p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void zoom(double p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void resetSettings() {
        throw new UnsupportedOperationException("not written yet");
    }
    public java.awt.image.BufferedImage getBufferedImage() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int createImage(java.nio.ByteBuffer p0, int p1, int p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public float[] getBackgroundColorF() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isTransparentBackgroundEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isSmoothBackgroundEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void showAllComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicComponent getGraphicComponent(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void rotateTo(float[] p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void rotateAnimated(double p0, double p1, double p2, int p3) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void rotateAnimated(double p0, double p1, double p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void zoomAnimated(double p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void shiftAnimated(double p0, double p1, int p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setTransformationCenter(float[] p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static String GLInfo;
    public boolean containsComponent(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void showAllMonitors() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void showAllComponents(Class<? extends beldetia.marvin.space.GraphicComponent> p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void showFaded() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void hideAllMonitors() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void hideAllComponents(Class<? extends beldetia.marvin.space.GraphicComponent> p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void hideSelectedComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void fadeSelectedComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void fadeUnselectedComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeSelectedComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeUnselectedComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeUnselectedMonitors() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeAllComponents(Class<? extends beldetia.marvin.space.GraphicComponent> p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.CoordinateComponent addCoordinateSystem(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean componentBecameSelected(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public double getShiftX(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public double getShiftY(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
