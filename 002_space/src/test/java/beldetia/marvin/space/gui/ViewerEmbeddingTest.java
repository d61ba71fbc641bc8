package beldetia.marvin.space.gui;

import static beldetia.marvin.space.gui.ViewerWindowTest.find;
import static beldetia.marvin.space.gui.ViewerWindowTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import beldetia.marvin.space.MSpaceEasy;

import java.awt.Dimension;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The other ways MSpaceEasy puts the scene, the selection tree and the progress bar into a host
 * window, and its setSize and setLayout.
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
            if (p != null) {
                frame.getContentPane().add(p);
            }
            frame.setSize(640, 480);
            frame.setVisible(true);
        });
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
    void selectionPanelAndProgressBarInAFrame() throws Exception {
        open(f -> {
            ms.addSelectionPanelAndProgressBar(f);
            return null;
        });
        assertEquals(1, tree().getRootNode().getChildCount());
        assertNotNull(find(frame.getContentPane(), JProgressBar.class));
    }

    @Test
    void createdSelectionPanelAndProgressBarWithTwoCells() throws Exception {
        open(f -> ms.createSelectionPanelAndProgressBar());
        assertNotNull(find(frame.getContentPane(), JProgressBar.class));
        ms.setLayout(1, 2);
        assertEquals(2, ms.getGraphicScene().getCellCount());
        assertEquals(1, tree().getRootNode().getChildCount());
    }

    @Test
    void createdSelectionPanelTakesTheSizeGiven() throws Exception {
        open(f -> ms.createSelectionPanel(300));
        assertEquals(1, tree().getRootNode().getChildCount());
        SwingUtilities.invokeAndWait(() -> ms.setSize(400, 300));
        assertEquals(new Dimension(400, 300), ms.getGraphicScene().getPreferredSize());
    }
}
