/*
 * Builds a plain JFrame whose content is the panel that
 * MSpaceEasy.createSelectionPanelAndProgressBar returns, waits for the scene's GL and loads
 * methanal. It then checks that the frame holds a progress bar, that setLayout(1, 2) gives two
 * cells, and that the tree still has one top node. The frame is disposed after each test.
 */
package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.find;
import static beldetia.marvin.space.SceneFrame.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import beldetia.marvin.space.MSpaceEasy;

import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * How MSpaceEasy's createSelectionPanelAndProgressBar puts the scene, the selection tree and the
 * progress bar into a host window, and its setLayout.
 */
class ViewerEmbeddingTest {

    private static final String MOL = "002_space/src/test/resources/beldetia/marvin/space/gui/methanal3d.mol";

    private JFrame frame;
    private MSpaceEasy ms;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Builds a frame whose content the given call makes, and loads the test molecule. */
    private void open(Function<JFrame, JPanel> embed) throws Exception {
        ms = new MSpaceEasy();
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            JPanel p = embed.apply(frame);
            // A call that gives null leaves the content pane empty, and the frame is still shown.
            if (p != null) {
                frame.getContentPane().add(p);
            }
            frame.setSize(640, 480);
            frame.setVisible(true);
        });
        // addMolecule is only called once isGLInitialized holds.
        waitFor(ms.getGraphicScene()::isGLInitialized);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ms.addMolecule(MOL);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private JMSpaceTree tree() {
        return (JMSpaceTree) find(frame.getContentPane(), JMSpaceTree.class);
    }

    @Test
    void createdSelectionPanelAndProgressBarWithTwoCells() throws Exception {
        open(f -> ms.createSelectionPanelAndProgressBar());
        assertNotNull(find(frame.getContentPane(), JProgressBar.class));
        // setLayout is called from the test thread, not through invokeAndWait, and the cell count
        // is read right after it.
        ms.setLayout(1, 2);
        assertEquals(2, ms.getGraphicScene().getCellCount());
        assertEquals(1, tree().getRootNode().getChildCount());
    }
}
