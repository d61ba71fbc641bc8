package beldetia.marvin.space;

import java.util.Iterator;

/**
 * GraphicCell.
 */
public class GraphicCell {
    public int getComponentCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicComponent getComponent(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public Iterator getComponentIterator() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void selectComponentElementsInside(beldetia.marvin.space.BoundingBox p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getIndex() {
        throw new UnsupportedOperationException("not written yet");
    }
    public double getCameraZ() {
        throw new UnsupportedOperationException("not written yet");
    }
    public float[] getTransformationCenter() {
        throw new UnsupportedOperationException("not written yet");
    }
    public float[] getRotateMatrix() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.UOID getId() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeComponent(Class<? extends beldetia.marvin.space.GraphicComponent> p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.BoundingBox getBoundingBoxAndSetSphereRadius() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void drawSmoothBackground() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void drawCell() {
        throw new UnsupportedOperationException("not written yet");
    }
}
