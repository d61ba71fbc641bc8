/*
 * Loads a two-chain PDB structure through ViewerTest.start and drives the popup menu of the
 * selection tree, once also the right-click menu of the scene canvas, to check the macromolecule's
 * information dialog, the items of its part 2 and the chain selection items. Each menu item is
 * clicked on the event thread with invokeAndWait and then followed by settle. This way the scene
 * has redrawn and its event handler is ready before the assertions read atom counts, visibility or
 * the rendered image. The fields set in open are shared by every test, and ViewerTest's close
 * disposes all windows after each one.
 */
package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.dialog;
import static beldetia.marvin.space.SceneFrame.find;
import static beldetia.marvin.space.SceneFrame.same;
import static beldetia.marvin.space.SceneFrame.window;
import static beldetia.marvin.space.gui.ViewerWindowTest.button;
import static beldetia.marvin.space.gui.ViewerWindowTest.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MacroMoleculeComponent;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.PolymerVisualizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The items that the selection tree and the scene's right-click menu offer for the parts of a
 * macromolecule: the ligand's, a chain's and the whole's.
 */
class MacroMoleculeTreeTest extends ViewerTest {

    private GraphicScene scene;
    private JMSpaceTree tree;
    private MacroMoleculeComponent mmc;

    @BeforeEach
    void open() throws Exception {
        scene = start("002_space/src/test/resources/beldetia/marvin/space/twochains.pdb");
        tree = (JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class);
        // The component at (0, 0) is the macromolecule. The tests address its parts by index: 0
        // and 1 are cast to PolymerVisualizer and 2 to MoleculeComponent.
        mmc = (MacroMoleculeComponent) scene.getGraphicComponent(0, 0);
    }

    /** Right-clicks the node, the macromolecule (-1) or its part i, and gives the menu. */
    private Container menu(int i) throws Exception {
        // The first child of the tree root is the macromolecule node. A negative i opens that
        // node's own menu; otherwise child i of it is used, so menu(0) opens the menu of its first
        // child node.
        DefaultMutableTreeNode macromolecule = (DefaultMutableTreeNode) tree.getRootNode().getChildAt(0);
        return treeMenu(i < 0 ? macromolecule : (DefaultMutableTreeNode) macromolecule.getChildAt(i));
    }

    private void click(Container menu, String item) throws Exception {
        // settle redraws the scene and waits for the event handler, so the effect of the item can
        // be read as soon as this returns.
        SwingUtilities.invokeAndWait(() -> button(menu, item).doClick());
        settle(viewer);
    }

    @Test
    void informationListsTheHeaderRecordsAndTheCounts() throws Exception {
        clickLater(button(menu(-1), "Information..."));
        // The whole text of the pane is read once. Each expected line only has to occur somewhere
        // in it, and a missing one is reported together with the full text.
        String text = ((JTextPane) find(dialog("Macromolecule Information"), JTextPane.class)).getText();
        for (String s : new String[] {"Header: TEST PROTEIN", "Title: TWO SHORT CHAINS WITH A LIGAND",
            "Exp. data: THEORETICAL MODEL", "Chain A: 24 atom(s), 23 bond(s)", "8 residues, 8 sequence residues",
            "1 helices, 0 sheets, 1 turns", "0 helices, 1 sheets, 0 turns", "ACT 101 A: 4 atom(s), 3 bond(s)",
            "Water: 3 molecule(s)"}) {
            assertTrue(text.contains(s), s + " missing in\n" + text);
        }
    }

    @Test
    void ligandItemsHighlightSelectTheNeighbourhoodAndZoomToThePocket() throws Exception {
        PolymerVisualizer chainA = (PolymerVisualizer) mmc.getComponent(0);
        // This image is the baseline: after the highlight, the rendered image must differ from it.
        BufferedImage plain = scene.getBufferedImage();
        click(menu(2), "Highlighted");
        assertTrue(((MoleculeComponent) mmc.getComponent(2)).isHighlighted());
        assertFalse(same(plain, scene.getBufferedImage()), "the highlight shows");
        // Selecting the neighbourhood must select atoms in component 0 and none in component 1.
        // Zooming to the pocket then leaves component 1 with no visible atoms, while component 0
        // keeps some.
        click(menu(2), "Select neighborhood");
        assertTrue(chainA.selectedAtomCount() > 0);
        assertEquals(0, ((PolymerVisualizer) mmc.getComponent(1)).selectedAtomCount());
        click(menu(2), "Zoom to pocket");
        assertEquals(0, mmc.getComponent(1).getVisibleAtomCount());
        assertTrue(chainA.getVisibleAtomCount() > 0);
    }

    @Test
    void deletingASelectedChainRemovesItsNode() throws Exception {
        // This reference is kept so that, after the deletion, no remaining child node may hold
        // this same object as its user object; the loop compares by identity with ==.
        Object chainA = mmc.getComponent(0);
        click(menu(0), "Selected");
        // Removal runs on the event thread; settle then waits before the tree's nodes are read
        // again.
        SwingUtilities.invokeAndWait(scene::removeSelectedComponents);
        settle(viewer);
        DefaultMutableTreeNode macromolecule = (DefaultMutableTreeNode) tree.getRootNode().getChildAt(0);
        for (int i = 0; i < macromolecule.getChildCount(); i++) {
            assertFalse(((DefaultMutableTreeNode) macromolecule.getChildAt(i)).getUserObject() == chainA);
        }
    }

    @Test
    void extendSelectionGrowsASelectedAtomToItsResidue() throws Exception {
        PolymerVisualizer chainA = (PolymerVisualizer) mmc.getComponent(0);
        // Only atom 0 is selected, so a count above 1 after the item shows the selection grew
        // beyond that single atom.
        SwingUtilities.invokeAndWait(() -> chainA.selectAtom(0));
        click(menu(0), "Extend selection to residues");
        int residue = chainA.selectedAtomCount();
        assertTrue(residue > 1);
        // the scene's right-click menu does the same for an atom of another residue
        SwingUtilities.invokeAndWait(() -> chainA.selectAtom(23));
        Component canvas = scene.getComponent(0);
        // A button-3 click at (5, 5) with the popup-trigger flag set to true. The popup window is
        // then picked by whether it contains a JMSpacePopupMenu.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        Window popup = window(w -> find(w, JMSpacePopupMenu.class) != null);
        click((Container) find(popup, JMSpacePopupMenu.class), "Extend selection to residues");
        assertTrue(chainA.selectedAtomCount() > residue + 1);
    }
}
