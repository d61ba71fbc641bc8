package beldetia.marvin.space;

import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.marvin.space.monitor.Label;
import beldetia.marvin.space.monitor.Monitor;

import com.jogamp.common.nio.Buffers;
import com.jogamp.nativewindow.NativeSurface;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javax.swing.SwingUtilities;

/**
 * The 3D scene: a panel holding a heavyweight GL canvas that shows a grid of
 * {@link GraphicCell}s. Menus and API calls queue events on the {@link MSpaceEventHandler}; the
 * GL display callback processes the queued events and then draws every cell. The scene stores
 * the draw properties and hands each to the components, which take the ones they concern.
 */
public class GraphicScene extends javax.swing.JPanel {

    /** Vendor, renderer and version of the GL in use, filled when GL starts. */
    public static String GLInfo;

    /**
     * The size is counted in ints: 65536. Each hit record takes 3 ints plus its name count.
     */
    private static final int SELECT_BUFFER_SIZE = 1 << 16;
    /** Draw properties and their values after resetSettings. */
    private static final String[][] DEFAULT_SETTINGS = {
        {"Quality", "Medium"},
        {"Depthcue", "false"},
        {"Background.Color", "#000000"},
        {"Background.Transparent", "false"},
        {"Background.Smooth", "false"},
        {"Clipping.Near", "-60"},
        {"SynchronousMode", "false"},
        {"DrawSphere", "false"},
        {"Label.OnlyOnHeavyAtoms", "false"},
        {"SecondaryStructure.DrawType", "Ribbon"},
        {"Surface.ProbeRadius", "1.4"},
        {"Surface.Simplification", "true"},
        {"Surface.AutoResolution", "false"},
        {"Surface.Resolution", "0.55"},
        // What the components draw with before any choice, for the menus to show.
        {"Ligand.DrawType", "BallAndStick"},
        {"Ligand.ColorType", "CPK"},
        {"MacroMolecule.DrawType", "Wire"},
        {"MacroMolecule.ColorType", "CPK"},
        {"Water.DrawType", "Wire"},
        {"Water.ColorType", "CPK"},
        {"Ion.DrawType", "Spacefill"},
        {"Ion.ColorType", "CPK"},
        {"Surface.DrawType", "Solid"},
        {"Surface.ColorType", "Constant"},
        {"SecondaryStructure.ColorType", "SecondaryStructure"},
        {"PharmacophorePoint.DrawType", "Transparent"},
        {"PharmacophoreArrow.DrawType", "Solid"}};

    private final GLCanvas canvas;
    private final GLU glu = new GLU();
    private final MSpaceEventHandler eventHandler;
    private final List<GraphicCell> cells = new ArrayList<GraphicCell>();
    private int rowCount;
    private int columnCount;
    /** Index of the active cell, -1 when no cell is active. */
    private int activeCell = 0;
    private boolean verbose = false;
    private boolean glInitialized = false;
    /** True while the queued events are processed. */
    private boolean processingEvents = false;
    /** The draw properties in the order they were last set, which a new component takes them in. */
    private final LinkedHashMap<String, String> drawProperties = new LinkedHashMap<String, String>();
    private float[] backgroundColor = {0f, 0f, 0f};
    private boolean transparentBackground = false;
    private boolean smoothBackground = false;
    private boolean depthcue = false;
    private boolean synchronousMode = false;
    private boolean drawSphere = false;
    private boolean antialias = false;
    private double nearClip = -60;
    /** 1 while the view rests, 2 while the mouse drags it. */
    private int motionMode = 1;
    private JMSpaceProgressBar progressBar;
    private final IntBuffer selectBuffer = Buffers.newDirectIntBuffer(SELECT_BUFFER_SIZE);
    /** The component the last selection call acted on, for componentBecameSelected. */
    private GraphicComponent lastSelected;
    private final double[] lastRotation = new double[3];
    private volatile Thread weakeningThread;
    private boolean measureFrameRate = false;
    // Size of the GL drawing surface in pixels, known after the first reshape.
    private int viewportWidth;
    private int viewportHeight;

