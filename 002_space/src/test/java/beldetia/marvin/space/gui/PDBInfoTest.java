package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.find;
import static beldetia.marvin.space.gui.ViewerWindowTest.button;
import static beldetia.marvin.space.gui.ViewerWindowTest.clickLater;
import static beldetia.marvin.space.gui.ViewerWindowTest.dialog;
import static beldetia.marvin.space.gui.ViewerWindowTest.window;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Information... of a macromolecule's node in the selection tree.
 */
class PDBInfoTest extends ViewerTest {

    @Test
    void informationListsTheHeaderRecordsAndTheCounts() throws Exception {
        start("002_space/src/test/resources/beldetia/marvin/space/twochains.pdb");
        JMSpaceTree tree = (JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class);
        JTree jtree = (JTree) tree.getDragComponent();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getRootNode().getChildAt(0);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = jtree.getPathBounds(new TreePath(node.getPath()));
            jtree.dispatchEvent(new MouseEvent(jtree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
        Window menu = window(w -> find(w, JMSpaceTreePopup.class) != null);
        clickLater(button((Container) find(menu, JMSpaceTreePopup.class), "Information..."));
        String text = ((JTextPane) find((Container) dialog("Macromolecule Information"), JTextPane.class)).getText();
        for (String s : new String[] {"Header: TEST PROTEIN", "Title: TWO SHORT CHAINS WITH A LIGAND",
            "Exp. data: THEORETICAL MODEL", "Chain A: 24 atom(s), 23 bond(s)", "8 residues, 8 sequence residues",
            "1 helices, 0 sheets, 1 turns", "0 helices, 1 sheets, 0 turns", "ACT 101 A: 4 atom(s), 3 bond(s)",
            "Water: 3 molecule(s)"}) {
            assertTrue(text.contains(s), s + " missing in\n" + text);
        }
    }
}
