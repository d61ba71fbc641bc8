/*
 * Holds the helpers that the other viewer tests import statically, along with tests of the window
 * itself. button, item and text walk Swing containers by visible text, and clickLater presses a
 * button without waiting. Each test starts the viewer through ViewerTest.start, some with no file.
 * It then presses menu items, dispatches mouse events to the tree or the GL canvas, and reads
 * dialogs, draw properties and toolbar state. Dialogs opened by a click are answered in a separate
 * invokeAndWait.
 */
package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.dialog;
import static beldetia.marvin.space.SceneFrame.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.SceneFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The viewer's window as the start builds it: a structure file given to it, the selection tree,
 * the toolbar and the Exit, Help, About, Licenses and demo items of the menu bar.
 */
class ViewerWindowTest extends ViewerTest {

    private static final String MOL = "002_space/src/test/resources/beldetia/marvin/space/gui/methanal3d.mol";

    /** Finds a button by its text, as a user finds it on the screen. */
    static AbstractButton button(Container c, String text) {
        // A JMenu keeps its items in its popup, so getMenuComponents is searched in place of
        // getComponents. The search is depth-first and returns the first match in component order.
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            // Every Container is searched, buttons included, so buttons nested in panels and
            // submenus are found. The method gives null when nothing matches.
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Finds a menu item of the menu bar, e.g. item(bar, "Help", "Contents"). */
    static AbstractButton item(JMenuBar bar, String menu, String text) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            // Only the first menu with that title is searched. The method gives null if no menu
            // has that title or the menu lacks the item.
            if (menu.equals(bar.getMenu(i).getText())) {
                return button(bar.getMenu(i), text);
            }
        }
        return null;
    }

    /** Clicks later, so a modal dialog opened by the click does not block the test. */
    static void clickLater(AbstractButton b) {
        // A button that was not found fails here in the test, rather than as a
        // NullPointerException later on the event thread.
        assertNotNull(b);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The text of every label and text area in a container. */
    static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        // Text is collected depth-first, one line per label or text area. Since JLabel and
        // JTextArea are themselves Containers, their children are visited too.
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                sb.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof JTextArea) {
                sb.append(((JTextArea) child).getText()).append('\n');
            }
            if (child instanceof Container) {
                sb.append(text((Container) child));
            }
        }
        return sb.toString();
    }

    @Test
    void startShowsTheFileInTheTreeAndTheEyeIconHidesIt() throws Exception {
        start(MOL);
        JTree tree = (JTree) findTree().getDragComponent();
        DefaultMutableTreeNode root = findTree().getRootNode();
        assertEquals(1, root.getChildCount());
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(0);
        MoleculeComponent mc = (MoleculeComponent) node.getUserObject();
        assertEquals("methanal", mc.getName());
        assertTrue(mc.isVisible());

        // A press on the left end of the row is a press on the eye icon.
        SwingUtilities.invokeAndWait(() -> {
            // The press and the release both go to x + 4 inside the row's bounds, with button 1
            // and the popup-trigger flag set to false.
            Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertFalse(mc.isVisible());
    }

    private JMSpaceTree findTree() {
        return (JMSpaceTree) SceneFrame.find(viewer.getContentPane(), JMSpaceTree.class);
    }

    @Test
    void exitAsksFirstAndNoKeepsTheWindow() throws Exception {
        start();
        clickLater(item(viewer.getJMenuBar(), "File", "Exit"));
        Window question = dialog("Exit MarvinSpace");
        // After No, the question must close and the viewer must still be displayable, so it was
        // not disposed.
        SwingUtilities.invokeAndWait(() -> button(question, "No").doClick());
        SceneFrame.waitFor(() -> !question.isShowing());
        assertTrue(viewer.isDisplayable());
    }

    @Test
    void helpContentsShowsTheHelpPage() throws Exception {
        start();
        clickLater(item(viewer.getJMenuBar(), "Help", "Contents"));
        Window help = window(w -> w instanceof MarvinSpaceHelp);
        JEditorPane page = (JEditorPane) SceneFrame.find(help, JEditorPane.class);
        // The test passes once the page text contains "Selection tree".
        SceneFrame.waitFor(() -> page.getText().contains("Selection tree"));
    }

    @Test
    void aboutShowsTheProgramNameAndTheGlInformation() throws Exception {
        start();
        clickLater(item(viewer.getJMenuBar(), "Help", "About MarvinSpace"));
        Window about = dialog("About MSpace");
        // The program name and version must appear joined by one space; a name P and version v
        // give "P v".
        assertTrue(text(about).contains(viewer.getProgName() + " " + viewer.getVersion()));
        // GLInfo must be set once GL has started, and its text must appear among the dialog's
        // labels and text areas.
        assertNotNull(GraphicScene.GLInfo);
        assertTrue(text(about).contains(GraphicScene.GLInfo));
    }

    @Test
    void playDemoLoadsAndAnimatesItsMoleculeAndStopDemoStopsIt() throws Exception {
        GraphicScene scene = start(MOL);
        clickLater(item(viewer.getJMenuBar(), "Animation", "Play Demo"));
        // The demo clears the scene, loads its own molecule and steps through the draw types.
        SceneFrame.waitFor(() -> scene.getGraphicComponentCount() == 1
                && "caffeine".equals(scene.getGraphicComponent(0, 0).getName()));
        SceneFrame.waitFor(() -> "Stick".equals(scene.getDrawProperty("Ligand.DrawType")));
        // While the demo is still running, with Ligand.DrawType already at Stick, log processing
        // must not be finished. Stop Demo must then make it finish.
        assertFalse(viewer.getMSpace().getEventHandler().isLogProcessingFinished());

        clickLater(item(viewer.getJMenuBar(), "Animation", "Stop Demo"));
        SceneFrame.waitFor(() -> viewer.getMSpace().getEventHandler().isLogProcessingFinished());
    }

    @Test
    void errorDialogShowsTheMessage() throws Exception {
        start();
        // Called on the test thread. The dialog titled Error must show the second argument as its
        // message, and Ok must close it.
        viewer.getMSpace().getEventHandler().handleMyErrors(new Exception("test failure"), "Error reading the file");
        Window error = dialog("Error");
        assertTrue(text(error).contains("Error reading the file"));
        SwingUtilities.invokeAndWait(() -> button(error, "Ok").doClick());
        SceneFrame.waitFor(() -> !error.isShowing());
    }

    @Test
    void mouseWheelMovesTheNearClipOfTheToolbar() throws Exception {
        GraphicScene scene = start(MOL);
        // The scene's GL canvas is the component that gets the mouse.
        Component canvas = scene.getComponent(0);
        // Modifiers 0 at point (10, 10), a unit scroll of amount 1, and a wheel rotation of -1 as
        // the last argument; the assertion expects -60 + 5 = -55 as the string "-55".
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL,
                System.currentTimeMillis(), 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        settle(viewer);
        // One notch toward the screen is 5 steps; the toolbar starts at -60.
        assertEquals("-55", scene.getDrawProperty("Clipping.Near"));
    }

    @Test
    void measuringTogglesAreExclusive() throws Exception {
        start(MOL);
        JMSpaceToolBar toolbar = (JMSpaceToolBar) SceneFrame.find(viewer.getContentPane(), JMSpaceToolBar.class);
        // Both toggles are found by their text in the toolbar. Clicking Angle after Distance must
        // deselect Distance and leave Angle selected.
        JToggleButton distance = (JToggleButton) button(toolbar, "Distance");
        JToggleButton angle = (JToggleButton) button(toolbar, "Angle");
        SwingUtilities.invokeAndWait(() -> {
            distance.doClick();
            angle.doClick();
        });
        assertFalse(distance.isSelected());
        assertTrue(angle.isSelected());
    }
}
