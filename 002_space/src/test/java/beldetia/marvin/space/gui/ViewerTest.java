package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.SceneFrame;

import java.awt.Window;

import javax.swing.SwingUtilities;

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
        MSpaceViewer[] viewer = new MSpaceViewer[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                viewer[0] = new MSpaceViewer();
                viewer[0].setVisible(true);
                viewer[0].open(files);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        SceneFrame.waitFor(viewer[0].getMSpace().getGraphicScene()::isGLInitialized);
        return viewer[0];
    }

    /** Disposes every window a test opened. */
    static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Draws the scene and waits until its queued events are done. */
    static void settle(MSpaceViewer viewer) throws Exception {
        viewer.getMSpace().getGraphicScene().refresh();
        SceneFrame.waitFor(() -> viewer.getMSpace().getEventHandler().isReady());
        SwingUtilities.invokeAndWait(() -> { });
    }
}
