package beldetia.marvin.space.gui;

import javax.swing.JSpinner;

/**
 * JMSpaceToolBar.
 */
public class JMSpaceToolBar extends javax.swing.JToolBar implements JMSpaceToolBarIface {
    public JMSpaceToolBar(beldetia.marvin.space.GraphicScene p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void controlOff() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.gui.ColorMapperTool getPaletteChooser() {
        throw new UnsupportedOperationException("not written yet");
    }
    public JSpinner getJSpinner() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setNearClipValue(int i) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void measureOff() {
        throw new UnsupportedOperationException("not written yet");
    }
}