    /**
     * Creates a scene of rowCount x columnCount cells with its event handler.
     */
    public GraphicScene(int rowCount, int columnCount) {
        super(new BorderLayout());
        GLCapabilities caps = new GLCapabilities(GLProfile.get(GLProfile.GL2));
        // Alpha lets an image taken with Background.Transparent keep the background see-through.
        caps.setAlphaBits(8);
        // The accumulation buffer serves the anti-aliased drawing; without it the view is drawn
        // once.
        caps.setAccumRedBits(16);
        caps.setAccumGreenBits(16);
        caps.setAccumBlueBits(16);
        canvas = new GLCanvas(caps);
        canvas.addGLEventListener(new SceneRenderer());
        add(canvas, BorderLayout.CENTER);
        // At least one cell always exists, which addComponent and getTransformationCenter rely on
        // when no cell is active.
        this.rowCount = Math.max(1, rowCount);
        this.columnCount = Math.max(1, columnCount);
        for (int i = 0; i < this.rowCount * this.columnCount; i++) {
            cells.add(new GraphicCell(this, i));
        }
        // The cells are still empty here, so the defaults only fill drawProperties and the scene's
        // own fields. The event handler is not yet needed.
        resetSettings();
        eventHandler = new MSpaceEventHandler(this);
        canvas.addMouseListener(eventHandler);
        canvas.addMouseMotionListener(eventHandler);
        canvas.addMouseWheelListener(eventHandler);
        canvas.addKeyListener(eventHandler);
        canvas.setFocusable(true);
        // Key events (label editing, Escape) go to the canvas once it was clicked.
        canvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                canvas.requestFocusInWindow();
            }
        });
    }

    /**
     * The GL callbacks: set up, resize, and per frame process the queued events and draw.
     */
    private class SceneRenderer implements GLEventListener {
        @Override
        public void init(GLAutoDrawable drawable) {
            GL2 gl = drawable.getGL().getGL2();
            GLInfo = gl.glGetString(GL2.GL_VENDOR) + ", " + gl.glGetString(GL2.GL_RENDERER) + ", "
                    + gl.glGetString(GL2.GL_VERSION);
            if (verbose) {
                System.out.println("GL: " + GLInfo);
            }
            gl.glShadeModel(GL2.GL_SMOOTH);
            // The monitors draw their dashes twice at one depth, a wide black pass under a
            // coloured one, so a fragment at an equal depth must pass.
            gl.glDepthFunc(GL2.GL_LEQUAL);
            gl.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
            // The material that the visualizers put back after a highlighted drawing.
            gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, Colors.grayF, 0);
            gl.glMaterialf(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, 100);
            gl.glLightModelfv(GL2.GL_LIGHT_MODEL_AMBIENT, new float[] {0.25f, 0.25f, 0.25f, 1f}, 0);
            gl.glEnable(GL2.GL_BLEND);
            gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            // A new context (the canvas was shown again) has lost the display lists of the old
            // one, so every component builds its drawing again.
            if (glInitialized) {
                for (GraphicCell cell : cells) {
                    cell.setGL(gl, glu);
                    for (GraphicComponent gc : cell.getComponents()) {
                        gc.reCreate();
                    }
                }
            }
            // The flag is set only after the check, so the first init does not rebuild components
            // that have nothing to rebuild.
            glInitialized = true;
        }

        @Override
        public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
            viewportWidth = width;
            viewportHeight = height;
            layoutCells();
            eventHandler.sceneSizeChanged();
        }

        @Override
        public void display(GLAutoDrawable drawable) {
            // A message that an event opens runs a nested event loop, in which the canvas may
            // be painted again; the frame is drawn once the event is done.
            if (processingEvents) {
                return;
            }
            GL2 gl = drawable.getGL().getGL2();
            viewportWidth = drawable.getSurfaceWidth();
            viewportHeight = drawable.getSurfaceHeight();
            long start = System.nanoTime();
            // Under X11 the locked surface holds the AWT lock, without which a message that an
            // event opens is never painted nor answered; the GL stays current while it is free.
            NativeSurface surface = drawable.getNativeSurface();
            // The flag is set before the surface is unlocked, so a display that runs inside the
            // nested loop sees it and returns at once.
            processingEvents = true;
            surface.unlockSurface();
            try {
                // Before each event the layout and GL are refreshed, because an event may change
                // the grid (setSceneSize) and create cells that have no GL yet.
                while (eventHandler.getEventCount() > 0) {
                    layoutCells();
                    setGL(gl);
                    eventHandler.processNextEvent();
                }
            } catch (RuntimeException e) {
                // A failing event must not stop the drawing of the scene.
                e.printStackTrace();
            } finally {
                surface.lockSurface();
                processingEvents = false;
            }
            layoutCells();
            setGL(gl);
            drawScene(gl);
            if (measureFrameRate) {
                measureFrameRate = false;
                gl.glFinish();
                double ms = (System.nanoTime() - start) / 1e6;
                if (verbose) {
                    // Example: a 16 ms frame prints 63 fps. The lower bound of 1e-3 ms keeps a
                    // zero time from dividing by zero.
                    System.out.println("Frame rate: " + Math.round(1000 / Math.max(ms, 1e-3)) + " fps");
                }
            }
        }

        @Override
        public void dispose(GLAutoDrawable drawable) {
        }
    }

    private void setGL(GL2 gl) {
        for (GraphicCell cell : cells) {
            cell.setGL(gl, glu);
        }
    }

    /**
     * Runs task with the GL of the canvas current: at once when called from the GL callbacks,
     * otherwise through the canvas.
     */
    private void runInGL(final Consumer<GL2> task) {
        GLContext ctx = GLContext.getCurrent();
        // Inside a GL callback the context is already current, and invoking through the canvas
        // from there would wait on the drawing in progress, so the task runs directly.
        if (ctx != null && ctx == canvas.getContext()) {
            task.accept(ctx.getGL().getGL2());
        } else {
            canvas.invoke(true, drawable -> {
                GL2 gl = drawable.getGL().getGL2();
                setGL(gl);
                task.accept(gl);
                // Returning false asks JOGL not to swap buffers, so the back buffer still holds
                // what the task drew. getBufferedImage reads that back buffer.
                return false;
            });
        }
    }

    /**
     * Places the cells row by row over the GL surface; row 0 is at the top.
     */
    private void layoutCells() {
        int w = getViewportWidth();
        int h = getViewportHeight();
        for (int i = 0; i < cells.size(); i++) {
            ViewPort vp = cells.get(i).viewPort;
            int row = i / columnCount;
            int col = i % columnCount;
            // Integer division hands the remainder to the later cells. For a width of 1000 and 3
            // columns, the lefts are 0, 333 and 666, and the widths are 333, 333 and 334.
            vp.left = col * w / columnCount;
            vp.width = Math.max(1, (col + 1) * w / columnCount - vp.left);
            int top = row * h / rowCount;
            int low = (row + 1) * h / rowCount;
            // GL counts from the bottom, so the bottom of a row is measured from the bottom of the
            // surface. For a height of 600 and 2 rows, row 0 has bottom 300 and row 1 has bottom
            // 0.
            vp.bottom = h - low;
            vp.height = Math.max(1, low - top);
        }
    }

    private int getViewportWidth() {
        // Before the first reshape, the panel size stands in. The minimum of 1 keeps the divisions
        // in layoutCells and locateCell off zero.
        return viewportWidth > 0 ? viewportWidth : Math.max(1, getWidth());
    }

    /**
     * Height of the GL surface in pixels.
     */
    public int getViewportHeight() {
        return viewportHeight > 0 ? viewportHeight : Math.max(1, getHeight());
    }

    /**
     * Clears the surface and draws every cell, then the frame of the active cell.
     */
    private void drawScene(GL2 gl) {
        // glClear obeys the scissor box, so the test is turned off to let the clear cover the
        // whole surface.
        gl.glDisable(GL2.GL_SCISSOR_TEST);
        gl.glViewport(0, 0, getViewportWidth(), getViewportHeight());
        // With Background.Transparent, the clear alpha is 0, which getBufferedImage then keeps in
        // the image.
        gl.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], transparentBackground ? 0f : 1f);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        for (GraphicCell cell : cells) {
            // The anti-alias setting is copied into every cell's view port each frame, so
            // setAntialias takes effect on the next draw.
            cell.viewPort.antialias = antialias;
            cell.viewPort.draw();
        }
        drawOverlay(gl);
    }

    /**
     * With several cells, outlines the active cell; while dragging with DrawSphere on, shows the
     * circle inside which a drag turns the view freely.
     */
    private void drawOverlay(GL2 gl) {
        GraphicCell cell = getActiveCell();
        boolean frame = cell != null && cells.size() > 1;
        boolean sphere = cell != null && drawSphere && motionMode == 2;
        if (!frame && !sphere) {
            return;
        }
        ViewPort vp = cell.viewPort;
        gl.glViewport(vp.left, vp.bottom, vp.width, vp.height);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        // One GL unit is one pixel of the cell, with the origin at its bottom left.
        gl.glOrtho(0, vp.width, 0, vp.height, -1, 1);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glDisable(GL2.GL_LIGHTING);
        // Depth test is off, so the frame and circle lie over the molecules. Depth test and
        // lighting are turned back on below for the next frame.
        gl.glDisable(GL2.GL_DEPTH_TEST);
        gl.glDisable(GL2.GL_FOG);
        // The frame contrasts with the background: dark on light, light on dark.
        float lum = (backgroundColor[0] + backgroundColor[1] + backgroundColor[2]) / 3;
        gl.glColor3f(lum > 0.5f ? 0.2f : 0.8f, lum > 0.5f ? 0.2f : 0.8f, lum > 0.5f ? 0.2f : 0.8f);
        gl.glLineWidth(2f);
        if (frame) {
            gl.glBegin(GL2.GL_LINE_LOOP);
            // The loop is inset one pixel so the 2-pixel line stays inside the cell.
            gl.glVertex2f(1, 1);
            gl.glVertex2f(vp.width - 1, 1);
            gl.glVertex2f(vp.width - 1, vp.height - 1);
            gl.glVertex2f(1, vp.height - 1);
            gl.glEnd();
        }
        if (sphere) {
            // Same radius as the rotation model: 0.8 of the cell height across.
            double r = vp.height * 0.4;
            gl.glBegin(GL2.GL_LINE_LOOP);
            for (int i = 0; i < 64; i++) {
                double a = 2 * Math.PI * i / 64;
                gl.glVertex2d(vp.width / 2.0 + r * Math.cos(a), vp.height / 2.0 + r * Math.sin(a));
            }
            gl.glEnd();
        }
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glEnable(GL2.GL_LIGHTING);
    }

    // ********************* cells *********************

    /**
     * Changes the grid to rowCount x columnCount. Cells keep their row and column; new cells are
     * empty and the components of dropped cells are removed. Sizes under 1 are ignored.
     */
    public void setSceneSize(int rowCount, int columnCount) {
        if (rowCount < 1 || columnCount < 1) {
            return;
        }
        int n = rowCount * columnCount;
        GraphicCell active = getActiveCell();
        List<GraphicCell> old = new ArrayList<GraphicCell>(cells);
        cells.clear();
        for (int i = 0; i < n; i++) {
            int row = i / columnCount;
            int col = i % columnCount;
            // Deleting a column must drop that column, so cells are matched by place, not order.
            if (row < this.rowCount && col < this.columnCount) {
                // The old cell at (row, col) is taken out by its old index, and its slot is set to
                // null. Whatever stays non-null afterwards is a dropped cell. Going from 2 x 3 to
                // 2 x 2, old cell 4 (row 1, column 1) becomes cell 3, and old cells 2 and 5 are
                // dropped.
                GraphicCell cell = old.set(row * this.columnCount + col, null);
                cell.setIndex(i);
                cells.add(cell);
            } else {
                cells.add(new GraphicCell(this, i));
            }
        }
        for (GraphicCell cell : old) {
            if (cell != null) {
                for (GraphicComponent gc : cell.getComponents()) {
                    cell.remove(gc);
                }
            }
        }
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        // A cell that survives keeps being active under its new index; if the active cell was
        // dropped, the last cell becomes active. When no cell was active, activeCell stays -1.
        if (active != null) {
            activeCell = cells.contains(active) ? cells.indexOf(active) : n - 1;
        }
        layoutCells();
        eventHandler.updateSelectionBar();
        eventHandler.sceneSizeChanged();
        refresh();
    }

    /**
     * Makes an empty cell active for the next molecule: the active cell if it is empty, else the
     * first empty cell, else a new column or row (whichever keeps the grid nearer square).
     */
    public void createNewCell() {
        GraphicCell active = getActiveCell();
        if (active != null && active.getComponentCount() == 0) {
            return;
        }
        for (GraphicCell cell : cells) {
            if (cell.getComponentCount() == 0) {
                setActiveCell(cell.getIndex());
                return;
            }
        }
        // When a row is added the new cells come after the old ones, so the first new cell has the
        // old cell count as index: 6 when 2 x 3 grows to 3 x 3.
        int first = cells.size();
        // Example: a full 2 x 2 grid grows to 2 x 3, and a 2 x 3 grid grows to 3 x 3.
        if (columnCount <= rowCount) {
            setSceneSize(rowCount, columnCount + 1);
            // A new column interleaves with the rows, so the first new cell is found by content.
            for (GraphicCell cell : cells) {
                if (cell.getComponentCount() == 0) {
                    first = cell.getIndex();
                    break;
                }
            }
        } else {
            setSceneSize(rowCount + 1, columnCount);
        }
        setActiveCell(first);
    }

    /**
     * Makes cell i the one that view changes, loading and selection act on.
     */
    public void setActiveCell(int i) {
        if (i < 0 || i >= cells.size()) {
            return;
        }
        activeCell = i;
        eventHandler.sceneSizeChanged();
    }

    /**
     * Activates the cell that holds gc (or, for a part of a macromolecule, its owner).
     */
    public void activateContainerCell(GraphicComponent gc) {
        GraphicCell cell = findCell(gc);
        // A part of a macromolecule is not itself in a cell's list; its owner is.
        if (cell == null && gc instanceof MacroMoleculeComponent.MoleculeVisualizer) {
            cell = findCell(((MacroMoleculeComponent.MoleculeVisualizer) gc).getMacroMoleculeComponent());
        }
        if (cell != null) {
            setActiveCell(cell.getIndex());
        }
    }

    /**
     * Leaves no cell active, so view changes act on every cell.
     */
    public void deactivateActiveCell() {
        activeCell = -1;
    }

    /**
     * Whether cell i is the active one.
     */
    public boolean isActiveCell(int i) {
        return i == activeCell;
    }

    /**
     * Returns the active cell, or null when no cell is active.
     */
    public GraphicCell getActiveCell() {
        return activeCell >= 0 && activeCell < cells.size() ? cells.get(activeCell) : null;
    }

    /**
     * Index of the active cell, or -1 when none is active.
     */
    public int getActiveCellIndex() {
        return activeCell;
    }

    /**
     * The cell of index i (row by row from the top left).
     */
    public GraphicCell getCell(int i) {
        return cells.get(i);
    }

    /**
     * Number of cells, rows times columns.
     */
    public int getCellCount() {
        return cells.size();
    }

    /**
     * Number of cell rows.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Number of cell columns.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Index of the cell under the window point (x, y), with y growing downwards.
     */
    public int locateCell(int x, int y) {
        // Points on or outside the edge are clamped into the grid. For example, x = 700 on a
        // 1000-pixel surface with 3 columns gives column 2.
        int col = Math.min(columnCount - 1, Math.max(0, x * columnCount / getViewportWidth()));
        int row = Math.min(rowCount - 1, Math.max(0, y * rowCount / getViewportHeight()));
        return row * columnCount + col;
    }

    /**
     * The active cell's view port, or one covering the whole surface when no cell is active.
     */
    private ViewPort getActiveViewPort() {
        GraphicCell cell = getActiveCell();
        if (cell != null) {
            return cell.viewPort;
        }
        ViewPort vp = new ViewPort(null);
        vp.width = getViewportWidth();
        vp.height = getViewportHeight();
        return vp;
    }

    /** Left edge of the active cell in GL window coordinates. */
    public int getCellLeft() {
        return getActiveViewPort().left;
    }

    /** Bottom edge of the active cell in GL window coordinates (growing upwards). */
    public int getCellButtom() {
        return getActiveViewPort().bottom;
    }

    /**
     * Right edge of the active cell in GL window coordinates.
     */
    public int getCellRight() {
        ViewPort vp = getActiveViewPort();
        return vp.left + vp.width;
    }

    /**
     * Top edge of the active cell in GL window coordinates (growing upwards).
     */
    public int getCellTop() {
        ViewPort vp = getActiveViewPort();
        return vp.bottom + vp.height;
    }

    /**
     * Width of the active cell in pixels.
     */
    public int getCellWidth() {
        return getActiveViewPort().width;
    }

    /**
     * Height of the active cell in pixels.
     */
    public int getCellHeight() {
        return getActiveViewPort().height;
    }

    /**
     * The cells a view change applies to: every cell in synchronous mode or when none is active,
     * otherwise the active one.
     */
    private List<GraphicCell> getTargetCells() {
        GraphicCell cell = getActiveCell();
        // In synchronous mode, or with no active cell, the live list of cells is returned.
        if (synchronousMode || cell == null) {
            return cells;
        }
        List<GraphicCell> l = new ArrayList<GraphicCell>();
        l.add(cell);
        return l;
    }

    /**
     * The cells a show, hide, fade or remove applies to: the active one, or all when none is
     * active.
     */
    private List<GraphicCell> getScopeCells() {
        // Unlike getTargetCells, this ignores synchronous mode.
        GraphicCell cell = getActiveCell();
        if (cell == null) {
            return cells;
        }
        List<GraphicCell> l = new ArrayList<GraphicCell>();
        l.add(cell);
        return l;
    }

    private GraphicCell findCell(GraphicComponent gc) {
        for (GraphicCell cell : cells) {
            if (cell.getComponents().contains(gc)) {
                return cell;
            }
        }
        return null;
    }

    // ********************* event pump *********************

    /**
     * The handler of the scene's events, mouse and keys.
     */
    public MSpaceEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Queues a scene event (a draw property, layout, reset...) and asks for a redraw, which
     * processes it.
     */
    public void processEvent(String eventID, String eventValue) {
        eventHandler.putEventToQueue(new Event(eventID, eventValue));
        refresh();
    }

    /**
     * Queues an event of cell range, which sets the property in every cell.
     */
    public void processCellEvent(String eventID, String eventValue) {
        eventHandler.putEventToQueue(new Event(eventID, eventValue, 2));
        refresh();
    }

    /**
     * Queues an event for one component (a UsableObject).
     */
    public void processComponentEvent(Object component, String eventID, String eventValue) {
        eventHandler.putEventToQueue(new Event(component, eventID, eventValue));
        refresh();
    }

    /**
     * Whether GL has started, so that a refresh draws.
     */
    public boolean isGLInitialized() {
        return glInitialized;
    }

    /**
     * Redraws; queued events are processed before it. On the event thread this is done at once,
     * so the events have taken effect when it returns; elsewhere, and while the events are being
     * processed, the redraw is asked for.
     */
    public void refresh() {
        // display() draws at once, so a caller on the event thread sees its queued events applied
        // when this returns. While events are being processed, a display would return without
        // drawing, so only a repaint is asked for.
        if (SwingUtilities.isEventDispatchThread() && !processingEvents && canvas.isShowing()) {
            canvas.display();
        } else {
            canvas.repaint();
        }
    }

    /**
     * Has the next frame report its drawing speed (printed when verbose).
     */
    public void measureFrameRate() {
        measureFrameRate = true;
    }

    /**
     * Turns the printing of messages on or off.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Whether messages are printed.
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Lets listener take files and molecules dropped on the scene.
     */
    public void setDropTarget(java.awt.dnd.DropTargetListener listener) {
        new DropTarget(canvas, listener);
    }

    /**
     * Keeps the progress bar the handler reports long operations on.
     */
    public void setProgressBar(JMSpaceProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    // ********************* draw properties *********************

    /**
     * Sets a draw property at once, in scene range.
     */
    public void setDrawProperty(String propertyName, String propertyValue) {
        setDrawProperty(propertyName, propertyValue, 1);
    }

    /**
     * Stores a draw property, applies the scene's own ones (Depthcue, Background.*,
     * Clipping.Near, SynchronousMode, DrawSphere) and hands it to the components of every cell,
     * which take the ones they concern, Quality among them. Scene range (1) and cell range (2)
     * both reach every cell.
     */
    public void setDrawProperty(String propertyName, String propertyValue, int range) {
        // Removing before putting moves the key to the end of the LinkedHashMap; a plain put on an
        // existing key keeps its old place. The order matters because addComponent replays the
        // properties in map order, so the value set last must also be applied last.
        drawProperties.remove(propertyName);
        drawProperties.put(propertyName, propertyValue);
        if (propertyName.equals("Depthcue")) {
            depthcue = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("Background.Color")) {
            // Color.decode takes forms such as "#000000" for black.
            backgroundColor = Utils.fromColor(Color.decode(propertyValue));
        } else if (propertyName.equals("Background.Transparent")) {
            transparentBackground = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("Background.Smooth")) {
            smoothBackground = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("Clipping.Near")) {
            nearClip = Double.parseDouble(propertyValue);
        } else if (propertyName.equals("SynchronousMode")) {
            synchronousMode = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("DrawSphere")) {
            drawSphere = Boolean.parseBoolean(propertyValue);
        }
        for (GraphicCell cell : cells) {
            for (GraphicComponent gc : cell.getComponents()) {
                setDrawProperty(gc, propertyName, propertyValue);
            }
        }
    }

    /**
     * Checked exceptions from a component become IllegalArgumentException with the cause kept;
     * runtime exceptions pass unchanged.
     */
    private static void setDrawProperty(GraphicComponent gc, String propertyName, String propertyValue) {
        try {
            gc.setDrawProperty(propertyName, propertyValue);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Returns the stored value of the property, or null if it was never set.
     */
    public String getDrawProperty(String propertyName) {
        return drawProperties.get(propertyName);
    }

    /**
     * Sets every scene draw property back to its default.
     */
    public void resetSettings() {
        // The map is cleared first so that its order follows DEFAULT_SETTINGS. A property outside
        // the defaults is no longer stored, and so is not handed to components added later.
        drawProperties.clear();
        for (String[] p : DEFAULT_SETTINGS) {
            setDrawProperty(p[0], p[1]);
        }
    }

    /**
     * Sets the Background.Color draw property.
     */
    public void setBackgroundColor(Color c) {
        // The mask drops the colour's alpha, and %06x keeps leading zeros. For example, pure blue
        // gives "#0000ff" and Color(255, 128, 0) gives "#ff8000".
        setDrawProperty("Background.Color", String.format("#%06x", c.getRGB() & 0xffffff));
    }

    /**
     * The background colour as RGB in 0..1.
     */
    public float[] getBackgroundColorF() {
        return backgroundColor;
    }

    /**
     * Whether exported images keep the background transparent.
     */
    public boolean isTransparentBackgroundEnabled() {
        return transparentBackground;
    }

    /**
     * Whether the background is drawn as a gradient.
     */
    public boolean isSmoothBackgroundEnabled() {
        return smoothBackground;
    }

    boolean isDepthcueEnabled() {
        return depthcue;
    }

    double getNearClip() {
        return nearClip;
    }

    /**
     * Whether the cells are drawn anti-aliased.
     */
    public boolean isAntialiasEnabled() {
        return antialias;
    }

    /**
     * Turns anti-aliased drawing on or off.
     */
    public void setAntialias(boolean b) {
        antialias = b;
        refresh();
    }

    // ********************* components *********************

    /**
     * Adds gc to the active cell (cell 0 when none is active). A component with modifiesOrigin
     * set fits the view of the cell to the cell's contents.
     */
    public void addComponent(GraphicComponent gc) {
        GraphicCell cell = getActiveCell();
        // With no active cell, the component goes into cell 0.
        if (cell == null) {
            cell = cells.get(0);
        }
        cell.addComponent(gc);
        // A new component takes the scene's current settings.
        for (Map.Entry<String, String> p : drawProperties.entrySet()) {
            setDrawProperty(gc, p.getKey(), p.getValue());
        }
        if (gc.modifiesOrigin) {
            // The cells are laid out first, so fit works with the current cell size.
            layoutCells();
            cell.viewPort.fit(cell.getBoundingBoxAndSetSphereRadius());
        }
        // Loading ends without a redraw of its own, so the new component is drawn from here.
        refresh();
    }

    /**
     * Removes gc from its cell, together with the components associated with it.
     */
    public void removeComponent(GraphicComponent gc) {
        GraphicCell cell = findCell(gc);
        if (cell == null) {
            return;
        }
        // The associated components are copied before gc leaves its cell. A recursive call for a
        // component that is already gone finds no cell and returns, so mutual associations end.
        List<GraphicComponent> associated = new ArrayList<GraphicComponent>(gc.getAssociatedComponents());
        cell.remove(gc);
        if (lastSelected == gc) {
            lastSelected = null;
        }
        for (GraphicComponent a : associated) {
            removeComponent(a);
        }
    }

    /**
     * Empties every cell.
     */
    public void removeAllComponents() {
        for (GraphicCell cell : cells) {
            for (GraphicComponent gc : cell.getComponents()) {
                cell.remove(gc);
            }
        }
        lastSelected = null;
        eventHandler.updateSelectionBar();
    }

    /**
     * Removes the components of class c from the active cell (every cell when none is active).
     */
    public void removeAllComponents(Class<? extends GraphicComponent> c) {
        for (GraphicCell cell : getScopeCells()) {
            cell.removeComponent(c);
        }
        eventHandler.updateSelectionBar();
        refresh();
    }

    /**
     * Whether gc is in any cell.
     */
    public boolean containsComponent(GraphicComponent gc) {
        return findCell(gc) != null;
    }

    /**
     * Number of components in all cells.
     */
    public int getGraphicComponentCount() {
        int n = 0;
        for (GraphicCell cell : cells) {
            n += cell.getComponentCount();
        }
        return n;
    }

    /**
     * The component the id names, or null for an id of no component.
     */
    public GraphicComponent getGraphicComponent(UOID id) {
        // locateObject reports a miss with component index -1, which gives null here.
        if (id == null || id.getComponentIndex() < 0) {
            return null;
        }
        return getGraphicComponent(id.getCellIndex(), id.getComponentIndex());
    }

    /**
     * The component at the given place of the given cell.
     */
    public GraphicComponent getGraphicComponent(int cellIndex, int componentIndex) {
        return cells.get(cellIndex).getComponent(componentIndex);
    }

    /**
     * Adds the x, y, z axes (20 units long) to the given cell and returns them.
     */
    public CoordinateComponent addCoordinateSystem(int cellIndex) {
        CoordinateComponent cs = new CoordinateComponent();
        cs.setName("Coordinate system");
        // The bounding box spans the 20-unit axes, so fitting the view takes the axes into
        // account.
        cs.boundingBox.set(0, 0, 0, 20, 20, 20);
        cs.boundingBox.ready();
        // A cell index of -1 (no active cell) is taken as cell 0.
        cells.get(Math.max(0, cellIndex)).addComponent(cs);
        return cs;
    }

    /**
     * Removes the pharmacophore point placed on the element ce and returns it, or returns null if
     * there is none there.
     */
    public PharmacophorePoint removePharmacophorePoint(ComponentElement ce) {
        float[] c = new float[3];
        float[] p = new float[3];
        ce.getCoordinates(c);
        for (GraphicCell cell : cells) {
            for (GraphicComponent gc : cell.getComponents()) {
                if (gc instanceof PharmacophorePoint) {
                    gc.getCoordinates(null, p);
                    // A point sits exactly on its atom, so equal positions name the same element.
                    if (Math.abs(p[0] - c[0]) + Math.abs(p[1] - c[1]) + Math.abs(p[2] - c[2]) < 1e-3) {
                        removeComponent(gc);
                        return (PharmacophorePoint) gc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The selected component of the active cell, made the one that position controls act on, if
     * it can be controlled that way.
     */
    public GraphicComponent getControllableObject(String type) {
        GraphicCell cell = getActiveCell();
        if (cell == null) {
            return null;
        }
        GraphicComponent found = null;
        for (GraphicComponent gc : cell.getComponents()) {
            // Every component's flag is rewritten. Only the first selected component that is not a
            // Monitor gets it, so at most one per cell is active, even when that one turns out not
            // to be controllable.
            gc.active = found == null && !(gc instanceof Monitor) && gc.isSelected();
            if (gc.active) {
                found = gc;
            }
        }
        return found != null && found.isControllable(type) ? found : null;
    }

    // ********************* show, hide, fade, remove *********************

    /**
     * Shows every component of the active cell (of every cell when none is active).
     */
    public void showAllComponents() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                gc.setVisible(true);
            }
        }
        refresh();
    }

    /**
     * Shows the components of class c.
     */
    public void showAllComponents(Class<? extends GraphicComponent> c) {
        setVisible(c, true);
    }

    /**
     * Hides the components of class c.
     */
    public void hideAllComponents(Class<? extends GraphicComponent> c) {
        setVisible(c, false);
    }

    /** Shows the measurements (monitors other than labels). */
    public void showAllMonitors() {
        setMonitorsVisible(true);
    }

    /**
     * Hides the measurements (monitors other than labels).
     */
    public void hideAllMonitors() {
        setMonitorsVisible(false);
    }

    private void setVisible(Class<? extends GraphicComponent> c, boolean v) {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                if (c.isInstance(gc)) {
                    gc.setVisible(v);
                }
            }
        }
        refresh();
    }

    private void setMonitorsVisible(boolean v) {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                if (gc instanceof Monitor && !(gc instanceof Label)) {
                    gc.setVisible(v);
                }
            }
        }
        refresh();
    }

    /**
     * The molecule parts of gc: itself if it draws atoms, the parts of a macromolecule, else none.
     */
    private List<MacroMoleculeComponent.MoleculeVisualizer> getVisualizers(GraphicComponent gc) {
        List<MacroMoleculeComponent.MoleculeVisualizer> l = new ArrayList<MacroMoleculeComponent.MoleculeVisualizer>();
        if (gc instanceof MacroMoleculeComponent.MoleculeVisualizer) {
            l.add((MacroMoleculeComponent.MoleculeVisualizer) gc);
        } else if (gc instanceof MacroMoleculeComponent) {
            l.addAll(((MacroMoleculeComponent) gc).getComponents());
        }
        return l;
    }

    /**
     * Shows the faded atoms as drawn normally again.
     */
    public void showFaded() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                for (MacroMoleculeComponent.MoleculeVisualizer mv : getVisualizers(gc)) {
                    mv.showFaded();
                }
            }
        }
        refresh();
    }

    /**
     * Hides the selected atoms, and the selected components that have no atoms.
     */
    public void hideSelectedComponents() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                List<MacroMoleculeComponent.MoleculeVisualizer> mvs = getVisualizers(gc);
                // The component is unselected before it is hidden, so no hidden component stays in
                // the selection.
                if (mvs.isEmpty() && gc.isSelected()) {
                    gc.unSelect();
                    gc.setVisible(false);
                }
                for (MacroMoleculeComponent.MoleculeVisualizer mv : mvs) {
                    mv.hideSelected();
                }
            }
        }
        refresh();
    }

    /**
     * Hides the atoms that are not selected, and the unselected components that have no atoms.
     */
    public void hideUnselectedComponents() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                List<MacroMoleculeComponent.MoleculeVisualizer> mvs = getVisualizers(gc);
                if (mvs.isEmpty() && !gc.isSelected()) {
                    gc.setVisible(false);
                }
                for (MacroMoleculeComponent.MoleculeVisualizer mv : mvs) {
                    mv.hideUnselected();
                }
            }
        }
        refresh();
    }

    /**
     * Draws the selected atoms faded.
     */
    public void fadeSelectedComponents() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                for (MacroMoleculeComponent.MoleculeVisualizer mv : getVisualizers(gc)) {
                    mv.fadeSelected();
                }
            }
        }
        refresh();
    }

    /**
     * Draws the atoms that are not selected faded.
     */
    public void fadeUnselectedComponents() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                for (MacroMoleculeComponent.MoleculeVisualizer mv : getVisualizers(gc)) {
                    mv.fadeUnselected();
                }
            }
        }
        refresh();
    }

    /**
     * Removes the selected components, and the selected parts of macromolecules.
     */
    public void removeSelectedComponents() {
        removeBySelection(true);
    }

    /**
     * Removes the components with nothing selected in them, and such parts of macromolecules.
     */
    public void removeUnselectedComponents() {
        removeBySelection(false);
    }

    private void removeBySelection(boolean selected) {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                // An earlier removal in this loop may already have taken gc with it as an
                // associated component.
                if (!containsComponent(gc)) {
                    // Already gone with a component it was associated with.
                    continue;
                }
                // In selected mode, a component goes when it counts as selected. In unselected
                // mode, it goes only when nothing at all is selected in it.
                if (selected ? gc.isSelected() : !gc.hasSelectedElements()) {
                    removeComponent(gc);
                } else if (gc instanceof MacroMoleculeComponent) {
                    // A macromolecule that stays loses the parts the removal concerns.
                    MacroMoleculeComponent mmc = (MacroMoleculeComponent) gc;
                    // The parts are walked over a copy, because removeGraphicComponent changes the
                    // macromolecule's list.
                    for (MacroMoleculeComponent.MoleculeVisualizer mv : new ArrayList<MacroMoleculeComponent.MoleculeVisualizer>(mmc.getComponents())) {
                        if (selected ? mv.isSelected() : mv.selectedAtomCount() == 0) {
                            mmc.removeGraphicComponent(mv);
                            eventHandler.updateSelectionBar(mv);
                        }
                    }
                }
            }
        }
        eventHandler.updateSelectionBar();
        refresh();
    }

    /**
     * Removes the measurements that are not selected.
     */
    public void removeUnselectedMonitors() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                if (gc instanceof Monitor && !(gc instanceof Label) && !gc.isSelected()) {
                    removeComponent(gc);
                }
            }
        }
        eventHandler.updateSelectionBar();
        refresh();
    }

    // ********************* selection and picking *********************

    /**
     * Finds the component of any class under the window point (x, y).
     */
    public UOID locateObject(int x, int y) {
        return locateObject(x, y, null);
    }

    /**
     * Finds the component under the window point (x, y), y growing downwards, by GL picking in
     * the cell there; only components of class c count when c is given. The nearest hit wins and
     * keeps the picked element for the next selection call. Returns the id of the component, or
     * an id with component index -1 when nothing is hit.
     */
    public UOID locateObject(int x, int y, Class<? extends GraphicComponent> c) {
        final int cellIndex = locateCell(x, y);
        final GraphicCell cell = cells.get(cellIndex);
        final int[] found = {-1};
        runInGL(gl -> {
            layoutCells();
            ViewPort vp = cell.viewPort;
            vp.resetZoom(cell.getBoundingBoxAndSetSphereRadius());
            // The buffer must be handed to GL before switching into GL_SELECT mode; leaving that
            // mode returns the hit count and fills the buffer.
            selectBuffer.clear();
            gl.glSelectBuffer(SELECT_BUFFER_SIZE, selectBuffer);
            gl.glRenderMode(GL2.GL_SELECT);
            gl.glInitNames();
            // Window y grows downwards and GL y upwards, so the pick point is flipped. For
            // example, y = 100 on a 600-pixel surface becomes 500.
            vp.setMatrices(0, 0, x, getViewportHeight() - y);
            float[] modelview = new float[16];
            // The modelview matrix is read after setMatrices and before drawing, so pickObject can
            // place the picked element with the same transform the cell was drawn with.
            gl.glGetFloatv(GL2.GL_MODELVIEW_MATRIX, modelview, 0);
            cell.drawForPicking(c);
            int hits = gl.glRenderMode(GL2.GL_RENDER);
            // Each hit record is: name count, min depth, max depth, names. The first name is the
            // component index, the last the element the component named.
            int offset = 0;
            long best = Long.MAX_VALUE;
            for (int h = 0; h < hits; h++) {
                int names = selectBuffer.get(offset);
                // The select buffer stores depths as unsigned 32-bit values, so the int is masked
                // into a long before comparing. Without the mask, depths above 0x7fffffff would
                // read as negative and win over nearer hits.
                long zmin = selectBuffer.get(offset + 1) & 0xffffffffL;
                // Of hits at one depth (labels in the plane all lie just behind the near plane)
                // the later wins: it is drawn on top.
                if (names > 0 && zmin <= best) {
                    best = zmin;
                    found[0] = selectBuffer.get(offset + 3);
                }
                offset += 3 + names;
            }
            if (found[0] < 0) {
                return;
            }
            GraphicComponent gc = cell.getComponent(found[0]);
            // The component reads its own records from this shared buffer in pickObject.
            // pickedItem is cleared first so that no pick from an earlier call carries over.
            gc.selectBuf = selectBuffer;
            gc.pickedItem = null;
            double[] maxZ = {-1};
            offset = 0;
            for (int h = 0; h < hits; h++) {
                int names = selectBuffer.get(offset);
                if (names > 0 && selectBuffer.get(offset + 3) == found[0]) {
                    // This is the offset of the record's last name, which is the element the
                    // component named. Only records whose first name is the chosen component are
                    // passed on.
                    gc.pickObject(offset + 3 + names - 1, maxZ, modelview);
                }
                offset += 3 + names;
            }
        });
        // The element index is always -1 here; the picked element stays in the component.
        return new UOID(cellIndex, found[0], -1);
    }

    /**
     * Whether anything is selected in the active cell (in any cell when none is active).
     */
    public boolean hasSelectedComponentElement() {
        for (GraphicCell cell : getScopeCells()) {
            for (GraphicComponent gc : cell.getComponents()) {
                if (gc.hasSelectedElements()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unselects everything in the cell (in every cell for index -1); no component stays the one
     * a handle acts on, so clicks pick its atoms again.
     */
    public void clearSelection(int cellIndex) {
        for (GraphicCell cell : cells) {
            // A cell index of -1 applies to every cell.
            if (cellIndex == -1 || cell.getIndex() == cellIndex) {
                for (GraphicComponent gc : cell.getComponents()) {
                    gc.unSelect();
                    gc.active = false;
                }
            }
        }
    }

    /**
     * A plain click: only the picked element of the component id stays selected in its cell. An
     * id of no component clears the cell.
     */
    public void exclusiveSelection(UOID id) {
        GraphicComponent picked = getGraphicComponent(id);
        // The cell comes from the id even when the id names no component, so a click on empty
        // space clears that cell.
        for (GraphicComponent gc : cells.get(id.getCellIndex()).getComponents()) {
            // The picked component keeps its pick, which its own exclusiveSelection uses.
            if (gc != picked) {
                gc.unSelect();
            }
        }
        lastSelected = picked;
        if (picked != null) {
            picked.exclusiveSelection();
        }
    }

    /**
     * A Shift click: adds the picked element of component id to the selection.
     */
    public void extendSelection(UOID id) {
        lastSelected = getGraphicComponent(id);
        if (lastSelected != null) {
            lastSelected.extendSelection();
        }
    }

    /**
     * A Ctrl click: toggles the picked element of component id.
     */
    public void invertSelection(UOID id) {
        lastSelected = getGraphicComponent(id);
        if (lastSelected != null) {
            lastSelected.invertSelection();
        }
    }

    /**
     * Whether the last selection call in the cell left its component selected.
     */
    public boolean componentBecameSelected(int cellIndex) {
        return lastSelected != null && lastSelected.getId() != null
                && lastSelected.getId().getCellIndex() == cellIndex && lastSelected.isSelected();
    }

    // ********************* view transforms *********************

    /**
     * Turns the view by x, y and z degrees about the window axes.
     */
    public void rotate(double x, double y, double z) {
        // The last step is kept for rotateWeakening, which continues from it.
        lastRotation[0] = x;
        lastRotation[1] = y;
        lastRotation[2] = z;
        for (GraphicCell cell : getTargetCells()) {
            cell.viewPort.rotate(x, y, z);
        }
    }

    /**
     * Sets the rotation matrix (16 values, column-major) of the view.
     */
    public void rotateTo(float[] m) {
        for (GraphicCell cell : getTargetCells()) {
            cell.viewPort.rotateTo(m);
        }
    }

    /**
     * Turns the view by x, y, z degrees in n steps, drawing each.
     */
    public void rotateAnimated(double x, double y, double z, int n) {
        n = Math.max(1, n);
        for (int i = 0; i < n; i++) {
            // Example: 90 degrees in 3 steps turns 30 degrees per step.
            rotate(x / n, y / n, z / n);
            animationStep();
        }
    }

    /**
     * Turns the view by x, y, z degrees in steps of about 2 degrees.
     */
    public void rotateAnimated(double x, double y, double z) {
        double max = Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z)));
        // Step count examples: 90 degrees gives 45 steps, 1 degree gives 1 step, and 0 degrees
        // gives 0, which rotateAnimated raises to 1.
        rotateAnimated(x, y, z, (int) Math.ceil(max / 2));
    }

    /**
     * Moves the camera along the view axis by d zoom units (see GraphicCell.getCameraZ);
     * positive values move it nearer. Each unit changes the distance by about 1 %, so a drag
     * zooms alike on a small molecule and on a protein.
     */
    public void zoom(double d) {
        for (GraphicCell cell : getTargetCells()) {
            // The camera stays in front of the transformation centre.
            cell.viewPort.cameraZ = Math.min(cell.viewPort.cameraZ * Math.exp(-d / 100), -0.5);
        }
    }

    /**
     * Zooms by d in n steps, drawing each.
     */
    public void zoomAnimated(double d, int n) {
        n = Math.max(1, n);
        for (int i = 0; i < n; i++) {
            zoom(d / n);
            animationStep();
        }
    }

    /**
     * Moves the picture by x, y window pixels (y upwards).
     */
    public void shift(double x, double y) {
        for (GraphicCell cell : getTargetCells()) {
            cell.viewPort.shiftX += x;
            cell.viewPort.shiftY += y;
        }
    }

    /**
     * Shifts by x, y pixels in n steps, drawing each.
     */
    public void shiftAnimated(double x, double y, int n) {
        n = Math.max(1, n);
        for (int i = 0; i < n; i++) {
            shift(x / n, y / n);
            animationStep();
        }
    }

    /**
     * Horizontal shift of the cell in pixels.
     */
    public double getShiftX(int cellIndex) {
        return cells.get(cellIndex).viewPort.shiftX;
    }

    /**
     * Vertical shift of the cell in pixels (upwards).
     */
    public double getShiftY(int cellIndex) {
        return cells.get(cellIndex).viewPort.shiftY;
    }

    /**
     * Draws the step of an animated change and waits a little before the next.
     */
    private void animationStep() {
        refresh();
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 1 while the view rests, 2 while it is dragged; a drag stops a weakening rotation.
     */
    public void setMotionMode(int mode) {
        motionMode = mode;
        if (mode == 2) {
            // Clearing the field stops a running weakening thread at its next loop test.
            weakeningThread = null;
        }
    }

    /**
     * Lets the view go on turning after a drag, by the last step, slowing down until it stops.
     */
    public void rotateWeakening() {
        // The last step is copied because each rotate call in the loop writes lastRotation again.
        final double[] r = lastRotation.clone();
        weakeningThread = new Thread(() -> {
            double f = 1;
            // The loop runs while this thread is still the one in weakeningThread. A drag
            // (setMotionMode 2) or a new rotateWeakening replaces the field and so ends the loop.
            // With the factor 0.92 per step, f drops below 0.02 after 47 steps, about 1.4 s at 30
            // ms each plus drawing.
            while (weakeningThread == Thread.currentThread() && f > 0.02) {
                f *= 0.92;
                rotate(r[0] * f, r[1] * f, r[2] * f);
                animationStep();
            }
        }, "MSpace-WeakeningRotation");
        weakeningThread.start();
    }

    /**
     * Makes the element picked in component id the centre of rotation of its cell.
     */
    public void setTransformationCenter(UOID id) {
        GraphicComponent gc = getGraphicComponent(id);
        if (gc == null) {
            return;
        }
        float[] c = new float[3];
        gc.getComponentElement().getCoordinates(c);
        // The centre is copied into the cell's own array, so later changes to c do not move it.
        System.arraycopy(c, 0, cells.get(id.getCellIndex()).viewPort.center, 0, 3);
    }

    /**
     * Makes the point c the centre of rotation of the active cell (of every cell in synchronous mode).
     */
    public void setTransformationCenter(float[] c) {
        for (GraphicCell cell : getTargetCells()) {
            System.arraycopy(c, 0, cell.viewPort.center, 0, 3);
        }
    }

    /**
     * The centre of rotation of the active cell (of the first cell when none is active).
     */
    public float[] getTransformationCenter() {
        GraphicCell cell = getActiveCell();
        return (cell != null ? cell : cells.get(0)).viewPort.center;
    }

    /**
     * Fits the view of the active cell (of every cell in synchronous mode or when none is active)
     * to its contents, keeping the rotation.
     */
    public void resetView() {
        layoutCells();
        for (GraphicCell cell : getTargetCells()) {
            cell.viewPort.fit(cell.getBoundingBoxAndSetSphereRadius());
        }
    }

    /**
     * Resets the rotation of every cell and fits each view to its contents.
     */
    public void resetAll() {
        layoutCells();
        for (GraphicCell cell : cells) {
            cell.viewPort.rotateTo(ViewPort.identity());
            cell.viewPort.fit(cell.getBoundingBoxAndSetSphereRadius());
        }
    }

    // ********************* images *********************

    /**
     * Draws the scene and returns it as an image of the size of the GL surface.
     */
    public BufferedImage getBufferedImage() {
        final int w = getViewportWidth();
        final int h = getViewportHeight();
        // The buffer holds 4 bytes per pixel, RGBA.
        final ByteBuffer pixels = Buffers.newDirectByteBuffer(w * h * 4);
        runInGL(gl -> {
            layoutCells();
            drawScene(gl);
            // The back buffer is read because it holds what drawScene just drew; the buffers are
            // not swapped before the read.
            gl.glReadBuffer(GL2.GL_BACK);
            // An alignment of 1 packs the rows without padding. With 4 bytes per pixel this
            // changes nothing, but the indexing below assumes tight rows.
            gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1);
            gl.glReadPixels(0, 0, w, h, GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, pixels);
        });
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // GL rows start at the bottom, so image row 0 is read from GL row h - 1.
                int p = ((h - 1 - y) * w + x) * 4;
                // Without Background.Transparent the image is opaque whatever alpha the frame
                // buffer holds.
                int a = transparentBackground ? pixels.get(p + 3) & 0xff : 0xff;
                image.setRGB(x, y, (a << 24) | ((pixels.get(p) & 0xff) << 16)
                        | ((pixels.get(p + 1) & 0xff) << 8) | (pixels.get(p + 2) & 0xff));
            }
        }
        return image;
    }

    /**
     * Draws the active cell off screen at w x h pixels into buf, as blue, green, red bytes with
     * the rows from bottom to top. Returns 0 on success, -1 when no cell is active and 1 when the
     * off-screen buffer could not be made.
     */
    public int createImage(ByteBuffer buf, int w, int h) {
        final GraphicCell cell = getActiveCell();
        if (cell == null) {
            return -1;
        }
        final int[] result = {0};
        runInGL(gl -> {
            int[] fbo = new int[1];
            int[] rb = new int[2];
            gl.glGenFramebuffers(1, fbo, 0);
            gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, fbo[0]);
            gl.glGenRenderbuffers(2, rb, 0);
            gl.glBindRenderbuffer(GL2.GL_RENDERBUFFER, rb[0]);
            gl.glRenderbufferStorage(GL2.GL_RENDERBUFFER, GL2.GL_RGBA8, w, h);
            gl.glFramebufferRenderbuffer(GL2.GL_FRAMEBUFFER, GL2.GL_COLOR_ATTACHMENT0, GL2.GL_RENDERBUFFER, rb[0]);
            gl.glBindRenderbuffer(GL2.GL_RENDERBUFFER, rb[1]);
            gl.glRenderbufferStorage(GL2.GL_RENDERBUFFER, GL2.GL_DEPTH_COMPONENT24, w, h);
            gl.glFramebufferRenderbuffer(GL2.GL_FRAMEBUFFER, GL2.GL_DEPTH_ATTACHMENT, GL2.GL_RENDERBUFFER, rb[1]);
            if (gl.glCheckFramebufferStatus(GL2.GL_FRAMEBUFFER) != GL2.GL_FRAMEBUFFER_COMPLETE) {
                result[0] = 1;
            } else {
                ViewPort vp = cell.viewPort;
                // The cell's place on the screen is saved, and the off-screen size is put in its
                // place for vp.draw. The saved values are put back below.
                int[] rect = {vp.left, vp.bottom, vp.width, vp.height};
                vp.left = 0;
                vp.bottom = 0;
                vp.width = w;
                vp.height = h;
                // The read-back has no alpha channel, so the clear is opaque even with
                // Background.Transparent.
                gl.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], 1f);
                vp.antialias = antialias;
                vp.draw();
                // With 3 bytes per pixel, the default alignment of 4 would pad each row. For w = 3
                // a row is 9 bytes and would be padded to 12, so buf needs exactly w * h * 3
                // bytes, for example 921600 for 640 x 480.
                gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1);
                // Reading starts at the beginning of buf whatever its position was before.
                buf.rewind();
                gl.glReadPixels(0, 0, w, h, GL2.GL_BGR, GL2.GL_UNSIGNED_BYTE, buf);
                vp.left = rect[0];
                vp.bottom = rect[1];
                vp.width = rect[2];
                vp.height = rect[3];
            }
            // Both paths rebind the window framebuffer and free the off-screen one, including when
            // it was incomplete.
            gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, 0);
            gl.glDeleteRenderbuffers(2, rb, 0);
            gl.glDeleteFramebuffers(1, fbo, 0);
        });
        return result[0];
    }
}
