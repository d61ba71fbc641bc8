// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in for the licence manager. It only says that no licence is installed and
// grants nothing.
package beldetia.license.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Licence manager dialog.
 */
public class LicenseManagerGUI {

    /**
     * Creates the licence manager dialog, not yet shown.
     *
     * @param owner the owner frame, may be null
     * @return a modal dialog saying that no licence is installed
     */
    public static JDialog createDialog(JFrame owner) {
        final JDialog d = new JDialog(owner, "Licenses", true);
        JPanel p = new JPanel(new BorderLayout(10, 10));
        p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        p.add(new JLabel("No licence is installed. Licensed features stay unavailable."),
                BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(e -> d.dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        p.add(buttons, BorderLayout.SOUTH);
        d.setContentPane(p);
        d.pack();
        d.setLocationRelativeTo(owner);
        return d;
    }
}
