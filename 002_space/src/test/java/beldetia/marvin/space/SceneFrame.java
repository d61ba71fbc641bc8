package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The frame the scene tests work in: an MSpaceEasy of the given grid put into a frame with
 * addCanvas, its scene 640 x 480 and GL started.
 */
class SceneFrame {

    final MSpaceEasy ms;
    private JFrame frame;

    SceneFrame(int rows, int cols) throws Exception {
        ms = new MSpaceEasy(rows, cols);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            ms.addCanvas(frame.getContentPane());
            ms.getGraphicScene().setPreferredSize(new Dimension(640, 480));
            frame.pack();
            frame.setVisible(true);
        });
        waitFor(() -> ms.getGraphicScene().isGLInitialized());
    }

    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** Lets the queued events be processed by a redraw. */
    void settle() throws Exception {
        ms.getGraphicScene().refresh();
        waitFor(() -> ms.getEventHandler().isReady());
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The scene as drawn once the queued events are processed. */
    BufferedImage shot() throws Exception {
        settle();
        return ms.getGraphicScene().getBufferedImage();
    }

    /** Hands a mouse event to the GL canvas, as the mouse would. */
    void mouse(int id, int modifiers, int button, int x, int y, int clicks) throws Exception {
        Component canvas = ms.getGraphicScene().getComponent(0);
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(
                new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button)));
    }
}
