package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The frame the scene tests work in: an MSpaceEasy of the given grid put into a frame with
 * addCanvas, its scene 640 x 480 and GL started.
 */
public class SceneFrame {

    /** The red of oxygen, as RGB without alpha. */
    static final IntPredicate RED = c -> (c >> 16 & 0xff) > 120 && (c >> 8 & 0xff) < 80 && (c & 0xff) < 80;
    /** A clear blue, as RGB without alpha. */
    static final IntPredicate BLUE = c -> (c & 0xff) > 120 && (c >> 16 & 0xff) < 80 && (c >> 8 & 0xff) < 80;

    final MSpaceEasy ms;
    private JFrame frame;

    /**
     * Built on the event thread. The preferred size is set before pack so the frame fits the 640 x
     * 480 scene.
     */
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

    /**
     * Polls on the calling thread every 50 ms. It returns at once if the condition already holds,
     * and fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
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
        // The empty task runs only after every event queued before it has been handled.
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

    /** A click of the button at x, y: pressed, released and clicked, then the events processed. */
    void click(int modifiers, int button, int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, modifiers | InputEvent.getMaskForButton(button), button, x, y, 1);
        mouse(MouseEvent.MOUSE_RELEASED, modifiers, button, x, y, 1);
        mouse(MouseEvent.MOUSE_CLICKED, modifiers, button, x, y, 1);
        settle();
    }

    /** Counts the pixels in x0..x1, y0..y1 whose colour (RGB without alpha) passes the test. */
    static int count(BufferedImage im, int x0, int y0, int x1, int y1, IntPredicate test) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // Alpha is masked off, so the tests see only RGB.
                if (test.test(im.getRGB(x, y) & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }

    public static int count(BufferedImage im, IntPredicate test) {
        return count(im, 0, 0, im.getWidth(), im.getHeight(), test);
    }

    /** The centre of the red (oxygen) pixels. */
    static int[] redCentre(BufferedImage im) {
        return centre(im, RED);
    }

    /** The centre of the pixels whose colour (RGB without alpha) passes the test. */
    static int[] centre(BufferedImage im, IntPredicate test) {
        // Integer means, rounded down. The assertion before the division keeps n from being 0.
        long sx = 0, sy = 0, n = 0;
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                if (test.test(im.getRGB(x, y) & 0xffffff)) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        assertTrue(n > 0, "no pixel of the colour drawn");
        return new int[] {(int) (sx / n), (int) (sy / n)};
    }

    /** Tells whether the two pictures have the same pixels. */
    public static boolean same(BufferedImage a, BufferedImage b) {
        // Compares whole pixel arrays, alpha included. Pictures of different sizes never match.
        return Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
                b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
    }

    /** Finds the first component of the type inside c. */
    public static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component f = find((Container) child, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Waits for a shown window that matches. */
    public static Window window(Predicate<Window> p) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing windows count. Window.getWindows also keeps disposed ones.
                if (w.isShowing() && p.test(w)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a shown dialog of the title. */
    public static Window dialog(String title) throws Exception {
        // The title must match exactly; a dialog without a title never matches.
        return window(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
    }
}
