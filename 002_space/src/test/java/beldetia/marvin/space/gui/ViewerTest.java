package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.SceneFrame;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;

/**
 * The base of the tests of the viewer's window: the test starts the window as the start does,
 * and every window is closed after it.
 */
abstract class ViewerTest {

    MSpaceViewer viewer;

    /** Starts the window with the files and waits until their events are done. */
    GraphicScene start(String... files) throws Exception {
        viewer = startViewer(files);
        settle(viewer);
        return viewer.getMSpace().getGraphicScene();
    }

    @AfterEach
    void close() throws Exception {
        closeWindows();
    }

    /** Opens the viewer's window with the files, as the start does, and waits for its GL. */
    static MSpaceViewer startViewer(String... files) throws Exception {
        // A one-element array lets the lambda hand the viewer out of the event thread.
        MSpaceViewer[] viewer = new MSpaceViewer[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                viewer[0] = new MSpaceViewer();
                viewer[0].setVisible(true);
                viewer[0].open(files);
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions; invokeAndWait rethrows this as an
                // InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        // Waited for off the event thread so that thread stays free to set up GL.
        SceneFrame.waitFor(viewer[0].getMSpace().getGraphicScene()::isGLInitialized);
        return viewer[0];
    }

    /** Disposes every window a test opened. */
    static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Every window, dialogs and popups included, so a later test's window() search finds
            // none left from this one.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Draws the scene and waits until its queued events are done. */
    static void settle(MSpaceViewer viewer) throws Exception {
        // Redraws, waits until the event handler has no queued work, then runs an empty task so
        // events already on the event thread are done too.
        viewer.getMSpace().getGraphicScene().refresh();
        SceneFrame.waitFor(() -> viewer.getMSpace().getEventHandler().isReady());
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Right-clicks the node of the selection tree and gives the menu that opens. */
    Container treeMenu(DefaultMutableTreeNode node) throws Exception {
        JTree jtree = (JTree) ((JMSpaceTree) SceneFrame.find(viewer.getContentPane(), JMSpaceTree.class)).getDragComponent();
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = jtree.getPathBounds(new TreePath(node.getPath()));
            // A right-button press marked as popup trigger at the middle of the node's row.
            jtree.dispatchEvent(new MouseEvent(jtree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
        // The popup is found through the window that holds it.
        Window menu = SceneFrame.window(w -> SceneFrame.find(w, JMSpaceTreePopup.class) != null);
        return (Container) SceneFrame.find(menu, JMSpaceTreePopup.class);
    }
}
