package beldetia.marvin.space.gui;

import beldetia.marvin.space.MSpaceEasy;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows JMSpaceToolBarForAlignmentPlugin above a scene, as an alignment plugin builds it: the 3D
 * similarity it is given, and the Distance, Angle and Dihedral toggles that measure in the scene.
 * <p>
 * Usage: <code>java beldetia.marvin.space.gui.AlignmentPluginToolBarExample similarity [file...]</code>
 */
public class AlignmentPluginToolBarExample {

    /**
     * Opens the frame.
     * @param args the similarity shown, then the structure files to load
     */
    public static void main(String[] args) {
        // The Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            try {
                JFrame frame = new JFrame("Alignment plugin toolbar");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                MSpaceEasy ms = new MSpaceEasy(1, 1);
                ms.addCanvas(frame.getContentPane());
                JMSpaceToolBarForAlignmentPlugin toolbar =
                        new JMSpaceToolBarForAlignmentPlugin(ms.getGraphicScene(), Double.parseDouble(args[0]));
                frame.getContentPane().add(toolbar, BorderLayout.PAGE_START);
                // the handler turns the toggles off when a measurement is complete
                ms.getEventHandler().setToolBar(toolbar);
                ms.setSize(800, 600);
                frame.pack();
                frame.setVisible(true);
                // Structure files start after the similarity argument and are loaded once the
                // frame is visible.
                for (int i = 1; i < args.length; i++) {
                    ms.addMolecule(args[i]);
                }
            } catch (Exception e) {
                // Any failure is only printed. If it happens before setVisible, no window appears.
                e.printStackTrace();
            }
        });
    }
}
