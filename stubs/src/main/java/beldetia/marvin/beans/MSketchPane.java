// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.beans;

import javax.swing.JPanel;

/**
 * MSketchPane.
 */
public class MSketchPane extends javax.swing.JPanel {
    public javax.swing.JMenuBar getJMenuBar() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setJMenuBar(javax.swing.JMenuBar p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setMol(beldetia.struc.Molecule p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule getMol() {
        throw new UnsupportedOperationException("not written yet");
    }
    public MSketchPane() {
        throw new UnsupportedOperationException("not written yet");
    }
}
