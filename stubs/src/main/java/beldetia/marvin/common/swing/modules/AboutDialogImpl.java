// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.common.swing.modules;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * About dialog: program name, version, Java and graphics details.
 */
public class AboutDialogImpl {

    private Window parent;
    private String programName = "";
    private String version = "";
    private String graphicsData = "";

    /**
     * Creates an about dialog; nothing is shown until {@link #show()}.
     */
    public AboutDialogImpl() {
    }

    /**
     * @param p the window the dialog is centred on, may be null
     */
    public void setParent(Window p) {
        parent = p;
    }

    /**
     * Shows the dialog, modal to the parent window.
     */
    public void show() {
        JTextArea text = new JTextArea(programName + " " + version + "\n\n"
                + "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
                + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch") + "\n\n" + graphicsData);
        text.setEditable(false);
        text.setOpaque(false);
        JOptionPane.showMessageDialog(parent, text, "About " + programName, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @param name program name shown in the title and first line
     */
    public void setProgramName(String name) {
        programName = name;
    }

    /**
     * @param v program version
     */
    public void setVersion(String v) {
        version = v;
    }

    /**
     * @param data graphics details, e.g. the OpenGL renderer and version
     */
    public void setGraphicsData(String data) {
        graphicsData = data;
    }
}
