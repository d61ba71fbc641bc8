/*
 * Loads one methanal molecule, then takes the first child of the tree root as its node and the
 * MoleculeComponent that node holds. From there it drives the node's popup menu obtained through
 * ViewerTest.treeMenu. The tests cover hiding, closing after a confirmation, a change of draw type
 * measured in lit pixels, and which radio items start selected. They also cover the MarvinSketch
 * round trip that replaces the molecule and the width of the first tree row after a second cell is
 * added. Steps that open a dialog are clicked with clickLater and answered in a separate
 * invokeAndWait.
 */
package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.dialog;
import static beldetia.marvin.space.SceneFrame.find;
import static beldetia.marvin.space.SceneFrame.waitFor;
import static beldetia.marvin.space.SceneFrame.window;
import static beldetia.marvin.space.gui.ViewerWindowTest.button;
import static beldetia.marvin.space.gui.ViewerWindowTest.clickLater;
import static beldetia.marvin.space.gui.ViewerWindowTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.SceneFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The right-click menu of a node of the selection tree: Visible, Close and Properties.
 */
class SelectionTreeTest extends ViewerTest {

    private static final String MOL = "002_space/src/test/resources/beldetia/marvin/space/gui/methanal3d.mol";

    private GraphicScene scene;
    private JMSpaceTree tree;
    private DefaultMutableTreeNode node;
    private MoleculeComponent molecule;

    @BeforeEach
    void open() throws Exception {
        scene = start(MOL);
        tree = (JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class);
        node = (DefaultMutableTreeNode) tree.getRootNode().getChildAt(0);
        // The node's user object is the component itself. The sketcher test relies on this to
        // check by identity that Apply put a new object in its place.
        molecule = (MoleculeComponent) node.getUserObject();
    }

    @Test
    void visibleItemHidesTheMolecule() throws Exception {
        Container menu = treeMenu(node);
        // No settle is needed here: visibility is read straight from the component.
        SwingUtilities.invokeAndWait(() -> button(menu, "Visible").doClick());
        assertFalse(molecule.isVisible());
    }

    @Test
    void closeItemRemovesTheMoleculeAndItsNode() throws Exception {
        // Close asks first. Yes is pressed in the Close Component dialog, then the test waits
        // until the root has no children before checking that the scene is empty.
        clickLater(button(treeMenu(node), "Close"));
        Window question = dialog("Close Component");
        SwingUtilities.invokeAndWait(() -> button(question, "Yes").doClick());
        waitFor(() -> tree.getRootNode().getChildCount() == 0);
        assertEquals(0, scene.getGraphicComponentCount());
    }

    @Test
    void propertiesDrawTypeChangesThisMolecule() throws Exception {
        int ballAndStick = SceneFrame.count(scene.getBufferedImage(), c -> c != 0);
        Container menu = treeMenu(node);
        // Wire must leave fewer than half the lit pixels of ball and stick; for example, 4000 lit
        // pixels before means fewer than 2000 after.
        SwingUtilities.invokeAndWait(() -> button(menu, "Wire").doClick());
        settle(viewer);
        // thin lines in place of the balls and sticks
        assertTrue(SceneFrame.count(scene.getBufferedImage(), c -> c != 0) < ballAndStick / 2);
    }

    @Test
    void menusShowTheDrawAndColourTypesInUseFromTheStart() throws Exception {
        // Checked before any click, so these selected states must come from the viewer's initial
        // settings, both in the menu bar and in the node's popup.
        assertTrue(item(viewer.getJMenuBar(), "Display", "Ball and Stick").isSelected());
        assertTrue(item(viewer.getJMenuBar(), "Display", "CPK").isSelected());
        Container menu = treeMenu(node);
        assertTrue(button(menu, "Ball and Stick").isSelected());
        assertTrue(button(menu, "CPK").isSelected());
        assertTrue(button(menu, "Medium").isSelected());
    }

    @Test
    void openInTheSketcherAndApplyReplacesTheMoleculeIn3D() throws Exception {
        clickLater(button(treeMenu(node), "Open in MarvinSketch"));
        JFrame sketch = (JFrame) window(w -> w instanceof JFrame && "MarvinSketch".equals(((JFrame) w).getTitle()));
        JTextArea text = (JTextArea) find(sketch.getContentPane(), JTextArea.class);
        SwingUtilities.invokeAndWait(() -> {
            // Every " O " in the sketcher's text becomes " S ", and Apply is pressed in the same
            // event-thread task. The assertion below expects atom 1 to become S.
            text.setText(text.getText().replace(" O ", " S "));
            // the pane shows its own menu bar here
            item((JMenuBar) find(sketch.getContentPane(), JMenuBar.class), "Edit", "Apply").doClick();
        });
        settle(viewer);
        // Apply must replace the molecule, not add one. The scene still has a single component, a
        // different object from the node's old one, with S at atom index 1.
        assertEquals(1, scene.getGraphicComponentCount());
        MoleculeComponent edited = (MoleculeComponent) scene.getGraphicComponent(0, 0);
        assertTrue(edited != molecule && "S".equals(edited.getMolecule().getAtom(1).getSymbol()));
    }

    @Test
    void aSecondCellRemeasuresTheFirstName() throws Exception {
        // The JMSpaceTree's drag component is the JTree whose rows are measured.
        JTree jtree = (JTree) tree.getDragComponent();
        // With two cells the top level names get their cell number, so the first row grows.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The new cell and the second load share one event-thread task. A checked
                // exception is rethrown unchecked so that invokeAndWait reports it to the test.
                scene.createNewCell();
                viewer.getMSpace().getEventHandler().readMoleculeFile(MOL);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            // Asks the renderer for row 0 as a leaf that is not selected, not expanded and without
            // focus. The bounds of the first node's row must be at least as wide as that rendering
            // prefers.
            Component c = jtree.getCellRenderer().getTreeCellRendererComponent(jtree, node, false, false, true, 0, false);
            assertTrue(jtree.getPathBounds(new TreePath(node.getPath())).width >= c.getPreferredSize().width);
        });
    }
}
