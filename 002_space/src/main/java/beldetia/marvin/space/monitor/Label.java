package beldetia.marvin.space.monitor;

import java.awt.Color;

/**
 * Label.
 */
public class Label extends Monitor {
    public void setBorderColorMode(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void ignoreDrawProperties(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setBackgroundColor(Color p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setForegroundColor(Color p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setText(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setPosition(float p0, float p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setPosition(float p0, float p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.GraphicComponent getComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void shift(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getText() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.ComponentElement getSelectedItem() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setRelativeXCoordinate(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setRelativeYCoordinate(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public byte[] getForegroundColor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public Label() {
        throw new UnsupportedOperationException("not written yet");
    }
}
