package beldetia.marvin.space;
import beldetia.marvin.io.image.exporter.JpegExport;
import beldetia.marvin.io.image.exporter.MsbmpExport;
import beldetia.marvin.modules.datatransfer.ClipboardHandler;
import beldetia.marvin.space.gui.JMSpaceOptionsDialog;
import beldetia.marvin.space.gui.JMSpaceTree;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.texture.spi.TGAImage;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Handles the mouse, keyboard and drag and drop events of MSpace.
 * Idle rotation starts a background thread which wakes up in every 10ms.
 */
@Deprecated
public class MSpaceEventHandler implements MouseListener, 
                                           MouseMotionListener, 
                                           MouseWheelListener, 
                                           KeyListener,
                                           DropTargetListener, 
                                           DragGestureListener,
                                           DragSourceListener {
    /**
     * The graphic scene that is managed by the handler.
     */
    private final GraphicScene graphicScene;

    private JMSpaceTree selectionBar = null;

    /* The options of the options dialog. */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private JMSpaceOptionsDialog.MSpaceOptions options = null;

    private DragSource dragSource = null; //for D&D

	/* Image assembly */
    private int imageWidth;

    private int imageHeight;

    private String imageFormat;

    private boolean screenShot = true;

    /* Mouse event related components. */
    float rotationAngle = 1.0f; //the angle of one-time rotation

    private RotationInterface rotationModel = new RotationModel();

    private final ZoomModel zoomModel = new ZoomModel();

    // 2: popup on the right mouse button, otherwise on a left double click
    private int popupTrigger = 2;

    private boolean weakeningRotation = false; //are there weakening rotations?

    private boolean antialiasDisable = true; //the antialiasing during rotation is disabled


    private final MSpaceLogHandler logHandler = new MSpaceLogHandler(); //LOG file handler

    /* The primary mouse event module. */

    /**
     * Determines which mouse button can throw PopupEvent.
     * @param mevt The MouseEvent that should be investigated.
     * @return True, if mouse event can be interpreted as a popup trigger.
     */
    public boolean isPopupTrigger(MouseEvent mevt) {
        // The value 2 selects the right button (BUTTON3). Any other value selects a left-button
        // double click. Both checks use the legacy getModifiers() masks, not getModifiersEx().
        if (popupTrigger == 2) {
            if ((mevt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                return true;
            }
        } else {
            if ((mevt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && mevt.getClickCount() == 2) {
                return true;
            }
        }
        return false;
    }

    /* Drag and drop operations. */

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void drop(DropTargetDropEvent ev) {
        // The drop is accepted with every action the source offers before the data is read, so it
        // is never rejected here, even when nothing can be imported.
        ev.acceptDrop(ev.getSourceActions());
        Transferable t = ev.getTransferable();
        Object dropMol = null;
        // A read failure is swallowed and leaves dropMol null, so it ends up in the same error
        // dialog as an object that holds no molecule.
        try {
            dropMol = ClipboardHandler.getObjectFromTransferable(t, null);
        } catch (IOException ignored) {
        }
        if (dropMol != null) {
            paste(dropMol);
        } else {
            handleMyErrors("Cannot import molecule from this object.", "Drop error", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // Drags start only once a selection bar has been attached. Until then gestures are
        // ignored, and dragSource is passed on as it stands, which may be null.
        if (selectionBar != null) {
            selectionBar.drag(dragSource, dge, this);
        }
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * The default rotation model. Modify this class to change rotation.
     */
    public static class RotationModel implements RotationInterface, Runnable {
        /**
         * The ratio of the sphere radius to the selected window's height.
         */
        private static final double DEFAULT_SPHERE_RAD_RATIO = 0.8;

        private int x0 = 0;

        private int y0 = 0;

        private int w;

        private int cx;

        private int cy;

        /**
         * This is the squared radius of the central circle, truncated to int. For h = 500 the
         * radius is 500 * 0.8 / 2 = 200, so r2 = 40000.
         */
        private int r2;

        private int prevMouseX;

        private int prevMouseY;

        private final double[] rotate = new double[3];

        private final double sphereRadRatio = DEFAULT_SPHERE_RAD_RATIO; //the sphere radius: the height of scene is multiplied by this
        // ratio

        private double sphereRadius;

        private boolean initialized = false;

        private boolean intuitive;

        private int rotationEvent = MouseEvent.BUTTON1_DOWN_MASK;

        private long prevTime;

        private long currentTime;

        private Thread runnerThread = null;

        private MSpaceEventHandler handler = null;

        /**
         * Constructor.
         */
        RotationModel() {
        }

        /**
         * Constructor.
         *
         * @param x0 The left boundary of scene.
         * @param y0 The top boundary of scene.
         * @param w  The width of graphic scene.
         * @param h  The height of graphic scene.
         */
        RotationModel(int x0, int y0, int w, int h) {
            // Unlike setSceneSize, this constructor leaves initialized false.
            this.x0 = x0;
            this.y0 = y0;
            this.w = w;
            this.cx = x0 + w / 2;
            this.cy = y0 + h / 2;
            sphereRadius = h * sphereRadRatio / 2;
            r2 = (int) (sphereRadius * sphereRadius);
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public void setSceneSize(int x0, int y0, int w, int h) {
            this.x0 = x0;
            this.y0 = y0;
            this.w = w;
            cx = x0 + w / 2;
            cy = y0 + h / 2;
            sphereRadius = h * sphereRadRatio / 2;
            r2 = (int) (sphereRadius * sphereRadius);
            initialized = true;
            // The mode is recomputed against the new centre from the last stored mouse position,
            // so a resize can switch the current drag between free and roll rotation.
            intuitive = (prevMouseX - cx) * (prevMouseX - cx) + (prevMouseY - cy) * (prevMouseY - cy) < r2;
        }

        @Override
        public boolean isRotationPressEvent(MouseEvent mevt) {
            // Any single bit shared with rotationEvent is enough. When several buttons are set in
            // the mask, any one of them triggers rotation.
            return (mevt.getModifiersEx() & rotationEvent) != 0;
        }

        @Override
        public boolean isRotationDragEvent(MouseEvent mevt) {
            return (mevt.getModifiersEx() & rotationEvent) != 0;
        }

        @Override
        public void setMousePressEvent(MouseEvent mevt) {
            prevMouseX = mevt.getX();
            prevMouseY = mevt.getY();
            // A press strictly inside the circle of radius sqrt(r2) around the scene centre gives
            // free rotation. A press on or outside it gives roll rotation for the whole drag.
            intuitive = ((prevMouseX - cx) * (prevMouseX - cx) + (prevMouseY - cy) * (prevMouseY - cy)) < r2;
        }

        @Override
        public double[] rotate(MouseEvent mevt) {
            int x;
            int y;
            x = mevt.getX();
            y = mevt.getY();
            int xChanged = x - prevMouseX;
            int xInvertChanged = prevMouseX - x;
            int yChanged = y - prevMouseY;
            int yInvertChanged = prevMouseY - y;
            // A vertical drag turns around the first axis and a horizontal drag around the second,
            // one unit per pixel. For example, moving from (100,100) to (103,95) gives {-5, 3, 0}.
            if (intuitive) {
                rotate[0] = yChanged;
                rotate[1] = xChanged;
                rotate[2] = 0.0;
            } else {
                // Outside the central circle: roll rotation depending on the side of the scene
                int xx = x - x0;
                int yy = y - y0;

                // The two diagonals xx + yy = w and yy = xx split the scene into four triangles,
                // left, top, bottom and right, and each maps a different drag direction onto the
                // roll. For example, with w = 400, xx = 10 and yy = 200, the point lies in the
                // left triangle and the vertical movement drives the roll.
                if (xx + yy < w) {
                    if (yy > xx) {
                        rotate[0] = 0.0;
                        rotate[1] = 0.0;
                        // This is integer division before widening to double, so a 1-pixel move
                        // rolls by 0 and a 5-pixel move rolls by 2.
                        rotate[2] = yChanged / 2;
                    } else {
                        rotate[0] = 0.0;
                        rotate[1] = 0.0;
                        rotate[2] = xInvertChanged / 2;
                    }
                } else if (yy > xx) {
                    rotate[0] = 0.0;
                    rotate[1] = 0.0;
                    rotate[2] = xChanged / 2;
                } else {
                    rotate[0] = 0.0;
                    rotate[1] = 0.0;
                    rotate[2] = yInvertChanged / 2;
                }
            }

            // Deltas are always taken from the previous drag event, not from the original press.
            prevMouseX = x;
            prevMouseY = y;

            return rotate;
        }

        @Override
        public void setRotationEvent(int evt) {
            rotationEvent = evt;
        }

        // Demo functions
        @Override
        public void run() {
            prevTime = System.currentTimeMillis();
            currentTime = prevTime;

            // The loop ends after the current step once stop() clears runnerThread or start() is
            // never called, because only the thread stored in runnerThread keeps looping.
            while (Thread.currentThread() == runnerThread) {
                step();
            }
        }

        /**
         * Animation step.
         */
        public void step() {
            currentTime = System.currentTimeMillis();
            int dt = (int) (currentTime - prevTime);

            // The 10 ms pause happens only when time has passed since prevTime. With dt == 0 a
            // step queues its event without sleeping.
            if (dt > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }

                currentTime += dt;
            }

            // Without an animation handler a step does nothing but measure time.
            if (handler != null) {
                handler.putEventToQueue(new Event("Animate", ""));
                handler.refresh();
            }
        }

        /**
         * Rotation start.
         */
        public void start() {
            // A second start() while a thread is stored does not spawn another one.
            if (runnerThread == null) {
                runnerThread = new Thread(this, "MSpace-Animation");
                runnerThread.start();
            }
        }

        /**
         * Stop rotation.
         */
        public void stop() {
            // Stopping is cooperative. The thread sees the null on its next loop check and exits,
            // and it is not interrupted.
            runnerThread = null;
        }

        /**
         * Sets the handler used in animation.
         *
         * @param handler The handler used in animation.
         */
        public void setAnimationHandler(MSpaceEventHandler handler) {
            this.handler = handler;
        }
    }

    /**
     * The default zoom model.
     */
    public static class ZoomModel implements ZoomInterface {
        int zoomEvent = MouseEvent.BUTTON2_DOWN_MASK;

        int altDragging = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.ALT_DOWN_MASK;

        boolean invertZoom = false;

        private int prevMouseY;

        @Override
        public boolean isZoomEvent(MouseEvent mevt) {
            // Any bit of zoomEvent suffices, but Alt and button 1 must both be held together.
            return (mevt.getModifiersEx() & zoomEvent) != 0 || (mevt.getModifiersEx() & altDragging) == altDragging;
        }

        @Override
        public void setZoomEvent(int evt) {
            zoomEvent = evt;
        }

        @Override
        public void setMousePressEvent(MouseEvent mevt) {
            prevMouseY = mevt.getY();
        }

        @Override
        public boolean isInvertZoom() {
            return invertZoom;
        }

        @Override
        public void setInvertZoom(boolean b) {
            invertZoom = b;
        }

        @Override
        public double zoom(MouseEvent mevt) {
            // The default sign makes a downward drag (growing y) positive. invertZoom flips the
            // sign, so the same drag gives the negative value.
            double z = invertZoom ? (prevMouseY - mevt.getY()) : mevt.getY() - prevMouseY;
            prevMouseY = mevt.getY();

            return z;
        }
    }

    /**
     * The model for the translation (movement) of the object.
     */
    public static class TranslationModel implements TranslationInterface {
        private boolean initialized = false;

        private double w;

        private double h;

        int translationEvent = MouseEvent.BUTTON3_DOWN_MASK;

        int translationKeyEvent = MouseEvent.SHIFT_DOWN_MASK;

        int shiftDragging = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.SHIFT_DOWN_MASK;

        private boolean translationKeyNecessary = false;

        private int prevMouseX;

        private int prevMouseY;

        @Override
        public void setMousePressEvent(MouseEvent mevt) {
            prevMouseX = mevt.getX();
            prevMouseY = mevt.getY();
        }

        @Override
        public void setTranslationEvent(int mouseEvt) {
            translationEvent = mouseEvt;
            translationKeyNecessary = false;
        }

        @Override
        public void setTranslationEvent(int mouseEvt, boolean kevt, int keyEvt) {
            translationEvent = mouseEvt;

            // When no key is required, translationKeyEvent keeps its previous value and is simply
            // ignored by isTranslationEvent.
            if (kevt) {
                translationKeyNecessary = true;
                translationKeyEvent = keyEvt;
            } else {
                translationKeyNecessary = false;
            }
        }

        @Override
        public boolean isTranslationEvent(MouseEvent mevt) {
            // Shift plus button 1 always translates, whatever event was configured, and it is
            // checked first.
            if ((mevt.getModifiersEx() & shiftDragging) == shiftDragging) {
                return true;
            } else if (!translationKeyNecessary) {
                return (mevt.getModifiersEx() & translationEvent) != 0;
            } else {
                // Both a configured mouse bit and a configured key bit must be present.
                return ((mevt.getModifiersEx() & translationEvent) != 0) &&
                       ((mevt.getModifiersEx() & translationKeyEvent) != 0);
            }
        }

        @Override
        public double[] translate(MouseEvent mevt) {
            double[] s = new double[2];
            s[0] = mevt.getX() - prevMouseX;
            // Screen y grows downward, so this is inverted to make an upward drag positive. For
            // example, moving from (10,50) to (14,40) gives {4, 10}.
            s[1] = prevMouseY - mevt.getY();

            prevMouseX = mevt.getX();
            prevMouseY = mevt.getY();
            return s;
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public void setSceneSize(int w, int h) {
            this.w = w;
            this.h = h;
            initialized = true;
        }
    }

    /**
     * The interface for the rotation of the object.
     */
    public interface RotationInterface {
        /**
         * Is the mouse pressed event relevant for rotation?
         *
         * @param mevt Current mouse event.
         * @return True if it is a rotation associated pressing event.
         */
        boolean isRotationPressEvent(MouseEvent mevt);

        /**
         * Is the mouse dragged event relevant for rotation? You have to call this
         * method to determine if you have to change the rotation information depending
         * on the dragged mouse cursor.
         *
         * @param mevt Current mouse event.
         * @return True if it is a rotation associated dragging event.
         */
        boolean isRotationDragEvent(MouseEvent mevt);

        /**
         * Stores the position of the mouse press event.
         *
         * @param mevt Current mouse event.
         */
        void setMousePressEvent(MouseEvent mevt);

        /**
         * Set the type of rotation event as the mouse press and drag.
         *
         * @param evt Current mouse event.
         */
        void setRotationEvent(int evt);

        /**
         * Rotates the screen. You have to call this method to change the rotation
         * information at dragging.
         *
         * @param mevt Current mouse event.
         * @return Array containing the rotation information.
         */
        double[] rotate(MouseEvent mevt);

        /**
         * Sets the size of the scene that will be used for rotation.
         *
         * @param x0 The left boundary coordinate.
         * @param y0 The top boundary coordinate.
         * @param w  The width of scene.
         * @param h  The height of scene.
         */
        void setSceneSize(int x0, int y0, int w, int h);

        /**
         * @return True if the model has been initialized.
         */
        boolean isInitialized();
    }

    /**
     * The interface that takes care of the zooming of the object.
     */
    public interface ZoomInterface {
        /**
         * Stores the position of the mouse press event.
         *
         * @param mevt Current mouse event.
         */
        void setMousePressEvent(MouseEvent mevt);

        /**
         * Zooming event set as the mouse press and drag.
         *
         * @param evt The mouse event involved.
         */
        void setZoomEvent(int evt);

        /**
         * Is the mouse event relevant for zooming?
         *
         * @param mevt The event to be investigated.
         * @return True if it is a zoom associated event.
         */
        boolean isZoomEvent(MouseEvent mevt);

        /**
         * @return true if the invert zooming is enabled.
         */
        boolean isInvertZoom();

        /**
         * Sets the invert zooming to enabled or disabled.
         *
         * @param b The boolean value that initiates the invert zooming.
         */
        void setInvertZoom(boolean b);

        /**
         * Calculates the zoom change value for the current mouse event.
         *
         * @param mevt The mouse event for the zoom.
         * @return The zoom change.
         */
        double zoom(MouseEvent mevt);
    }

    /**
     * The interface for the translation of the object (screen movement).
     */
    public interface TranslationInterface {
        /**
         * Stores the position of the mouse press event.
         *
         * @param mevt Current mouse event.
         */
        void setMousePressEvent(MouseEvent mevt);

        /**
         * Set translation event as an event, and disable the need for extra key pressing event.
         *
         * @param mouseEvt The mouse event involved in the translation.
         */
        void setTranslationEvent(int mouseEvt);

        /**
         * Set translation event as a mouse event, and enable the need for extra
         * key press.
         *
         * @param mouseEvt The mouse event involved in the translation.
         * @param kevt     Boolean value that indicates if extra keypress is necessary.
         *                 True means that extra keypress is needed.
         * @param keyEvt   The key pressed.
         */
        void setTranslationEvent(int mouseEvt, boolean kevt, int keyEvt);

        /**
         * Is the mouse event relevant for translation?
         *
         * @param mevt The mouse event to be investigated.
         * @return True if it is a translation associated event.
         */
        boolean isTranslationEvent(MouseEvent mevt);

        /**
         * Calculates the translation value of the move according to the last mouse position.
         *
         * @param mevt The mouse event to be investigated.
         * @return The array containing the changed x,y values.
         */
        double[] translate(MouseEvent mevt);

        /**
         * Sets the size of the scene that will be used for translation.
         *
         * @param w The width of scene.
         * @param h The height of scene.
         */
        void setSceneSize(int w, int h);

        /**
         * @return True if the model has been initialized.
         */
        boolean isInitialized();
    }

    /* Demo methods */
    /**
     * Starts animation.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void startAnimation() {
        try {
            // The flag is cleared first so that an earlier stopAnimation() does not cut off the
            // new run.
            logHandler.processTerminateRequired = false;
            // The scene is emptied and reset before the demo log is replayed, so the log starts
            // from default settings and view.
            graphicScene.removeAllComponents();
            graphicScene.resetSettings();
            graphicScene.resetView();
            processLog(new AnimationDemo().getInputStream(), true);
        } catch (Exception e) {
            handleMyErrors(e, "An error has occurred during log processing. \nLog processing has been stopped.");
        }
    }

    /**
     * Stops the animation started by the <code>startAnimation()</code> method.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void stopAnimation() {
        System.out.println("TERMINATE LOG PROCESSING");
        System.out.println("Terminate at " + Calendar.getInstance().getTime());

        // Only the flag is set here. The running log processing is not interrupted directly.
        logHandler.processTerminateRequired = true;
    }

    /**
     * Removes the secondary structure and surface components from the active cell.
     */
    private void deleteAllButMolecules() {
        try {
            // A missing active cell surfaces as a NullPointerException, which is caught and only
            // printed, and the selection bar is then not updated.
            graphicScene.getActiveCell().removeComponent(SecondaryStructureComponent.class);
            graphicScene.getActiveCell().removeComponent(MolecularSurfaceComponent.class);

            updateSelectionBar();
        } catch (NullPointerException ex) {
            System.out.println("The given cell cannot be accessed (" + ex.getMessage() + ")");
        }
    }

    /**
     * Switches idle rotation on or off.
     *
     * @param b True if on, false if off.
     */
    public void idleRotation(boolean b) {
        // The casts require rotationModel to be a RotationModel. Any other RotationInterface
        // throws ClassCastException here.
        if (b) {
            ((RotationModel) rotationModel).start();
            ((RotationModel) rotationModel).run();
            ((RotationModel) rotationModel).setAnimationHandler(this);
        } else {
            ((RotationModel) rotationModel).stop();
        }
    }

    /* Image export */

    /**
     * Starts image exporting. It takes a screenshot of the current view with the
     * actual size of the graphic view with PNG format.
     *
     * @param f The resulting PNG file. It may contain the directory too.
     */
    public void exportImage(String f) {
        // The queued event carries only the file name. saveImage reads size, format and mode from
        // these fields, so they must be set before queuing, and a later export call overwrites
        // them.
        imageWidth = graphicScene.getWidth();
        imageHeight = graphicScene.getHeight();
        imageFormat = "png";
        screenShot = true;
        putEventToQueue(new Event("ExportImage", f));
        refresh();
    }

    /**
     * Starts image exporting. It takes a screenshot of the current view with the
     * actual size of the graphic view in selected format.
     *
     * @param f      The resulting file. It may contain the directory too.
     * @param format The format of the resulting image file. Avaliable formats: png,
     *               bmp, jpeg/jpg. Default format is png.
     */
    public void exportImage(String f, String format) {
        imageWidth = graphicScene.getWidth();
        imageHeight = graphicScene.getHeight();
        // Unlike the four-argument form, the format is stored as given. saveImage and convert
        // compare it case-sensitively against lowercase names.
        imageFormat = format;
        screenShot = true;
        putEventToQueue(new Event("ExportImage", f));
        refresh();
    }

    /**
     * Starts image exporting. Information about the process appears in information panel.
     *
     * @param f      The resulting image file. It may contain the directory too.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @param format The format of the resulting image file. Avaliable formats: png,
     *               bmp, jpeg/jpg. Default format is png.
     */
    public void exportImage(String f, int width, int height, String format) {
        imageWidth = width;
        imageHeight = height;
        // Size-specified exports skip the screenshot path and go through the TGA buffer and
        // createImage.
        imageFormat = format.toLowerCase();
        screenShot = false;
        putEventToQueue(new Event("ExportImage", f));
        refresh();
    }

    /**
     * Exports molecular information into an image file.
     *
     * @param fileName The image file's name.
     * @return True if image exporting was successful.
     */
    private boolean saveImage(String fileName) {
        startOperation("Exporting image...");

        // The extension is appended unless the name already ends in it in all-lowercase or
        // all-uppercase. For example, "out" becomes "out.png" and "out.PNG" is kept, but "out.Png"
        // becomes "out.Png.png".
        if (!fileName.endsWith("." + imageFormat) && !fileName.endsWith("." + imageFormat.toUpperCase())) {
            fileName = fileName + "." + imageFormat;
        }

        try {
            if (graphicScene.isVerbose()) {
                System.out.println("Image size: " + imageWidth + " x " + imageHeight);
                System.out.println("Writing image " + fileName);
            }

            File imageFile = new File(fileName);
            File file;
            // Create the parent directory only if the name has one
            int separatorIndex = fileName.lastIndexOf(File.separatorChar);
            // An index of 0 means a name directly under the root, so no directory is created. The
            // mkdirs result is not checked.
            if (separatorIndex > 0) {
                File imagedir = new File(fileName.substring(0, separatorIndex));
                imagedir.mkdirs();
            }


            // A screenshot is always written as PNG to the target name first. For other formats,
            // convert then rewrites that same file.
            if (this.screenShot) {
                if (imageFormat.equals("png")) {
                    file = imageFile;
                } else {
                    file = new File(fileName + ".png");
                }
                BufferedImage screenshot = graphicScene.getBufferedImage();

                ImageIO.write(screenshot, "png", imageFile);

                if (!imageFormat.equals("png")) {
                    convert(screenshot, imageFormat, imageFile);
                    file.delete();
                }
            } else {
                // TGA output reads the target file itself. Other formats go through a temporary
                // .tga that is removed when the JVM exits.
                if (imageFormat.equals("tga")) {
                    file = imageFile;
                } else {
                    String tmpName = fileName.substring(fileName.lastIndexOf(File.separator));
                    file = File.createTempFile(tmpName, ".tga");
                    file.deleteOnExit();
                }

                TGAImage tga = TGAImage.read(GLProfile.getDefault(), Files.newInputStream(file.toPath()));
                ByteBuffer buf = tga.getData();

                // Result 0 means the image was created. -1 means no cell is selected, and any
                // other value is a creation failure.
                final int res = graphicScene.createImage(buf, imageWidth, imageHeight);

                switch (res) {
                    case 0:
                        if (!imageFormat.equals("tga")) { //convert image
                            convert(getBufferedImage(buf, imageWidth, imageHeight), imageFormat, imageFile);
                        }
                        break;
                    case -1:
                        JOptionPane.showMessageDialog(null, "Please select a cell to export an image from.");
                        // There is no selected cell
                        break;
                    default:
                        JOptionPane.showMessageDialog(null, "An error occurred during export.");
                        // The image could not be created
                        break;
                }
            }

            // This is reached after every handled createImage result, so the method returns true
            // for the -1 and error cases too.
            finishOperation();

            return true;
        } catch (Exception e) {
            handleMyErrors(e, "Error during image export");
        } catch (OutOfMemoryError ome) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // reported.
            handleMyErrors(ome, "Not enough memory to complete operation. \nEither close unnecessary components, " +
                                "or restart \nthe program and increse the memory available to the JVM.");
        }

        return false;
    }

    // This method returns a buffered image with the contents of an image
    private BufferedImage getBufferedImage(ByteBuffer buf, int w, int h) {
        // The buffer must hold at least w * h * 3 bytes, three per pixel in B, G, R order, with
        // rows stored bottom to top.
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] pixelInts = new int[w * h];

        // Convert the bottom-up BGR ByteBuffer to ARGB int 32-bit pixels
        int p = w * h * 3;
        int i = 0;
        int iR, iG, iB;
        int q;
        for (int row = 0; row < h; row++) {
            // p steps back one row before each output row, so the first image row reads the last
            // buffer row. For w = 2 and h = 2, p starts at 12, row 0 reads bytes 6..11 and row 1
            // reads bytes 0..5.
            p -= w * 3;
            q = p;
            for (int col = 0; col < w; col++) {
                iB = buf.get(q++);
                iG = buf.get(q++);
                iR = buf.get(q++);
                // Bytes are signed in Java, so each one is masked to 0..255 before shifting. Alpha
                // is always opaque.
                pixelInts[i++] = 0xFF000000 | ((iR & 0x000000FF) << 16) | ((iG & 0x000000FF) << 8) | ((iB & 0x000000FF));
            }
        }

        // The scan width equals w because pixelInts is packed row by row with no padding.
        bufferedImage.setRGB(0, 0, w, h, pixelInts, 0, w);

        return bufferedImage;
    }

    /**
     * Image conversion module between different image formats. Supported formats:
     * png, bmp, jpeg/jpg.
     *
     * @param bufferedImage The buffered image to be converted.
     * @param format        The new format of the image.
     * @param outputFile    The resulting file.
     */
    public void convert(BufferedImage bufferedImage, String format, File outputFile) {
        try {
            // The branch is chosen by the imageFormat field, not the format argument. The argument
            // is used only when the field is "png".
            if (imageFormat.equals("png")) {
                ImageIO.write(bufferedImage, format, outputFile);
                return;
            }

            // Supported formats here: bmp and jpg/jpeg
            byte[] bytes = null;
            if (imageFormat.equals("bmp")) {
                //Marvin bmp exporter
                MsbmpExport bmpe = new MsbmpExport();
                bytes = bmpe.doExportImage(bufferedImage, null);
            } else if (imageFormat.equals("jpeg") || imageFormat.equals("jpg")) {
                JpegExport jpge = new JpegExport();
                // JPEG is always written at quality 100.
                jpge.qualityValue = 100;
                bytes = jpge.doExportImage(bufferedImage, null);
            }

            // A format other than png, bmp, jpg or jpeg yields no bytes, and the method returns
            // without writing or reporting anything.
            if (bytes == null) {
                return;
            }

            // The stream is closed only on success. An exception from write skips the close and
            // goes to the error handler.
            FileOutputStream fout = new FileOutputStream(outputFile);
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            handleMyErrors(e, "Error during image conversion");
        } catch (OutOfMemoryError ome) {
            handleMyErrors(ome, "Not enough memory to complete operation. \nEither close unnecessary components, " +
                                "or restart \nthe program and increse the memory available to the JVM.");
        }
    }

    /**
     * By default the main options for the program are set. Some of the options are
     * not modifiable though (element dependent).
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void initOptions(JMSpaceOptionsDialog.MSpaceOptions options) {
        options.ligandOptions.init(.4, .1, .30, 2.0, 100, 50, true, false, false, true);
        options.proteinOptions.init(.4, .1, .15, 2.0, 100, 50, true, false, false, true);
        options.waterOptions.init(.4f, .1, .15, .5, 100, 50, true, false, false, true);
        options.ionOptions.init(.4, .0, .0, 2.0, 0, 0, false, false, false, true);
        options.colorOptions.init(graphicScene.getBackgroundColorF(),
                                  graphicScene.isTransparentBackgroundEnabled(),
                                  graphicScene.isSmoothBackgroundEnabled(), MoleculeComponent.DEFAULT_COLOR,
                                  PolymerVisualizer.DEFAULT_COLOR, WaterVisualizer.DEFAULT_COLOR,
                                  IonVisualizer.DEFAULT_COLOR, SurfaceComponent.DEFAULT_COLOR, Colors.helixColorF,
                                  Colors.sheetColorF, Colors.turnColorF, Colors.coilColorF, true);

        // Control options take the handler's current invert-zoom, weakening-rotation, antialias
        // and rotation-angle values, so they reflect the present state rather than fixed defaults.
        options.controlOptions.init(1, zoomModel.invertZoom, false, weakeningRotation, antialiasDisable, rotationAngle);

        options.surfaceOptions.init(true, false, 1.4f, 0.55f);

        options.secondaryOptions.init(1.2f,
                                      0.3f,
                                      2.5f,
                                      3.8f,
                                      true,
                                      1.2f,
                                      0.4f,
                                      3.8f,
                                      true,
                                      0.3f,
                                      0.3f,
                                      true,
                                      6);
    }

    /* Modules which change the options */

    /**
     * Sets the options acquired from the options panel to the selected element.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setOptions() {
        // Each atom-type group is applied under its category name before the global colour,
        // control, surface and secondary options. This requires options to have been set,
        // otherwise it throws NullPointerException.
        setOptions(this.options.ligandOptions, "Ligand");
        setOptions(this.options.proteinOptions, "MacroMolecule");
        setOptions(this.options.waterOptions, "Water");
        setOptions(this.options.ionOptions, "Ion");
        setOptions(this.options.colorOptions);
        setOptions(this.options.controlOptions);
        setOptions(this.options.surfaceOptions);
        setOptions(this.options.secondaryOptions);

        // The view is refreshed once, after all option groups have been applied.
        refresh();
    }

}
