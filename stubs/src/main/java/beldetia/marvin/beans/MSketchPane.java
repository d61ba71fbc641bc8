// Plain stand-in for the 2D sketcher of the larger product, which this repository does not hold:
// only the members this project calls. The molecule is shown as editable molfile text.
package beldetia.marvin.beans;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * A text view of the molecule as a molfile, with its own menu bar. Edit › Apply (Ctrl+Enter)
 * reads the text and fires the property change "mol" with the new molecule.
 */
public class MSketchPane extends javax.swing.JPanel {
    private final JTextArea text = new JTextArea(30, 70);
    private JMenuBar menuBar = new JMenuBar();
    private beldetia.struc.Molecule mol = null;

    /**
     * Makes the pane with an empty text and its menu bar shown on top.
     */
    public MSketchPane() {
        super(new BorderLayout());
        text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        add(new JScrollPane(text), BorderLayout.CENTER);
        JMenu edit = new JMenu("Edit");
        JMenuItem apply = new JMenuItem("Apply");
        apply.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK));
        apply.addActionListener(e -> apply());
        edit.add(apply);
        menuBar.add(edit);
        setJMenuBar(menuBar);
    }

    /**
     * @return the menu bar, which the pane shows on its top while it is set
     */
    public javax.swing.JMenuBar getJMenuBar() {
        return menuBar;
    }

    /**
     * @param mb the menu bar to show on top of the pane; null to show none, as when a frame
     * holds it
     */
    public void setJMenuBar(javax.swing.JMenuBar mb) {
        remove(menuBar);
        menuBar = mb;
        if (mb != null) {
            add(mb, BorderLayout.NORTH);
        }
        revalidate();
    }

    /**
     * Shows the molecule as molfile text.
     */
    public void setMol(beldetia.struc.Molecule m) {
        mol = m;
        text.setText(MolExporter.toFormat(m, "mol"));
        text.setCaretPosition(0);
    }

    /**
     * @return the molecule last set or applied
     */
    public beldetia.struc.Molecule getMol() {
        return mol;
    }

    private void apply() {
        try {
            beldetia.struc.Molecule m = new MolImporter(new MolInputStream(
                    new ByteArrayInputStream(text.getText().getBytes(StandardCharsets.UTF_8)))).read();
            if (m == null) {
                throw new IllegalArgumentException("no molecule in the text");
            }
            beldetia.struc.Molecule old = mol;
            mol = m;
            firePropertyChange("mol", old, m);
        } catch (RuntimeException e) {
            JOptionPane.showMessageDialog(this, "Cannot read the molecule: " + e.getMessage(), "Sketch", JOptionPane.ERROR_MESSAGE);
        }
    }
}
