/*
 * Opens Display › Options... on a small methanal file, edits the Ball radius spinner on the Ligand
 * tab and then presses OK or Cancel. OK is judged by the rendered image: more pixels that are not
 * zero mean the balls grew. Cancel is judged by the scene's Ligand.BallRadius property, and by the
 * spinner reading its starting value of 0.4 once the dialog is opened again.
 */
package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.find;
import static beldetia.marvin.space.SceneFrame.window;
import static beldetia.marvin.space.gui.ViewerWindowTest.button;
import static beldetia.marvin.space.gui.ViewerWindowTest.clickLater;
import static beldetia.marvin.space.gui.ViewerWindowTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.SceneFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Display › Options...: OK applies the edited options to the scene, Cancel drops them.
 */
class OptionsDialogTest extends ViewerTest {

    private static final String MOL = "002_space/src/test/resources/beldetia/marvin/space/gui/methanal3d.mol";

    private GraphicScene scene;

    @BeforeEach
    void open() throws Exception {
        scene = start(MOL);
    }

    private Window openOptions() throws Exception {
        clickLater(item(viewer.getJMenuBar(), "Display", "Options..."));
        // The dialog is picked among the open windows by its type, JMSpaceOptionsDialog.
        return window(w -> w instanceof JMSpaceOptionsDialog);
    }

    /** The field beside a label on a tab of the dialog. */
    private static JSpinner field(Window dialog, String tab, String label) {
        JTabbedPane tabs = (JTabbedPane) find(dialog, JTabbedPane.class);
        // The first child of the named tab is taken as the form. Its components are read in order,
        // on the rule that each label is directly followed by its field.
        Container form = (Container) ((Container) tabs.getComponentAt(tabs.indexOfTab(tab))).getComponent(0);
        Component[] c = form.getComponents();
        // The loop stops one short of the end because it reads c[i + 1]. If the label is missing,
        // or is the last component, the method gives null.
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] instanceof JLabel && label.equals(((JLabel) c[i]).getText())) {
                return (JSpinner) c[i + 1];
            }
        }
        return null;
    }

    @Test
    void okAppliesTheLigandBallRadius() throws Exception {
        // The count of pixels that are not zero, taken before any change, is the baseline for the
        // assertion after OK.
        int lit = SceneFrame.count(scene.getBufferedImage(), c -> c != 0);
        Window dialog = openOptions();
        JSpinner ballRadius = field(dialog, "Ligand", "Ball radius");
        assertEquals(0.4, ((Number) ballRadius.getValue()).doubleValue(), 1e-9);
        SwingUtilities.invokeAndWait(() -> {
            // Setting the value and clicking OK share one event-thread task, so the new value of
            // 0.8 is already in the spinner when OK is handled.
            ballRadius.setValue(0.8);
            button(dialog, "OK").doClick();
        });
        settle(viewer);
        // the balls of the atoms grow
        assertTrue(SceneFrame.count(scene.getBufferedImage(), c -> c != 0) > lit);
    }

    @Test
    void cancelDropsTheEdits() throws Exception {
        Window dialog = openOptions();
        JSpinner ballRadius = field(dialog, "Ligand", "Ball radius");
        SwingUtilities.invokeAndWait(() -> {
            ballRadius.setValue(0.8);
            button(dialog, "Cancel").doClick();
        });
        settle(viewer);
        // The property is compared as the string "0.8".
        assertNotEquals("0.8", scene.getDrawProperty("Ligand.BallRadius"));

        openOptions();
        // This reads the spinner found at the first opening, after openOptions has run again; it
        // must be back at 0.4.
        assertEquals(0.4, ((Number) ballRadius.getValue()).doubleValue(), 1e-9);
    }
}
