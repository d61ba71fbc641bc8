/*
 * Turns mouse, keyboard, drag-and-drop and menu commands into changes of a GraphicScene made of
 * molecule cells, and records and replays those commands as text logs. The listener callbacks only
 * wrap the input in an Event and append it to eventQueue. processNextEvent later takes one event
 * at a time and routes it to mouse handling, to a single component, to image export or to a
 * scene-wide draw property. Mouse handling is a small state machine over the state field, the
 * shared id and cellIdx of the last picked object, and the current monitor, with the rotation,
 * zoom and translation models turning drags into scene motions. Loading, surface, shape and label
 * methods add components to the scene and mirror them as nodes in the selection tree, while
 * MSpaceLogHandler writes processed events as lines and, on its own thread, feeds such lines back
 * into the queue or runs them directly.
 */
package beldetia.marvin.space;
import beldetia.calculations.clean.Cleaner;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.common.util.ResourceCleaner;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.marvin.alignment.AlignmentMolecule;
import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.alignment.NodeColor;
import beldetia.marvin.alignment.Pharmacophore3D;
import beldetia.marvin.alignment.Visualizable;
import beldetia.marvin.alignment.VolumeOverlapGrid;
import beldetia.marvin.io.MRecordImporter;
import beldetia.marvin.io.formats.pdb.PDBReader;
import beldetia.marvin.io.image.exporter.JpegExport;
import beldetia.marvin.io.image.exporter.MsbmpExport;
import beldetia.marvin.modelling.mm.Dreiding;
import beldetia.marvin.modules.datatransfer.ClipboardHandler;
import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.drawing.DrawableFactory;
import beldetia.marvin.space.grid.Grid;
import beldetia.marvin.space.gui.AlignmentForMSpace;
import beldetia.marvin.space.gui.ColorMapperTool;
import beldetia.marvin.space.gui.ErrorDialog;
import beldetia.marvin.space.gui.JMSpaceMenuBar;
import beldetia.marvin.space.gui.JMSpaceOptionsDialog;
import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.marvin.space.gui.JMSpaceProgressMonitor;
import beldetia.marvin.space.gui.JMSpaceToolBarIface;
import beldetia.marvin.space.gui.JMSpaceTree;
import beldetia.marvin.space.monitor.AngleMonitor;
import beldetia.marvin.space.monitor.Control;
import beldetia.marvin.space.monitor.DihedralMonitor;
import beldetia.marvin.space.monitor.DistanceMonitor;
import beldetia.marvin.space.monitor.GlobalLocationControl;
import beldetia.marvin.space.monitor.GlobalOrientationControl;
import beldetia.marvin.space.monitor.Label;
import beldetia.marvin.space.monitor.LocalLocationControl;
import beldetia.marvin.space.monitor.LocalOrientationControl;
import beldetia.marvin.space.monitor.MeasurementMonitor;
import beldetia.marvin.space.monitor.Monitor;
import beldetia.marvin.space.monitor.PositionMonitor;
import beldetia.marvin.space.monitor.ResizeControl;
import beldetia.marvin.space.util.CharmmGridImport;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.ColorPaletteUtil;
import beldetia.struc.MDocument;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;
import beldetia.struc.PeriodicSystem;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import com.jogamp.opengl.util.texture.spi.TGAImage;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The class responsible for event handling.
 * All commands (manipulating components, computing surface, animations,
 * etc.) come here, and the GraphicScene is updated, through which the 
 * display is also updated.
 * <p>
 * This class handles all the input events performed by the user via the mouse or
 * the keyboard. It process the events in the right context.
 * The handler variable <code>state</code> can take, among others, the
 * following values:
 * <br>1 Idle
 * <br>2 Distance measure
 * <br>3 Angle measure
 * <br>4 Dihedral measure
 * <br>5 Point placement
 * <br>8 Label drag
 * <p>
 * Handles the mouse, keyboard and drag and drop events of MSpace.
 * Idle rotation starts a background thread which wakes up in every 10ms.
 */
@Deprecated
public class MSpaceEventHandler implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, DropTargetListener, DragGestureListener, DragSourceListener {

    /**
     * Key under which a molecule's properties hold its VolumetricData. readGaussianProperty looks
     * it up on every document it reads, and setMoleculeTInner reads the same literal key.
     */
    public static final String VDATA_PROPKEY = "VOLUMETRIC_DATA";
    /**
     * First-in, first-out queue of pending Events. The listener callbacks, the log replay and
     * exportImage fill it, and processNextEvent drains it one event per call; isReady reports
     * whether it is empty.
     */
    private final EventQueue eventQueue = new EventQueue();
    /**
     * The graphic scene that is managed by the handler.
     */
    private final GraphicScene graphicScene;
    /**
     * Context menu shown by showPopup on a popup-trigger click. When it is null, popup clicks are
     * still taken out of normal click handling but show nothing.
     */
    private JPopupMenu popup = null;
    /**
     * Optional main toolbar. When set it supplies paletteChooser and isoSpinner, is told
     * measureOff and controlOff when a mode ends, and receives the wheel clipping steps instead of
     * clipValue.
     */
    private JMSpaceToolBarIface toolbar = null;
    /**
     * Color mapping control taken from the toolbar. checkPaletteChooser enables it only while some
     * surface has its color mapper on, and updateMappedPropertyValues sets its minimum and
     * maximum.
     */
    @Deprecated(forRemoval = true)
    private ColorMapperTool paletteChooser = null;
    /**
     * Iso value spinner taken from the toolbar. updateIsoSpinner enables it only while some
     * surface reports surface type 5, and the shape methods write their iso value into it.
     */
    private JSpinner isoSpinner = null;
    /**
     * Optional menu bar, used here to repaint it during long surface work and to mirror the
     * automatic depth cue and antialias switches made by event handling.
     */
    @Deprecated(forRemoval = true)
    private JMSpaceMenuBar menubar = null;
    /**
     * Tree of scene objects. Every addComponent call with addToSelectionBar set places a node
     * here, and setSelectionBar also makes it a drop target and a drag source.
     */
    private JMSpaceTree selectionBar = null;
    /**
     * Options snapshot taken from the options dialog. setOptions() reads each option group from
     * it, so setOptionsdialog has to run before setOptions().
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private JMSpaceOptionsDialog.MSpaceOptions options = null;
    /**
     * Drag source created in setSelectionBar; dragGestureRecognized passes it to the tree when a
     * drag starts there.
     */
    private DragSource dragSource = null;
    /**
     * Collects every stack trace handed to recordErrorMessage since the handler was created. Its
     * whole text becomes the detail text of the error dialog, so details list earlier errors as
     * well.
     */
    private final StringWriter errorString = new StringWriter();
    /**
     * Created lazily by recordErrorMessage and then kept, so all later traces append to the same
     * errorString.
     */
    private PrintWriter errorStringWriter = null;
    /**
     * One error dialog, built on the first error and reused afterwards with its message and
     * details replaced.
     */
    private ErrorDialog errorDialog;
    /**
     * Progress messages. startOperation compares its argument by value with the two surface texts
     * to decide whether to repaint the bars at once.
     */
    private final static String CLEAN_PROGRESS = "Computing geometry...";
    private final static String SURFACE_PROGRESS = "Computing surface...";
    private final static String SURFACE_COLOR_PROGRESS = "Coloring surface...";
    private final static String PROPERTY_PROGRESS = "Setting draw properties...";
    private final static String PROGRESS = "Computing...";
    /**
     * Error texts passed to handleMyErrors. MEMORY_ERROR is also the text the single-argument
     * OutOfMemoryError overload shows.
     */
    private final static String SURFACE_ERROR = "Error creating surface.";
    private final static String LABEL_ERROR = "Error creating label.";
    private final static String MEMORY_ERROR = "Not enough memory to complete operation. \n"
            + "Either close unnecessary components, or restart \n" + "the program and increse the memory available to the JVM.";
    private final static String LOG_ERROR = "An error has occurred during log processing. \n"
            + "Log processing has been stopped.";

    // Error messages
    private final static String COPY_CONDITION_ERROR = "No molecules are selected, please select a molecule before copying to clipboard.";
    private final static String CUT_CONDITION_ERROR = "No molecules are selected, please select a molecule before cutting.";

    private final static String PROPERTY_MAPPING_CONDITION_ERROR = "No surface found to map property file on";
    private final static String PROPERTY_MAPPING_IO_ERROR = "Error reading property file";
    private final static String PROPERTY_MAPPING_ERROR = "Error mapping property to surface";
    private final static String CLEAN_ERROR = "Error cleaning the molecule";

    /**
     * Default value of popupTrigger. isPopupTrigger treats 2 as "third mouse button" and any other
     * value as "left double click".
     */
    private final static int DEFAULT_POPUP = 2;
    /**
     * Progress bar shared with the scene, surface components and importers. Every use in this
     * class checks it for null first.
     */
    @Deprecated(forRemoval = true)
    private JMSpaceProgressBar progressBar = null;
    /**
     * Values of state. Only STATE_NORMAL lets clicks select and activate; the three measure modes
     * build a monitor click by click; 5 and 6 place or remove pharmacophore points and arrows; 8
     * drags a label and 9 edits its text from the keyboard.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_MONITOR_DISTANCE = 2;
    private static final int STATE_MONITOR_ANGLE = 3;
    private static final int STATE_MONITOR_DIHEDRAL = 4;
    private static final int STATE_PHARMACOPHORE_POINT = 5;
    private static final int STATE_PHARMACOPHORE_ARROW = 6;
    public static final int STATE_TOOLTIP_DESCRIPTION = 7;
    public static final int STATE_LABEL = 8;
    public static final int STATE_EDIT_LABEL = 9;
    /**
     * True once the current cell has been chosen by a click, a drag or the popup, or from the
     * start when the scene has a single cell. Measure, point and arrow clicks on objects act only
     * while it is set.
     */
    private boolean activeCellIndicator = false;
    /**
     * True when the current cell has a selected element. A click on empty space in the active cell
     * then clears the selection instead of deactivating the cell.
     */
    private boolean activeElementIndicator = false;
    /**
     * Filled by setPreConditions: pickCell means the click hit no object, pickActive that the hit
     * cell is already the active one.
     */
    private boolean pickCell = true;
    private boolean pickActive = false;
    /**
     * Set when a left click only toggled a handle between local and global mode, so
     * processLeftClick skips that click once and clears the flag.
     */
    private boolean pickPositionMonitor = false;
    /**
     * When true, each normal click on an object also attaches a label to the clicked element.
     */
    private boolean labelsOnSelection = false;
    /**
     * Current interaction mode, one of the STATE_ constants; read and changed by the click, drag
     * and key handlers.
     */
    private int state = STATE_NORMAL;
    /**
     * Cap on molecules loaded through readPDB and readMol over the handler's whole life. molCount
     * only grows in this class, so once it reaches the cap further reads add nothing.
     */
    private int maxMolCount = 1000;
    private int molCount = 0;
    /**
     * multiCell puts every read molecule into a new cell; singleCell keeps them all in the current
     * cell; with both false readMol asks once per file.
     */
    private boolean multiCell = false;
    private boolean singleCell = false;
    /**
     * Size and format of the next image export. exportImage sets them, and saveImage reads them
     * only when the queued ExportImage event runs.
     */
    private int imageWidth;
    private int imageHeight;
    private String imageFormat;
    /**
     * True for a capture of the visible view, false for an offscreen render at imageWidth by
     * imageHeight.
     */
    private boolean screenShot = true;
    /**
     * Angle turned about the second axis for each Animate event of the idle rotation; set from the
     * control options.
     */
    float rotationAngle = 1;
    /**
     * Set on each press and cleared on release or by the first drag step, which then makes the
     * cell under the pointer active.
     */
    private boolean possiblePressInInactive = false;
    /**
     * The one monitor the handler works on: a half-built measurement, a Shift, Rotate or Resize
     * handle (a PositionMonitor), a dihedral picked for Ctrl-drag, or the label being edited.
     */
    private Monitor monitor = null;
    /**
     * Label text saved when keyboard editing starts, put back if Escape is pressed.
     */
    private String labelText = null;
    /**
     * Coordinate axes made by showCoordinateSystem and reused while the scene still holds them.
     */
    private CoordinateComponent coordinateSystem = null;
    /**
     * Object under the last press or click, shared by the press, click, drag and release handlers.
     * A component index of -1 means the pointer was over empty space.
     */
    private UOID id;
    /**
     * Cell index of the last click, drag or popup; the measure modes and replayed monitors clear
     * the selection in this cell.
     */
    private int cellIdx;
    /**
     * Pointer position at the last press or drag step; processDrag measures each step against it.
     */
    private int prevMouseX;
    private int prevMouseY;
    /**
     * Turns left-drags into rotation angles. setRotationModel can replace it, but idleRotation
     * casts it to RotationModel.
     */
    private RotationInterface rotationModel = new RotationModel();

    private final ZoomModel zoomModel = new ZoomModel();
    private final TranslationModel translationModel = new TranslationModel();
    /**
     * Near clipping value changed by the wheel when there is no toolbar; starts at -60 and each
     * wheel step adds to it.
     */
    private int clipValue = -60;
    /**
     * Selects which mouse gesture opens the popup, see isPopupTrigger; changed from the control
     * options.
     */
    private int popupTrigger = DEFAULT_POPUP;
    /**
     * When set, releasing after a drag that rotated calls rotateWeakening on the scene; rotated
     * records that such a drag happened.
     */
    private boolean weakeningRotation = false;
    /**
     * When set, a mouse press turns scene antialiasing off; nothing in this class turns it back
     * on.
     */
    private boolean antialiasDisable = true;
    private boolean rotated = false;
    /**
     * Recorder and player for text logs. Its thread field is also what keyPressed checks before
     * Escape stops a replay.
     */
    private final MSpaceLogHandler logHandler = new MSpaceLogHandler();
    /**
     * True between a successful startLog and closeLog; the log, logMonitor and other recording
     * helpers write nothing while it is false.
     */
    private boolean log = false;

    /**
     * Set when processLog starts a replay and cleared by the replay thread when processing
     * completes; isLogProcessingFinished reports its negation.
     */
    private boolean logProcessing = false;
    /**
     * Callbacks told the ID and value of each scene-wide event just before processNextEvent
     * handles it.
     */
    @Deprecated(forRemoval = true)
    private final Set<CallbackIface> processEventCallbacks = new HashSet<CallbackIface>();

    /**
     * Creates a new instance of MSpaceEventHandler
     */
    public MSpaceEventHandler(GraphicScene graphicScene) {
        this.graphicScene = graphicScene;
        // With a single cell there is nothing to choose, so that cell counts as chosen from the
        // start.
        if (graphicScene.getCellCount() == 1) {
            activeCellIndicator = true;
        }
        // The first rotation area spans the cell from its left and bottom edges to its right and
        // top edges; later updates pass the cell left, viewport height minus cell top, and the
        // cell width and height instead.
        rotationModel.setSceneSize(
                graphicScene.getCellLeft(), graphicScene.getCellButtom(),
                graphicScene.getCellRight(), graphicScene.getCellTop());
        // Molecules dropped on the scene arrive in drop.
        graphicScene.setDropTarget(this);

    }

    public void setPopupMenu(JPopupMenu popup) {
        this.popup = popup;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setMenuBar(JMSpaceMenuBar menubar) {
        this.menubar = menubar;

    }

    /**
     * Fetches the palette chooser and iso spinner once; a toolbar replaced later has to be set
     * again so these fields follow it.
     */
    public void setToolBar(JMSpaceToolBarIface toolbar) {
        this.toolbar = toolbar;
        paletteChooser = toolbar.getPaletteChooser();
        isoSpinner = toolbar.getJSpinner();
    }

    /**
     * Makes the tree accept drops like the scene and registers a copy-only drag gesture on its
     * drag component; recognized gestures come back through dragGestureRecognized.
     */
    public void setSelectionBar(JMSpaceTree tree) {
        this.selectionBar = tree;
        selectionBar.setDropTarget(this);
        int opts = DnDConstants.ACTION_COPY;
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(selectionBar.getDragComponent(), opts, this);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setOptionsdialog(JMSpaceOptionsDialog optionsDialog) {
        // Only the options object is kept, not the dialog.
        options = optionsDialog.getOptions();
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setProgressBar(JMSpaceProgressBar pb) {
        // The scene receives the same bar so its own work reports progress there.
        progressBar = pb;
        graphicScene.setProgressBar(progressBar);
    }

    /**
     * If operation fails because of out of memory error or this was not correct
     * call this method to show an error message.
     */
    public void handleMyErrors(final OutOfMemoryError ome) {
        // Shows MEMORY_ERROR as the message and the memory error's trace as details.
        handleMyErrors(ome, MEMORY_ERROR);
    }

    /**
     * If operation fails because of an error, call this method with an error
     * message to show the error message.
     *
     * @param inputError
     */
    public void handleMyErrors(Throwable t, String inputError) {
        // A null message falls back to the throwable's own message.
        if (inputError == null) {
            inputError = t.getMessage();
        }
        final String msg = inputError;
        // Cursor and progress bar are reset here, so callers do not need to call finishOperation
        // after reporting an error.
        finishOperation();
        // The trace is appended before the dialog is built, so the details hold this error after
        // all earlier ones; it is also printed to standard error.
        recordErrorMessage(t);
        t.printStackTrace();
        // Dialog work is posted to the event dispatch thread, which lets loader and replay threads
        // report errors through this method.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The first error builds the dialog with both texts; later errors replace both
                // texts and show the dialog again if it was hidden.
                if (errorDialog == null) {
                    errorDialog = new ErrorDialog(graphicScene, "Error", msg, errorString.toString(), false);
                } else {
                    errorDialog.setErrorMessage(msg);
                    errorDialog.setDetailedErrorMessage(errorString.toString());
                    if (!errorDialog.isVisible()) {
                        errorDialog.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * If operation fails with an error message, call this method with an error
     * message.
     *
     * @param message is the message displayed as a warning or error. title is
     * the title of the error window. type defines if the remark is warning or
     * error.
     */
    public void handleMyErrors(final String message, final String title, final int type) {
        // Like the throwable overload it resets the cursor and progress bar and shows its dialog
        // on the event thread, but it records nothing in errorString.
        finishOperation();
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                JOptionPane.showMessageDialog(graphicScene, message, title, type);
            }
        });

    }

    private void recordErrorMessage(Throwable t) {
        // The writer wraps errorString once, so every trace lands in the same buffer.
        if (errorStringWriter == null) {
            errorStringWriter = new PrintWriter(errorString);
        }
        t.printStackTrace(errorStringWriter);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setRotationModel(RotationInterface rm) {
        this.rotationModel = rm;

    }

    /**
     * True when no queued event is waiting; log replay polls it before running a direct command.
     */
    public boolean isReady() {
        return eventQueue.isEmpty();
    }

    /**
     * Turns rotation weakening mode on or off.
     */
    public void setWeakeningRotation(boolean flag) {
        // A zero rotation is sent to the scene before the flag changes.
        graphicScene.rotate(0, 0, 0);
        weakeningRotation = flag;
    }

    public void setAntialiasDisable(boolean flag) {
        this.antialiasDisable = flag;
    }

    public void setMaxMolCount(int maxMolCount) {
        this.maxMolCount = maxMolCount;
    }

    public void setSingleCellMode(boolean b) {
        singleCell = b;
    }

    public void setMultiCellMode(boolean b) {
        multiCell = b;
    }

    /**
     * Reads one macromolecule from the stream and returns a list holding its component, or an
     * empty list once maxMolCount is reached. Progress moves through 0, 5, 30 and 99 around the
     * read and the placement. Errors are shown and then rethrown to the caller.
     */
    public ArrayList readPDB(MolInputStream ms) throws Exception {
        MacroMolecule m;
        ArrayList components;
        try {
            startOperation("Reading macromolecule...");
            components = new ArrayList();

            // The limit counts every molecule loaded so far by this handler, not the number of
            // cells.
            if (molCount >= maxMolCount) {
                if (graphicScene.isVerbose()) {
                    System.out.println("Too many input molecules, the limit is rowCount * columnCount");
                }
            } else {
                setProgress(0);
                molCount++;

                // The reader fixes bond types and gets 39 through setHydrogenize before read runs.
                PDBReader pr = new PDBReader();
                pr.setInput(ms);
                pr.setFixBondTypes(true);
                pr.setHydrogenize(39);
                setProgress(5);
                m = pr.read();
                setProgress(30);
                // setMacroMolecule adds the component to the scene and, when a tree exists, its
                // subtree.
                components.add(setMacroMolecule(m));
                setProgress(99);
                refresh();
            }
            finishOperation();
            // Frame rate is measured again because the scene content has grown.
            graphicScene.measureFrameRate();
        } catch (Exception e) {
            handleMyErrors(e, "Error reading macromolecule.");
            throw e;
        } catch (OutOfMemoryError ome) {
            handleMyErrors(ome);
            throw ome;
        }
        return components;
    }

    /**
     * Reads every molecule in the stream, placing each by singleCell, multiCell or the user's
     * answer, and returns the created components in read order. Reading stops at maxMolCount.
     * Errors are shown and rethrown.
     */
    public ArrayList readMol(MolInputStream ms) throws Exception {
        ArrayList components;
        try {
            startOperation("Reading molecule...");
            components = new ArrayList();
            MolImporter mi; 
            // Cube and gzip streams are opened with the option string "V"; every other format uses
            // the importer's defaults.
            if (ms.getFormat().equals("cube") || ms.getFormat().equals("gzip")) {
                mi = new MolImporter(ms, "V");

            } else {
                mi = new MolImporter(ms);
            }
            Molecule mol;
            int i = 0;
            boolean separateCells = false;
            // read returns null at the end of the stream, which ends the loop.
            while ((mol = mi.read()) != null) {
                if (molCount >= maxMolCount) {
                    if (graphicScene.isVerbose()) {
                        System.out.println("Too many input molecules, the limit is rowCount * columnCount");
                    }
                    break;

                } else {
                    molCount++;
                }

                // The user is asked only when neither mode is fixed, and only once, just before
                // the second molecule (i == 1) is placed, so a one-molecule file never shows the
                // dialog.
                if (!singleCell && !multiCell) {
                    if (i == 1) {
                        // The wait cursor and progress bar are ended while the modal dialog is up
                        // and restarted after it closes.
                        finishOperation();
                        // The array lists "No" first, at index 0, the value of
                        // JOptionPane.YES_OPTION, so separateCells becomes true when the second
                        // button, "Yes", is chosen or the dialog is closed and returns -1.
                        Object[] options = {"No", "Yes"};
                        int n = JOptionPane.showOptionDialog(graphicScene,
                                "The file contains more than 1 molecule. Do you wish to load them to "
                                + "different cells?",
                                "Load multiple molecules",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                options, options[1]);
                        startOperation("Reading molecule...");
                        if (n != JOptionPane.YES_OPTION) {
                            separateCells = true;
                        }
                    }
                }
                // Read as multiCell || (i > 0 && separateCells). In multi-cell mode every molecule
                // gets a new cell, the first one included. With the local choice, the first
                // molecule stays in the current cell.
                if (multiCell || i > 0 && separateCells) {
                    graphicScene.createNewCell();
                }
                // setMolecule adds hydrogens and 3D coordinates as needed and returns null after a
                // failure, in which case null is added to the returned list.
                MoleculeComponent mc = setMolecule(mol);
                components.add(mc);
                i++;
            }

            finishOperation();
            graphicScene.measureFrameRate();

        } catch (Exception e) {
            handleMyErrors(e, "Error reading molecule");
            throw e;
        }
        return components;
    }

    /**
     * Reads a little-endian binary surface file into a colored SurfaceComponent named "Bot", adds
     * it to the scene and tree, and returns it in a one-element list, or null after logging any
     * error. The file holds three sections, each led by a long byte length: vertex floats, normal
     * floats, then RGB bytes.
     */
    private ArrayList loadRobot(String path) {
        byte[] buf;
        long byteLen;
        long i;
        try (FileInputStream fs = new FileInputStream(path)) {
            // The whole file goes into one buffer sized by available(); the capacity given to
            // SurfaceComponent is the file's byte count divided by four.
            buf = new byte[fs.available()];
            fs.read(buf);
            ByteBuffer bb = ByteBuffer.wrap(buf);
            bb.rewind();
            bb.order(ByteOrder.LITTLE_ENDIAN);
            SurfaceComponent sc = new SurfaceComponent(buf.length / 4);
            sc.coloring(true);
            byteLen = bb.getLong();
            // Each vertex is three 4-byte floats, so a section length of 120 bytes gives 120 / 4 /
            // 3 = 10 vertices; normals use the same layout.
            for (i = 0; i < byteLen / 4 / 3; i++) {
                sc.putVertex(bb.getFloat(), bb.getFloat(), bb.getFloat());
            }
            byteLen = bb.getLong();
            for (i = 0; i < byteLen / 4 / 3; i++) {
                sc.putNormal(bb.getFloat(), bb.getFloat(), bb.getFloat());
            }
            byteLen = bb.getLong();
            byte[] rgb = new byte[3];
            // Colors take 3 bytes each. Every channel is masked to 0..255 and halved, so 0xFF
            // becomes 127, the same half scale setColor(byte[], Color) uses for the color tables.
            for (i = 0; i < byteLen / 3; i++) {
                bb.get(rgb);
                rgb[0] = (byte) ((rgb[0] & 0x00FF) >> 1);
                rgb[1] = (byte) ((rgb[1] & 0x00FF) >> 1);
                rgb[2] = (byte) ((rgb[2] & 0x00FF) >> 1);
                sc.putColor(rgb);
            }
            fs.close();
            sc.setName("Bot");
            ArrayList components = new ArrayList();
            components.add(sc);
            addComponent(sc, true, sc, true);
            return components;
        } catch (Exception ex) {
            Logger.getLogger(MSpaceEventHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Chooses the reader by the lower-cased file name: PDB names, ending in .pdb or containing
     * ".pdb." as in "1abc.pdb.gz", go to readPDB, .robo files to loadRobot, and every other name
     * to readMol.
     */
    public ArrayList readMoleculeFile(String fileName) throws Exception {
        String f = fileName.toLowerCase();
        // indexOf must be above 0, so a name that starts with ".pdb." is not taken as PDB.
        if (f.endsWith(".pdb") || f.indexOf(".pdb.") > 0) {
            return readPDB(MSpaceEasy.getMolInputStream(fileName));
        } else if (f.endsWith(".robo")) {
            return loadRobot(fileName);
        } else {
            return readMol(MSpaceEasy.getMolInputStream(fileName));
        }
    }

    /**
     * Parses the string fileName for name and reads the property file.
     *
     * @param propertyFileName
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void readPropertyFile(String propertyFileName) {
        // Picks the reader by extension; any other extension leaves mapped false and shows the
        // missing-surface warning. Every failure is reported rather than thrown, and the palette
        // chooser is rechecked at the end.
        startOperation("Reading property file...");
        String s = propertyFileName.toLowerCase();
        boolean mapped = false;
        try {
            if (s.endsWith(".cub") || s.endsWith(".cube")
                    || s.endsWith(".cub.gz") || s.endsWith(".cube.gz")) {
                mapped = readGaussianProperty(MSpaceEasy.getMolInputStream(propertyFileName));
            } else if (s.endsWith(".phi80")) {
                mapped = readCharmmProperty(MSpaceEasy.getInputStream(propertyFileName));
            }
            if (!mapped) {
                handleMyErrors(PROPERTY_MAPPING_CONDITION_ERROR, "Warning", JOptionPane.WARNING_MESSAGE);
            }
        } catch (IOException e) {
            handleMyErrors(e, PROPERTY_MAPPING_IO_ERROR);
        } catch (OutOfMemoryError ome) {
            handleMyErrors(ome, MEMORY_ERROR);
        } catch (Throwable t) {
            handleMyErrors(t, PROPERTY_MAPPING_ERROR);
        }

        checkPaletteChooser();
        finishOperation();
    }

    /**
     * Reads in .phi80 property format
     *
     * @param is
     * @return true if the property could be mapped
     * @throws Exception
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public boolean readCharmmProperty(InputStream is) throws Exception {
        // Maps the grid onto the first visible molecular surface of the active cell. With none, it
        // builds a positive and a negative isosurface from the first component's first visualizer.
        // Returns false when there is neither a surface nor such a macromolecule.
        GraphicCell cell = graphicScene.getActiveCell();
        MolecularSurfaceComponent msc = null;
        MoleculeIterators.MoleculeInterface mif = null;
        GraphicComponent parent = null;
        int ci;
        GraphicComponent gci;
        for (ci = 0; ci < cell.getComponentCount(); ci++) {
            gci = cell.getComponent(ci);
            if (gci.isVisible() && gci instanceof MolecularSurfaceComponent) {
                msc = (MolecularSurfaceComponent) cell.getComponent(ci);
                break;
            }
        }
        // Without a surface the first component must be a MacroMoleculeComponent whose first
        // visualizer is a MoleculeInterface; that macromolecule becomes the tree parent of the new
        // surfaces.
        if (msc == null) {
            if (cell.getComponentCount() == 0) {
                return false;
            }
            gci = cell.getComponent(0);
            if (gci instanceof MacroMoleculeComponent) {
                parent = gci;
                MacroMoleculeComponent.MoleculeVisualizer mv = ((MacroMoleculeComponent) gci).getComponent(0);
                if (mv instanceof MoleculeIterators.MoleculeInterface) {
                    mif = (MoleculeIterators.MoleculeInterface) mv;
                }
            }
            if (mif == null) {
                return false;
            }
            // The scene iso value is set to 1 before it is read back below, so the two new
            // surfaces sit at +1 and -1.
            graphicScene.setDrawProperty("Surface.IsoValue", "1");
        }
        CharmmGridImport cgi = new CharmmGridImport(is);
        cgi.setProgressBar(progressBar);
        VolumetricData vd = new VolumetricData();
        cgi.readVolumetricData(vd);
        Grid grid = new Grid(vd);

        // The positive surface is blue and the negative one red, both placed under the
        // macromolecule node; the iso spinner is then updated.
        if (msc == null) {
            float v = Float.parseFloat(graphicScene.getDrawProperty("Surface.IsoValue"));
            msc = new MolecularSurfaceComponent(mif, vd, v);
            msc.setName("Imported isosurface (+)");
            msc.setDrawProperty("Surface.Color", "#0000ff");
            addComponent(msc, true, parent, true);
            MolecularSurfaceComponent msc2 = new MolecularSurfaceComponent(mif, vd, -v);
            msc2.setName("Imported isosurface (-)");
            msc2.setDrawProperty("Surface.Color", "#ff0000");
            addComponent(msc2, true, parent, true);
            updateIsoSpinner();
        } else {
            // With an existing surface the grid only recolors it.
            startOperation(SURFACE_COLOR_PROGRESS);
            msc.mapPropertyToSurface(grid);
        }
        // A grid component for the same data is added under the surface node and then hidden.
        GridComponent gc = new GridComponent(msc, grid);
        gc.setName("Property Grid");
        gc.associate(msc);
        addComponent(gc, true, msc, false);
        gc.setVisible(false);
        return true;

    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public boolean readGaussianProperty(MolInputStream ms) throws Exception {
        // Reads documents until one carries volumetric data, maps it onto every
        // MolecularSurfaceComponent in the active cell and stops, so later documents are not read.
        // Returns true when at least one surface received the data.
        MRecordImporter cimport = new MRecordImporter(ms, null);
        cimport.setProgressMonitor(new JMSpaceProgressMonitor(progressBar));
        GraphicCell cell = graphicScene.getActiveCell();
        MolecularSurfaceComponent msc = null;
        MDocument doc = null;
        while ((doc = cimport.readDoc()) != null) {
            VolumetricData vd = (VolumetricData) doc.getMainMoleculeGraph().properties().get(VDATA_PROPKEY);
            if (vd != null) {
                if (graphicScene.isVerbose()) {
                    System.out.println("Volumetric Data found.");
                }
                for (
                        int ci = 0; ci < cell.getComponentCount(); ci++) {
                    if (cell.getComponent(ci) instanceof MolecularSurfaceComponent) {
                        msc = (MolecularSurfaceComponent) cell.getComponent(ci);
                        msc.mapPropertyToSurface(vd);
                    }
                }
                break;
            }
        }
        return msc != null;
    }

    /**
     * With no active cell, labels of the given type are made for every component of every cell;
     * otherwise only for the components of the active cell.
     */
    public void createLabels(String type) {
        log("createLabels " + type);
        GraphicCell cell = graphicScene.getActiveCell();
        int i;

        if (cell == null) {
            for (i = 0; i < graphicScene.getCellCount(); i++) {
                cell = graphicScene.getCell(i);
                for (int ci = 0; ci < cell.getComponentCount(); ci++) {
                    createLabel(cell.getComponent(ci), type);
                }
            }

        } else {
            for (int ci = 0; ci < cell.getComponentCount(); ci++) {
                createLabel(cell.getComponent(ci), type);
            }
        }
    }

	/**
	 * Asks the component which elements to label for this type; null means nothing to label. Each
	 * element gets a label showing its description, linked to the component and anchored at the
	 * cell's left and bottom edges.
	 */
	public void createLabel(GraphicComponent gc, String type) {
		try {
			// Boolean.parseBoolean gives false for a missing property, so labels go on every atom
			// unless the property is "true".
			boolean labelOnHeavyAtoms = Boolean.parseBoolean(
					graphicScene.getDrawProperty("Label.OnlyOnHeavyAtoms"));
			ComponentElement[] ce = gc.getLabelInformation(type,
					labelOnHeavyAtoms);
			if (ce == null) {
				return;
			}

			for (int i = 0; i < ce.length; i++) {
				Label label = new Label();
				label.selectItem(ce[i]);
				label.setText(ce[i].getDescription());
				label.setBorderColorMode(3);
				// An element color becomes the label background with black text; otherwise the
				// label keeps its default colors.
				if (ce[i].getColor() != null) {
					label.setBackgroundColor(ce[i].getColor());
					label.setForegroundColor(Color.black);
				}

				gc.associate(label);

				label.setRelativeXCoordinate(graphicScene.getCellLeft());
				label.setRelativeYCoordinate(graphicScene.getCellButtom());

				graphicScene.addComponent(label);
			}
		} catch (Exception e) {
			handleMyErrors(e, "Error creating label.");
		}
	}

	public void createExtraAtomLabels(MoleculeComponent mc) {
		createLabel(mc, "extraatomlabel");
	}

	/**
	 * Puts one 3D label on each atom showing values.get(i), formatted with at most precision
	 * fraction digits, or with toString when precision is -1. The returned array is indexed by
	 * atom, and atoms skipped by the heavy-atom option leave null entries.
	 */
	public Label[] createAtomLabels(final MoleculeComponent mc,
			final ArrayList values, int precision) {
		try {
			DecimalFormat df = new DecimalFormat();
			// Example: precision 2 shows 1.23456 as "1.23"; the default DecimalFormat pattern of
			// the locale also decides grouping and separators.
			df.setMaximumFractionDigits(precision);

			Molecule mol = mc.getMolecule();
			Label[] ret = new Label[mol.getAtomCount()];

			boolean labelOnHeavyAtoms = Boolean.parseBoolean(
					graphicScene.getDrawProperty("Label.OnlyOnHeavyAtoms"));

			// The loop stops at whichever is shorter, atoms or values, so surplus values are
			// ignored and atoms beyond the list get no label.
			for (int i = 0; i < mol.getAtomCount() && i != values.size(); i++) {
				MolAtom atom = mol.getAtom(i);
				// With the heavy-atom option on, only atoms with atomic number above 1, that is
				// not hydrogen, are labelled.
				if (atom.getAtno() > 1 || !labelOnHeavyAtoms) {
					Label label = new Label();
					// The label points at atom i with element type 2, the element type the
					// pharmacophore click code also requires.
					label.selectItem(new ComponentElement(mc, 2, i));
					if (precision != -1) {
						label.setText(df.format(values.get(i)));
					} else {
						label.setText(values.get(i).toString());
					}

					mc.associate(label);

					label.setRelativeXCoordinate(graphicScene.getCellLeft());
					label.setRelativeYCoordinate(graphicScene.getCellButtom());

					label.setDrawProperty("Label.Draw2D", "false");

					graphicScene.addComponent(label);
					ret[i] = label;
				}
			}

			return ret;
		} catch (Exception e) {
			handleMyErrors(e, "Error creating label.");
		}
		return null;
	}

	public Label[] createAtomLabels(final MoleculeComponent mc,
			final ArrayList values) {
		return createAtomLabels(mc, values, -1);
	}

	/**
	 * Places a free label at a 2D or 3D position; an array of any other length leaves the label's
	 * default position.
	 */
	public Label createLabel(final String text, final float[] position) {
		try {
			Label label = new Label();
			if (position.length == 2) {
				label.setPosition(position[0], position[1]);
			} else if (position.length == 3) {
				label.setPosition(position[0], position[1], position[2]);
			}
			label.setText(text);
			label.setRelativeXCoordinate(graphicScene.getCellLeft());
			label.setRelativeYCoordinate(graphicScene.getCellButtom());

			graphicScene.addComponent(label);
			return label;
		} catch (Exception e) {
			handleMyErrors(e, "Error creating label.");
		}
		return null;
	}

	/**
	 * Prepares a molecule for display: implicit hydrogens become explicit and a molecule that is
	 * not 3D is cleaned to 3D coordinates, then setMoleculeT adds it with reset set. The molecule
	 * passed in is changed in place. Failures are reported and give null.
	 */
	public MoleculeComponent setMolecule(Molecule mol) {
		try {
			startOperation("Computing geometry...");
			Hydrogenize.convertImplicitHToExplicit(mol, null, 0);
			if (mol.getDim() != 3) {
				Cleaner.clean(mol, 3, "");
			}
			finishOperation();
			return setMoleculeT(mol, true);
		} catch (Exception e) {
			handleMyErrors(e, "Error cleaning the molecule");
		} catch (OutOfMemoryError ome) {
			handleMyErrors(ome, "Not enough memory to complete operation. " +
					"\nEither close unnecessary components, or restart " +
					"\nthe program and increse the memory available to the JVM.");
		}
		finishOperation();
		refresh();
		return null;
	}

	/**
	 * Adds the molecule as given, without hydrogens or cleaning, and refreshes; reset is passed on
	 * as the new component's modifiesOrigin flag.
	 */
	public MoleculeComponent setMoleculeWithoutChange(Molecule mol, boolean reset) {
		try {
			startOperation("Computing...");
			MoleculeComponent mc = setMoleculeT(mol, reset);
			finishOperation();
			refresh();
			return mc;
		} catch (Exception e) {
			handleMyErrors(e, "Error setting molecule");
		} catch (OutOfMemoryError ome) {
			handleMyErrors(ome, "Not enough memory to complete operation. " +
					"\nEither close unnecessary components, or restart " +
					"\nthe program and increse the memory available to the JVM.");
		}
		finishOperation();
		return null;
	}

	/**
	 * Adds to the scene first and then, when asked and a tree exists, under the given tree node;
	 * returns the new node, or null when no node was made.
	 */
	private DefaultMutableTreeNode addComponent(GraphicComponent gc,
			boolean addToSelectionBar, DefaultMutableTreeNode parent,
			boolean shouldBeVisible) throws Exception {
		graphicScene.addComponent(gc);

		if (addToSelectionBar && selectionBar != null) {
			return selectionBar.addObject(parent, gc, shouldBeVisible);
		}
		return null;
	}

	/**
	 * Resolves the parent component to its tree node, the root when parent is null, then
	 * delegates. The lookup only happens when a tree exists and a node is wanted.
	 */
	public DefaultMutableTreeNode addComponent(GraphicComponent gc,
			boolean addToSelectionBar, GraphicComponent parent,
			boolean shouldBeVisible) throws Exception {
		DefaultMutableTreeNode p = null;
		if (addToSelectionBar && selectionBar != null) {
			if (parent == null) {
				p = selectionBar.getRootNode();
			} else {
				p = selectionBar.getNode(parent);
			}
		}
		return addComponent(gc, addToSelectionBar, p, shouldBeVisible);
	}

	/**
	 * Displays/hides coordinate system.
	 */
	public void showCoordinateSystem(boolean b) {
		try {
			// The coordinate system and its axis labels are created on the first call, and again
			// once the scene no longer holds them. Other calls only toggle visibility.
			if (coordinateSystem == null || !graphicScene.containsComponent(coordinateSystem)) {
				coordinateSystem =
						graphicScene.addCoordinateSystem(graphicScene.getActiveCellIndex());
				graphicScene.addComponent(createCoordinateLabel("X", 20, 0, 0,
						coordinateSystem));
				graphicScene.addComponent(createCoordinateLabel("Y", 0, 20, 0,
						coordinateSystem));
				graphicScene.addComponent(createCoordinateLabel("Z", 0, 0, 20,
						coordinateSystem));
			}
			coordinateSystem.setVisible(b);
		} catch (Exception e) {
			handleMyErrors(e, "Error Showing Coordinate System");
		}
	}

	/**
	 * White-on-black axis label at a fixed point 20 units along one axis. It ignores scene draw
	 * properties, so style changes leave the axis labels alone.
	 */
	private Label createCoordinateLabel(String text, float x, float y, float z,
			GraphicComponent cs) {
		Label label = new Label();
		label.selectItem(cs);
		label.setPosition(x, y, z);
		label.setText(text);
		label.setBorderColorMode(0);
		label.setBackgroundColor(Color.black);
		label.setForegroundColor(Color.white);
		label.ignoreDrawProperties(true);
		return label;
	}

	/**
	 * Must run on the event dispatch thread, which setMoleculeT arranges. Adds the component at
	 * the tree root and, if the molecule carries volumetric data, a surface from it under the
	 * molecule's node, plus a second surface when any grid value is below zero.
	 */
	private MoleculeComponent setMoleculeTInner(Molecule mol, boolean reset) throws Exception {
		if (mol == null) {
			return null;
		}
        MoleculeComponent mc = new MoleculeComponent(mol);
        mc.modifiesOrigin = reset;

        if (graphicScene.isVerbose()) {
			System.out.println("The Molecule has " + mol.getAtomCount() + " nodes.");
		}

		DefaultMutableTreeNode node = addComponent(mc, true, (GraphicComponent) null, true);

		VolumetricData vd = (VolumetricData) mol.properties().get("VOLUMETRIC_DATA");

		if (vd != null) {
			MolecularSurfaceComponent msc = new MolecularSurfaceComponent(mc, vd);
			msc.setName("Imported Gaussian cube surface");
			addComponent(msc, true, node, true);
			// Add lower surface if the grid has negative values
			boolean containsNegative = false;
			for (int i = 0; i < vd.grid.length; i++) {
				for (int j = 0; j < vd.grid[i].length; j++) {
					for (int k = 0; k < vd.grid[i][j].length; k++) {
						if (vd.grid[i][j][k] < 0) {
							containsNegative = true;
							break;
						}
					}
				}
			}

			if (containsNegative) {
				// The second surface uses the first one's threshold negated, so a threshold of
				// 0.02 gives -0.02.
				MolecularSurfaceComponent msc2 = new MolecularSurfaceComponent(mc, vd, -1 * msc.getSurfaceThreshold());
				msc2.setName("Imported Gaussian cube surface (-)");
				addComponent(msc2, true, node, true);
			}
			updateIsoSpinner();
		}
		return mc;
	}

	/**
	 * Carries the arguments into the event thread and the result or exception back out;
	 * invokeAndWait returns only after run has finished, so the caller reads complete fields.
	 */
	private class RunnableImpl implements Runnable {
		public MoleculeComponent result;
		public Exception ex;
		Molecule mol;
		boolean reset;
		RunnableImpl(Molecule mol, boolean reset) {
			this.mol = mol;
			this.reset = reset;
		}

		@Override
		public void run() {
			try {
				result = setMoleculeTInner(mol, reset);
			} catch (Exception ex) {
				this.ex = ex;
			}
		}
	}

	/**
	 * Off the event thread the work is handed to it with invokeAndWait and any exception is
	 * rethrown to the caller; on it the work runs directly, since invokeAndWait throws when called
	 * from the event dispatch thread.
	 */
	private MoleculeComponent setMoleculeT(Molecule mol, boolean reset)
			throws Exception {
		if (!SwingUtilities.isEventDispatchThread()) {
			RunnableImpl runnable = new RunnableImpl(mol, reset);
			SwingUtilities.invokeAndWait(runnable);
			if (runnable.ex != null) {
				throw runnable.ex;
			}

			return runnable.result;
		} else {
			return setMoleculeTInner(mol, reset);
		}
	}

	/**
	 * Adds the macromolecule to the scene and, when a tree exists, a subtree with one child per
	 * usable visualizer.
	 */
	private MacroMoleculeComponent setMacroMolecule(MacroMolecule m)
			throws Exception {
		MacroMoleculeComponent mmc = new MacroMoleculeComponent(m);

		graphicScene.addComponent(mmc);

		if (m != null && graphicScene.isVerbose()) {
			System.out.println("The MacroMolecule has " + m.getAtomCount() + " nodes.");
		}

		if (selectionBar != null) {
			putMMCNode(mmc);
		}
		
		return mmc;
	}

	/**
	 * Returns the clipboard content as an object, or null when reading it fails with an
	 * IOException.
	 */
	private Object getMClipboardMol() throws SecurityException {
		Object dropMol = null;

		try {
			dropMol = ClipboardHandler.getObjectFromClipboard(null);
		} catch (IOException ioe) {
		}
		return dropMol;
	}

	/**
	 * Every molecule is cloned and fused into one new Molecule, so the clipboard receives a single
	 * structure.
	 */
	private void putMolToClipboard(ArrayList mols) throws Throwable {
		Molecule mol = new Molecule();
		for (int i = 0; i < mols.size(); i++) {
			mol.fuse(((Molecule) mols.get(i)).clone());
		}
		ClipboardHandler.putMoleculeToClipboard(mol, new Properties());
	}

	/**
	 * Adds a Molecule through setMolecule or a MacroMolecule through setMacroMolecule. Any other
	 * object, null included, adds nothing, but the view is still reset and refreshed.
	 */
	public void paste(Object o) {
		try {
			if (o instanceof Molecule) {
				setMolecule((Molecule) o);
			} else if (o instanceof MacroMolecule) {
				setMacroMolecule((MacroMolecule) o);
			}
			graphicScene.resetView();
			refresh();
		} catch (Exception ex) {
			handleMyErrors(ex, "Error pasting object");
		} catch (OutOfMemoryError ome) {
			handleMyErrors(ome, "Not enough memory to complete operation. " +
					"\nEither close unnecessary components, or restart " +
					"\nthe program and increse the memory available to the JVM.");
		}
	}

	public void paste() {
		paste(getMClipboardMol());
	}

	/**
	 * Copies selected <code>Molecule</code>(s) to the clipboard.
	 */
	public void copy() {
		// The selection comes from the active cell, or from every cell when none is active; an
		// empty selection shows a warning instead.
		try {
			ArrayList molecules = getSelectedMolecules();
			if (molecules.size() > 0) {
				putMolToClipboard(molecules);
			} else {
				handleMyErrors("No molecules are selected, please select a molecule before copying to clipboard.", "Warning", JOptionPane.WARNING_MESSAGE);
			}
		} catch (Throwable t) {
			handleMyErrors(t, "Error copying object");
		}
	}

	/**
	 * Cut selected <code>Molecule</code>(s) to the clipboard.
	 */
	public void cut() {
		// Copies the selected molecules like copy, then removes each collected object: a
		// visualizer is taken out of its macromolecule, anything else out of the scene, and its
		// tree node is removed as well.
		try {
			ArrayList gcToRemove = new ArrayList();
			ArrayList molecules = getSelectedMolecules(gcToRemove);
			if (molecules.size() > 0) {
				putMolToClipboard(molecules);
                for (Object o : gcToRemove) {
                    if (o instanceof MacroMoleculeComponent.MoleculeVisualizer) {
                        MacroMoleculeComponent.MoleculeVisualizer mv = (MacroMoleculeComponent.MoleculeVisualizer) o;
                        MacroMoleculeComponent mmc = mv.getMacroMoleculeComponent();
                        if (mmc != null) {
                            mmc.removeGraphicComponent(mv);
                            updateSelectionBar(mv);
                        } else if (o instanceof GraphicComponent) {
                            GraphicComponent gc = (GraphicComponent) o;
                            graphicScene.removeComponent(gc);
                            updateSelectionBar(gc);
                        }
                    } else if (o instanceof GraphicComponent) {
                        GraphicComponent gc = (GraphicComponent) o;
                        graphicScene.removeComponent(gc);
                        updateSelectionBar(gc);
                    }
                }
				 refresh();
			} else {
				handleMyErrors("No molecules are selected, please select a molecule before cutting.", "Warning", JOptionPane.WARNING_MESSAGE);
			}
		} catch (Throwable t) {
			handleMyErrors(t, "Error cutting object");
		}
	}

	public ArrayList getSelectedMolecules() {
		return getSelectedMolecules(null);
	}

	/**
	 * Collects the molecules of selected components in the active cell, or in all cells when none
	 * is active. A non-null gcToRemove also receives the component or visualizer behind each
	 * molecule, in the same order.
	 */
	public ArrayList getSelectedMolecules(ArrayList gcToRemove) {
		ArrayList molecules = new ArrayList();
		GraphicCell cell;
		if (graphicScene.getActiveCell() == null) {
			for (int i = 0; i < graphicScene.getCellCount(); i++) {
				cell = graphicScene.getCell(i);
				molecules.addAll(getSelectedMolecules(cell, gcToRemove));
			}
		} else {
			cell = graphicScene.getActiveCell();
			molecules.addAll(getSelectedMolecules(cell, gcToRemove));
		}
		return molecules;
	}

	/**
	 * A selected macromolecule gives its whole molecule and its parts are not checked; otherwise
	 * each selected visualizer that has a molecule is taken on its own.
	 */
	private ArrayList getSelectedMolecules(GraphicCell cell, ArrayList gcToRemove) {
		GraphicComponent gc;
		ArrayList retMols = new ArrayList();
		for (Iterator i = cell.getComponentIterator(); i.hasNext();) {
			gc = (GraphicComponent) i.next();
			if (gc instanceof MoleculeComponent && gc.isSelected()) {
				retMols.add(((MoleculeComponent) gc).getMolecule());
				if (gcToRemove != null) {
					gcToRemove.add(gc);
				}
			} else if (gc instanceof MacroMoleculeComponent) {
				if (gc.isSelected()) {
					retMols.add(((MacroMoleculeComponent) gc).getMolecule());
					if (gcToRemove != null) {
						gcToRemove.add(gc);
					}
				} else {
					for (Iterator mi = ((MacroMoleculeComponent) gc).getComponentIterator(); mi.hasNext();) {
						MacroMoleculeComponent.MoleculeVisualizer mv =
								(MacroMoleculeComponent.MoleculeVisualizer) mi.next();
						if (mv.isSelected() && mv.getMolecule() != null) {
							retMols.add(mv.getMolecule());
							if (gcToRemove != null) {
								gcToRemove.add(mv);
							}
						}
					}
				}
			}
		}
		return retMols;
	}

	@Deprecated(forRemoval = true)
	@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
	public Molecule getSelectedMolecule(GraphicComponent gc) {
		// Only selected molecule and macromolecule components give a molecule; anything else gives
		// null.
		if (gc instanceof MoleculeComponent && gc.isSelected()) {
			return ((MoleculeComponent) gc).getMolecule();
		}
		if (gc instanceof MacroMoleculeComponent && gc.isSelected()) {
			return ((MacroMoleculeComponent) gc).getMolecule();
		}

		return null;
	}

	/**
	 * Shows the wait cursor and, for a non-null message, starts the progress bar with it;
	 * finishOperation undoes both. processNextEvent passes null, which changes only the cursor.
	 */
	public void startOperation(String s) {
		graphicScene.setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (s != null) {
			if (progressBar != null) {
				progressBar.setMessage(s);
				progressBar.start();
			}
			// If this is a longer operation then force a repaint
			if (s.equals("Computing surface...") || s.equals("Coloring surface...")) {
				if (toolbar != null) {
					toolbar.paintImmediately(toolbar.getBounds());
				}
				if (selectionBar != null) {
					selectionBar.paintImmediately(selectionBar.getBounds());
				}
				if (menubar != null) {
					menubar.paintImmediately(menubar.getBounds());
				}
			}
		}
	}

	private void setProgress(int p) {
		if (progressBar != null) {
			progressBar.setProgress(p);
		}
	}

	/**
	 * Finalize operation (eg stop progressbar)
	 */
	public void finishOperation() {
		graphicScene.setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (progressBar != null) {
			progressBar.stop();
		}
	}

	public void refresh() {
		// The scene is refreshed only after its GL context exists; earlier calls do nothing.
		if (graphicScene.isGLInitialized()) {
			graphicScene.refresh();
		}
	}

	/**
	 * Resets the view of the scene and refreshes it.
	 */
	public void resetView() {
		// While recording, a "Reset View" line is written before the view is reset.
		log(new Event("Reset", "View"));
		graphicScene.resetView();
		refresh();
	}

	/**
	 * Selects everything inside the bounding box, extended by 2, of each small-molecule visualizer
	 * in the active cell's macromolecules, then zooms to that selection. Does nothing without an
	 * active cell.
	 */
	public void zoomToPocket() {
		GraphicCell cell = graphicScene.getActiveCell();
		if (cell == null) {
			return;
		}

		log("ZoomToPocket");
		
		MacroMoleculeComponent.MoleculeVisualizer mv;
		GraphicComponent gc;
		for (Iterator ci = cell.getComponentIterator(); ci.hasNext();) {
			gc = (GraphicComponent) ci.next();
			if (gc instanceof MacroMoleculeComponent) {
				for (Iterator mvi = ((MacroMoleculeComponent) gc).getComponentIterator();
				     mvi.hasNext();) {
					mv = (MacroMoleculeComponent.MoleculeVisualizer) mvi.next();
					if (mv instanceof MoleculeComponent) {
						BoundingBox bb = new BoundingBox();
						bb.setWithCondition(mv.getBoundingBox());
						bb.extend(2);
						cell.selectComponentElementsInside(bb);
					}
				}
			}
		}
		zoomToPocket(cell);
	}

	/**
	 * Same pocket selection around one given molecule component, logged with its cell, component
	 * and part indices so replay can find it again.
	 */
	public void zoomToPocket(MoleculeComponent mc) {
		GraphicCell cell = graphicScene.getActiveCell();
		if (cell == null) {
			return;
		}

		UOID uoid = mc.getId();
		log("ZoomToPocket " + uoid.getCellIndex() + " " +
				uoid.getComponentIndex() + " " + uoid.getComponentPartIndex());

		BoundingBox bb = new BoundingBox();
		bb.setWithCondition(mc.getBoundingBox());
		bb.extend(2);
		cell.selectComponentElementsInside(bb);

		zoomToPocket(cell);
	}

	/**
	 * Extends the selection to whole residues in the first macromolecule of the cell only, hides
	 * everything unselected, resets the view to what remains, and then clears the selection so
	 * only the hiding stays.
	 */
	private void zoomToPocket(GraphicCell cell) {
		MacroMoleculeComponent.MoleculeVisualizer mv;
		GraphicComponent gc;
		for (Iterator ci = cell.getComponentIterator(); ci.hasNext();) {
			gc = (GraphicComponent) ci.next();
			if (gc instanceof MacroMoleculeComponent) {
				for (Iterator mvi = ((MacroMoleculeComponent) gc).getComponentIterator();
				     mvi.hasNext();) {
					mv = (MacroMoleculeComponent.MoleculeVisualizer) mvi.next();
					if (mv instanceof PolymerVisualizer) {
						((PolymerVisualizer) mv).extendSelectionToResidues();
					}
				}
				break;
			}
		}
		graphicScene.hideUnselectedComponents();
		graphicScene.resetView();
		graphicScene.clearSelection(cell.getIndex());
		graphicScene.refresh();
	}

	/**
	 * Returns the name of the first public field of Pharmacophore3D whose int value has the same
	 * type as colorID under pharmacophore coloring. Gives null when nothing matches or when a
	 * field is not an int, which makes getInt throw.
	 */
	private static String pharmaTypeToLabel(int colorID) {
		try {
			NodeColor nc = NodeColor.create(AlignmentProperties.ColoringScheme.PHARMACOPHORE);
			Field[] fields = Pharmacophore3D.class.getFields();
			Pharmacophore3D p = new Pharmacophore3D();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if (nc.isSameType(colorID, field.getInt(p))) {
					return field.getName();
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * IDs up to 62 are shifted down by one into the Dreiding label table, so 1 gives label 0; two
	 * flag values name ring centers; every other ID gives an empty string.
	 */
	private static String dreidingTypeToString(int colorID) {
		String ret = "";
		if (colorID - 1 <= 61) {
			ret = Dreiding.getDreidingAtomTypeLabel(colorID - 1);
		} else if (colorID == 0x0400) {
			ret = "ALIPHATIC_RINGCENTER";
		} else if (colorID == 0x0200) {
			ret = "AROMATIC_RINGCENTER";
		}
		return ret;
	}

	/**
	 * Picks the color table for the scheme; SAME and any scheme not listed fall back to
	 * Colors.fallbackColoring.
	 */
	private float[] getVolumeColor(ColoringScheme scheme, int colorID) {
		if (scheme == AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES) {
			return Colors.dreidingTypeToColor(colorID);
		} else if (scheme == AlignmentProperties.ColoringScheme.PHARMACOPHORE) {
			return Colors.pharmaTypeToColor(colorID);
		} else if (scheme == AlignmentProperties.ColoringScheme.ATOM_TYPES) {
			return Colors.getCPKColor(colorID);
		} else {
			return Colors.fallbackColoring(colorID);
		}
	}

	/**
	 * Surface name for a type ID under each scheme; SAME always gives "Shape only" and unlisted
	 * schemes give the number itself.
	 */
	private String getVolumeLabel(ColoringScheme scheme, int colorID) {
		if (scheme == AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES) {
			return dreidingTypeToString(colorID);
		} else if (scheme == AlignmentProperties.ColoringScheme.PHARMACOPHORE) {
			return pharmaTypeToLabel(colorID);
		} else if (scheme == AlignmentProperties.ColoringScheme.ATOM_TYPES) {
			return PeriodicSystem.getName(colorID);
		} else if (scheme == AlignmentProperties.ColoringScheme.SAME) {
			return "Shape only";
		} else {
			return Integer.toString(colorID);
		}
	}

	/**
	 * A molecule inside a macromolecule hangs its surface on the macromolecule, both for
	 * association and in the tree; a free molecule takes the surface itself.
	 */
	private void addSurfaceComponent(MoleculeComponent mc, MolecularSurfaceComponent msc) throws Exception {
		if (mc.getMacroMoleculeComponent() != null) {
			mc.getMacroMoleculeComponent().associate(msc);
		} else if (mc instanceof GraphicComponent) {
			mc.associate(msc);
		}
		if (mc.getMacroMoleculeComponent() != null) {
			addComponent(msc, true, mc.getMacroMoleculeComponent(), true);
		} else {
			addComponent(msc, true, mc, true);
		}
	}

	/**
	 * Builds a fixed alignment molecule with fast simple Gaussian volume nodes colored by the
	 * scheme, then draws its per-type volumes.
	 */
	private void computeShape(MoleculeComponent mc, ColoringScheme cScheme, float bin, float scale, float margin, float iso) throws Exception{
		AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
		amf.setNodeType(AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST);
		amf.setColor(cScheme);
		Molecule m = mc.getMolecule();
		AlignmentMolecule am = amf.create(m, AlignmentProperties.DegreeOfFreedomType.FIXED);
		computeShape(mc, am, cScheme, bin, scale, margin, iso);
	}

	/**
	 * Draws one surface per atom type found, ring centers excluded, using the given grid bin,
	 * scale and margin. In SAME mode every type shares one color chosen by the molecule's ID.
	 * Returns without change when the molecule offers nothing to visualize.
	 */
	void computeShape(MoleculeComponent mc, AlignmentMolecule am, 
            ColoringScheme cScheme, float bin, float scale, float margin, float iso) throws Exception{
		Visualizable visualizer = am.getVisualizable();
		if (visualizer == null) {
			return;
		}
		visualizer.setBin(bin);
		visualizer.setScaleVis(scale);
		visualizer.setMargin(margin);
	
		int[] t = visualizer.getDifferentTypes();
		// Without the main toolbar there is no iso spinner to show the value.
		if (isoSpinner != null) {
			isoSpinner.setValue(iso);
		}
		for (int i = 0; i < t.length; i++) {
			if (NodeColor.isAliphaticRingCenter(t[i]) || NodeColor.isAromaticRingCenter(t[i])) {
				continue;
			}
			
			VolumetricData v = visualizer.volData(t[i]);               
			MolecularSurfaceComponent msc = new MolecularSurfaceComponent(mc, v);
			String label = getVolumeLabel(cScheme, t[i]);
			int colorID = t[i];
			if (cScheme == AlignmentProperties.ColoringScheme.SAME) {
				colorID = am.getMolID();
			}
				
			float[] c = getVolumeColor(cScheme, colorID);
			msc.setColor(c[0], c[1], c[2]);
			msc.setName(label);
			addSurfaceComponent(mc, msc);
		}
	}

	/**
	 * Computes volume overlap of two molecules
	 */
	public void computeShapeOverlap(AlignmentForMSpace.AlignmentResultMoleculeComponent mc, float bin, float scale, float margin, float iso) throws Exception{
		// Draws each molecule's own shape under the result node, then one surface per type pair of
		// the two molecules' overlap grid, named and colored by the pair's first type. More than
		// two molecules is refused with an error dialog.
		Collection<AlignmentMolecule> molecules = mc.getMolecules();
		if (molecules.size() > 2) {
			graphicScene.getEventHandler().handleMyErrors(
				"Cannot handle more than two molecule.",
				"Volume creation error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		AlignmentMolecule[] molArray = new AlignmentMolecule[molecules.size()];
		molecules.toArray(molArray);

		ColoringScheme cScheme = mc.getColoringScheme();

		//individual molecule volumes
		for (int i = 0; i < molArray.length; i++) {
			// Each molecule gets its own component under the result node, added with
			// shouldBeVisible false.
			MoleculeComponent mc1 = new MoleculeComponent(molArray[i].getMoleculeOrig());
			addComponent(mc1, true, mc, false); // adds it to th tree

			computeShape(mc1, molArray[i], cScheme, bin, scale, margin, iso);
		}

		// The overlap uses the first two molecules, so this path expects exactly two.
		VolumeOverlapGrid v = new VolumeOverlapGrid(molArray[0], molArray[1]);
		if (isoSpinner != null) {
			isoSpinner.setValue(iso);
		}
		v.setBin(bin);
		v.setScaleVis(scale);
		v.setMargin(margin);
		v.update();
		
		VolumeOverlapGrid.TypePairIterator it = v.getIterator();
		it.reset();
		while (it.hasNext()) {
			int[] p = it.next();

			// filter ring atoms. A benzol gives way too many types 
			// and does not produce any useful result in this case.
			if (NodeColor.isAliphaticRingCenter(p[0]) || 
			NodeColor.isAromaticRingCenter(p[0]) ||
			NodeColor.isAliphaticRingCenter(p[1]) ||
			NodeColor.isAromaticRingCenter(p[1])
			) {
			continue;
		}


		VolumetricData vol = v.volData(p[0], p[1]);


		MolecularSurfaceComponent msc = new MolecularSurfaceComponent(mc, vol);
			String label = getVolumeLabel(cScheme, p[0]);
		int colorID = p[0];
		if (cScheme == AlignmentProperties.ColoringScheme.SAME) {
			colorID = molArray.length; // mark that is it more than one molecule
		}	
			
			float[] c = getVolumeColor(cScheme, colorID);
			msc.setColor(c[0], c[1], c[2]);
			msc.setName(label);
			addSurfaceComponent(mc, msc);
		}
	}

	/**
	 * Show the ranged volume of this molecule
	 */
	public void computeShape(MacroMoleculeComponent.MoleculeVisualizer mv, String type) throws Exception{
		// Turns the type string into a coloring scheme, falling back to EXTENDED_ATOMTYPES for
		// unknown text, and reads bin, scale, margin and iso from the settings provider. An
		// alignment result gets the overlap view, which uses the result's own scheme, not the
		// parsed one; any other visualizer is cast to MoleculeComponent.
		startOperation("Computing surface...");
		if (isoSpinner != null) {
			isoSpinner.setEnabled(true);
		}
		float bin = DrawableFactory.GetSettingsProvider().GetVolDataBin();
		float scale = DrawableFactory.GetSettingsProvider().GetVolDataScale();
		float margin = DrawableFactory.GetSettingsProvider().GetVolDataMargin();
		float iso = DrawableFactory.GetSettingsProvider().GetIsoPropForVolData();

		ColoringScheme cScheme;
		if (type.equals(AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES.toString())) {
			cScheme = AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES;
		} else if (type.equals(AlignmentProperties.ColoringScheme.ATOM_TYPES.toString())) {
			cScheme = AlignmentProperties.ColoringScheme.ATOM_TYPES;
		} else if (type.equals(AlignmentProperties.ColoringScheme.SAME.toString())) {
			cScheme = AlignmentProperties.ColoringScheme.SAME;
		} else if (type.equals(AlignmentProperties.ColoringScheme.PHARMACOPHORE.toString())) {
			cScheme = AlignmentProperties.ColoringScheme.PHARMACOPHORE;
		} else {
			cScheme = AlignmentProperties.ColoringScheme.EXTENDED_ATOMTYPES;
		}

		if (mv instanceof  AlignmentForMSpace.AlignmentResultMoleculeComponent) {
			computeShapeOverlap((AlignmentForMSpace.AlignmentResultMoleculeComponent) mv,
					bin,scale, margin, iso);
		} else {
			computeShape((MoleculeComponent)mv,
					cScheme,
					bin, scale, margin, iso);
		}
		finishOperation();
	}

	/**
	 * Computes the surface of the active cell.
	 */

	public MolecularSurfaceComponent computeSurface(String surfaceType) {
		// Surface for the content of the active cell, see computeSurfaceT; the palette chooser is
		// rechecked afterwards.
		startOperation("Computing surface...");
		MolecularSurfaceComponent msc = computeSurfaceT(surfaceType);
		this.checkPaletteChooser();
		finishOperation();
		return msc;
	}

	/**
	 * Computes the surface of the given component.
	 */
	public MolecularSurfaceComponent computeSurface(MacroMoleculeComponent.MoleculeVisualizer mv, String surfaceType) {
		startOperation("Computing surface...");
		MolecularSurfaceComponent msc = computeSurfaceT(mv, surfaceType);
		this.checkPaletteChooser();
		finishOperation();
		return msc;
	}

	/**
	 * Counts the active cell's standalone molecules, visible small-molecule visualizers, and
	 * macromolecules with a visible polymer. Exactly one count with a known molecule gives a
	 * single-molecule surface; otherwise the first macromolecule with visible polymers gets one
	 * surface over all of them. Returns null with no active cell, no match or an error.
	 */
	private MolecularSurfaceComponent computeSurfaceT(String surfaceType) {
		try {
			GraphicCell cell = graphicScene.getActiveCell();
			if (cell == null) {
				finishOperation();
				return null;
			}
			ArrayList polywrap = new ArrayList();
			String name = "";
			//determine if molcule count with one polymer is 1 to rollback to mv surface creation
			int molcount=0;
			MoleculeComponent mc=null;
			for (int ci=0;ci<cell.getComponentCount();ci++) {
				if (cell.getComponent(ci) instanceof MoleculeComponent) {
					molcount++;
					mc=(MoleculeComponent)cell.getComponent(ci);
				} else
				if (cell.getComponent(ci) instanceof MacroMoleculeComponent) {
					// Scanning a macromolecule stops at its first visible polymer; such a
					// macromolecule counts once and clears mc, so a polymer next to a ligand never
					// takes the single-molecule path.
					int visiblepolymers=0;
					Iterator mmcci = ((MacroMoleculeComponent)cell.getComponent(ci)).getComponentIterator();
					while (mmcci.hasNext()) {
						MacroMoleculeComponent.MoleculeVisualizer mv = (MacroMoleculeComponent.MoleculeVisualizer) mmcci.next();
						if ((mv instanceof PolymerVisualizer) && (mv.isVisible())) {
								visiblepolymers++;
								break;
						} else
						if ((mv instanceof MoleculeComponent) && (mv.isVisible())) {
							mc=(MoleculeComponent)mv;
							molcount++;
						}
					} 
					if (visiblepolymers>0) {
						mc=null;
						molcount++;
					}
				}
			}
			// Example: a cell holding a lone ligand gives molcount 1 with mc set, so the surface
			// is built around that ligand only.
			if  ((molcount==1) && (mc!=null)) {
				return computeSurfaceT(mc,surfaceType);
			}
			
			for (int ci = 0; ci < cell.getComponentCount(); ci++) {
				GraphicComponent gc = cell.getComponent(ci);
				if (gc instanceof MacroMoleculeComponent) {
					polywrap.clear();
					int polymerCount = 0;
					MacroMoleculeComponent mmc = (MacroMoleculeComponent) gc;
					for (int i = 0; i < mmc.getComponents().size(); i++) {
						Object comp = mmc.getComponents().get(i);
						if ((comp instanceof PolymerVisualizer) &&
						(((PolymerVisualizer) comp).isVisible())) {
							polywrap.add(comp);
							// Names are joined with ", " and the trailing separator cut
							// afterwards, so "A, B, " becomes "A, B".
							name += ((PolymerVisualizer) comp).getName() + ", ";
							polymerCount++;
						}
					}
					if (polymerCount != 0) {
						if (name.length() > 2) {
							name = name.substring(0, name.length() - 2);
						}
						MolecularSurfaceComponent msc = new MolecularSurfaceComponent(polywrap);
						msc.setProgressBar(progressBar);
						// The surface copies the scene's quality, probe radius, simplification and
						// resolution properties as they are when it is created.
						msc.setDrawProperty("Quality", graphicScene.getDrawProperty("Quality"));
						msc.setDrawProperty("Surface.ProbeRadius", graphicScene.getDrawProperty("Surface.ProbeRadius"));
						msc.setDrawProperty("Surface.Simplification", graphicScene.getDrawProperty("Surface.Simplification"));
						msc.setDrawProperty("Surface.AutoResolution", graphicScene.getDrawProperty("Surface.AutoResolution"));
						msc.setDrawProperty("Surface.Resolution", graphicScene.getDrawProperty("Surface.Resolution"));
						msc.setSurfaceType(surfaceType);
						msc.setName(surfaceType + " surface of " + name);
						gc.associate(msc);
						addComponent(msc, true, gc, true);
						return msc;
					}
				}
			}
		} catch (Exception e) {
			this.handleMyErrors(e, "Error creating surface.");
		} catch (OutOfMemoryError ome) {
			this.handleMyErrors(ome, "Not enough memory to complete operation. \n" +
					"Either close unnecessary components, or restart \n" +
					"the program and increse the memory available to the JVM.");
		}
		return null;
	}

	/**
	 * Surface of one visualizer, linked to its macromolecule when it has one and otherwise to the
	 * visualizer itself, which is then cast to MoleculeComponent for the tree.
	 */
	private MolecularSurfaceComponent computeSurfaceT(MacroMoleculeComponent.MoleculeVisualizer mv, String surfaceType) {
		try {
			ArrayList molArray = new ArrayList();
			molArray.add(mv);
			MolecularSurfaceComponent msc = new MolecularSurfaceComponent(molArray);
			msc.setProgressBar(progressBar);
			msc.setDrawProperty("Quality", graphicScene.getDrawProperty("Quality"));
			msc.setDrawProperty("Surface.ProbeRadius", graphicScene.getDrawProperty("Surface.ProbeRadius"));
			msc.setDrawProperty("Surface.Simplification", graphicScene.getDrawProperty("Surface.Simplification"));
			msc.setDrawProperty("Surface.AutoResolution", graphicScene.getDrawProperty("Surface.AutoResolution"));
			msc.setDrawProperty("Surface.Resolution", graphicScene.getDrawProperty("Surface.Resolution"));
			msc.setSurfaceType(surfaceType);
			if (mv.getMacroMoleculeComponent() != null) {
				mv.getMacroMoleculeComponent().associate(msc);
			} else if (mv instanceof GraphicComponent) {
				((GraphicComponent)mv).associate(msc);
			}
			msc.setName(surfaceType + " surface of " + mv.getName());
			if (mv.getMacroMoleculeComponent() != null) {
				addComponent(msc, true, mv.getMacroMoleculeComponent(), true);
			} else {
				addComponent(msc, true, (MoleculeComponent) mv, true);
			}
			return msc;
		} catch (Exception e) {
			this.handleMyErrors(e, "Error creating surface.");
		} catch (OutOfMemoryError ome) {
			this.handleMyErrors(ome, "Not enough memory to complete operation. \n" +
					"Either close unnecessary components, or restart \n" +
					"the program and increse the memory available to the JVM.");
		}
		return null;
	}

	/**
	 * Simplifies the given surface.
	 */
	public void surfaceSimplification(MolecularSurfaceComponent msc) {
		// On failure the cursor and progress bar are reset inside handleMyErrors instead of by
		// finishOperation here.
		startOperation("Computing surface...");
		try {
			msc.setProgressBar(progressBar);
			msc.surfaceSimplification();
			refresh();
			finishOperation();
		} catch (Exception e) {
			this.handleMyErrors(e, "Error during surface simplification");
		} catch (OutOfMemoryError ome) {
			this.handleMyErrors(ome, "Not enough memory to complete operation. \n" +
					"Either close unnecessary components, or restart \n" +
					"the program and increse the memory available to the JVM.");
		}
	}

	/**
	 * Colores the selected or all surfaces.
	 */
	private boolean coloringSurface(UsableObject uo, Event evt) {
		// Without an object the property is set scene-wide with the event's range; otherwise on
		// that object only. Returns false after reporting a failure.
		try {
			startOperation("Coloring surface...");
			if (uo == null) {
				graphicScene.setDrawProperty(evt.getEventID(), evt.getEventValue(), evt.getEventRange());
			} else {
				uo.setDrawProperty(evt.getEventID(), evt.getEventValue());
			}
			this.checkPaletteChooser();
			finishOperation();
			refresh();
			return true;
		} catch (Exception e) {
			this.handleMyErrors(e, "Error during surface coloring");
		} catch (OutOfMemoryError ome) {
			this.handleMyErrors(ome, "Not enough memory to complete operation. \n" +
					"Either close unnecessary components, or restart \n" +
					"the program and increse the memory available to the JVM.");
		}
		return false;
	}

	/**
	 * Enables the chooser while any surface in any cell has its color mapper on and disables it
	 * otherwise, touching it only when the state changes. While enabled its range is refreshed
	 * from the active cell.
	 */
	void checkPaletteChooser() {
		if (paletteChooser == null) {
			return;
		}
		boolean shouldBeEnabled = false;
		for (int i = 0; i < graphicScene.getCellCount(); i++) {
			Iterator ci = graphicScene.getCell(i).getComponentIterator();
			while (ci.hasNext()) {
				Object component = ci.next();
				if (component instanceof MolecularSurfaceComponent) {
					if (((MolecularSurfaceComponent) component).isColorMapperEnabled()) {
						shouldBeEnabled = true;
						break;
					}
				}
			}
		}
		if (shouldBeEnabled && !paletteChooser.isEnabled()) {
			paletteChooser.setEnabled(true);
		} else if (!shouldBeEnabled && paletteChooser.isEnabled()) {
			paletteChooser.setEnabled(false);
		}
		if (shouldBeEnabled) {
			updateMappedPropertyValues();
		}
	}

	/**
	 * Same enable rule as the palette chooser, keyed on surface type 5 in any cell.
	 */
	public void updateIsoSpinner() {
		if (isoSpinner == null) {
			return;
		}
		boolean shouldBeEnabled = false;
		for (int i = 0; i < graphicScene.getCellCount(); i++) {
			Iterator ci = graphicScene.getCell(i).getComponentIterator();
			while (ci.hasNext()) {
				Object component = ci.next();
				if (component instanceof MolecularSurfaceComponent) {
					if (((MolecularSurfaceComponent) component).getSurfaceType() == 5) {
						shouldBeEnabled = true;
						break;
					}
				}
			}
		}
		if (shouldBeEnabled && !isoSpinner.isEnabled()) {
			isoSpinner.setEnabled(true);
		} else if (!shouldBeEnabled && isoSpinner.isEnabled()) {
			isoSpinner.setEnabled(false);
		}
	}

	/**
	 * Changes the pallete of all the surfaces.
	 * @param palette the new palette
	 */
	public void changePalette(int palette) {
		// Nothing to do in an empty scene; otherwise every surface in every cell takes the palette
		// ID.
		if (graphicScene.getGraphicComponentCount() == 0) {
			return;
		}
		for (int i = 0; i < graphicScene.getCellCount(); i++) {
			GraphicCell cell = graphicScene.getCell(i);
			Iterator ci = cell.getComponentIterator();
			while (ci.hasNext()) {
				GraphicComponent gc = (GraphicComponent) ci.next();
				if (gc instanceof MolecularSurfaceComponent) {
					((MolecularSurfaceComponent) gc).setPalette(palette);
				}
			}
		}
		this.refresh();
	}

	/**
	 * Spans the smallest minimum and largest maximum of the mapped values over the active cell's
	 * surfaces, so ranges -1..2 and 0..5 give -1..5; the first surface sets the start values.
	 * Without surfaces both stay 0.
	 */
	private void updateMappedPropertyValues() {
		if (paletteChooser == null) {
			return;
		}
		double min = 0.0;
		double max = 0.0;
		int i = 0;
		GraphicCell cell = graphicScene.getActiveCell();
		Iterator ci = cell.getComponentIterator();
		while (ci.hasNext()) {
			GraphicComponent gc = (GraphicComponent) ci.next();
			if (gc instanceof MolecularSurfaceComponent) {
				double minep = ((MolecularSurfaceComponent) gc).getMinimumMappedValue();
				double maxep = ((MolecularSurfaceComponent) gc).getMaximumMappedValue();
				if (i == 0) {
					min = minep;
					max = maxep;
				} else {
					if (min > minep) {
						min = minep;
					}
					if (max < maxep) {
						max = maxep;
					}
				}
				i++;
			}
		}
		paletteChooser.setMinimum(min);
		paletteChooser.setMaximum(max);
	}

	@Deprecated(forRemoval = true)
	@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
	public void showSecondaryStructure() {
		// Adds a secondary structure view under every macromolecule of the active cell; each call
		// adds new views beside earlier ones.
		try {
			GraphicCell cell = graphicScene.getActiveCell();
			if (cell != null) {
				for (int ci = 0; ci < cell.getComponentCount(); ci++) {
					if (cell.getComponent(ci) instanceof MacroMoleculeComponent) {
						SecondaryStructureComponent ssc = new SecondaryStructureComponent((MacroMoleculeComponent) cell.getComponent(ci));
						ssc.setName("Secondary structure");
						cell.getComponent(ci).associate(ssc);
						addComponent(ssc, true, cell.getComponent(ci), true);
					}
				}
			}
		} catch (Exception e) {
			this.handleMyErrors(e, "Error showing secondary structure");
		} catch (OutOfMemoryError ome) {
			this.handleMyErrors(ome, "Not enough memory to complete operation. \n" +
					"Either close unnecessary components, or restart \n" +
					"the program and increse the memory available to the JVM.");
		}
	}

	/**
	 * Shows a user-specified type of secondary structure on the macromolecule
	 * components of the active cell.
	 * @param type The type of secondary structure to display.
	 */
	public void showSecondaryStructure(String type) {
		// Same as above, then sets the requested draw type on each view after it has been added.
		try {
			GraphicCell cell = graphicScene.getActiveCell();
			if (cell != null) {
				for (int ci = 0; ci < cell.getComponentCount(); ci++) {
					if (cell.getComponent(ci) instanceof MacroMoleculeComponent) {
						SecondaryStructureComponent ssc =
								new SecondaryStructureComponent((MacroMoleculeComponent)cell.getComponent(ci));
						ssc.setName("Secondary structure");
						cell.getComponent(ci).associate(ssc);
						addComponent(ssc, true, cell.getComponent(ci), true);
						ssc.setDrawProperty("SecondaryStructure.DrawType", type);
					}
				}
			}
		}
		catch (Exception e) {
			handleMyErrors(e, "Error showing secondary structure");
		} catch (OutOfMemoryError ome) {
			handleMyErrors(ome, "Not enough memory to complete operation. \n" +
							"Either close unnecessary components, or restart \nthe program and increse the memory" +
							" available to the JVM.");
		}
	}

	/**
	 * Returns a usable object related to a unique object ID
	 * @param id A UOID which uniquely identifies a usable object
	 * @return  The usable object which correspons to the given ID
	 * */
	@Deprecated(forRemoval = true)
	@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
	public UsableObject getUsableObject(UOID id) {

		// Part index -1 addresses the whole component; any other index is resolved by the
		// component itself.
		GraphicComponent gc = graphicScene.getGraphicComponent(id);
		if (id.getComponentPartIndex() == -1)
			return gc;
		return gc.getUsableObject(id);
	}


	public void clearSelectionBar() {
		if (selectionBar != null)
			selectionBar.clear();
	}

	/**
	 * Updates the GUI tree that displays the hierarchy of objects in the scene
	 * @param userObject The userobject whose node should be removed from the tree.
	 * Top-level nodes and their direct children are searched.
	 * */

	public void updateSelectionBar(Object userObject) {
		// Removes the first node, among top-level nodes and their direct children, whose user
		// object is the given object by identity; deeper nodes are not searched.
		if (selectionBar == null)//No nodes to update.
			return;
		for (int i = 0; i < selectionBar.getRootNode().getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)selectionBar.getRootNode().getChildAt(i);
			UsableObject uo = (UsableObject)child.getUserObject();
			if (uo == userObject) {
				selectionBar.removeNode(child);//Search in the parents.
				return;
			}
			else if (child.getChildCount() > 0) {
				for (int j = 0; j < child.getChildCount(); j++) {
					DefaultMutableTreeNode c = (DefaultMutableTreeNode)child.getChildAt(j);
					UsableObject cuo = (UsableObject)c.getUserObject();
					if (cuo == userObject) {
						selectionBar.removeNode(c);//Search in the children.
						return;
					}
				}
			}
		}
	}

	/**
	 * Variant keyed by component: a top-level node matches when its object's graphic component is
	 * gc, a child only when its object is gc itself.
	 */
	public void updateSelectionBar(GraphicComponent gc) {
		if (selectionBar == null)//No nodes to update.
			return;
		for (int i = 0; i < selectionBar.getRootNode().getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)selectionBar.getRootNode().getChildAt(i);
			UsableObject uo = (UsableObject)child.getUserObject();
			if (uo.getGraphicComponent() == gc) {
				selectionBar.removeNode(child);//Search in the parents.
				return;
			}
			else if (child.getChildCount() > 0) {
				for (int j = 0; j < child.getChildCount(); j++) {
					DefaultMutableTreeNode c = (DefaultMutableTreeNode)child.getChildAt(j);
					UsableObject cuo = (UsableObject)c.getUserObject();
					if (cuo == gc) {
						selectionBar.removeNode(c);//Search in the children.
						return;
					}
				}
			}
		}
	}

	/**
	 * Drops every top-level or second-level node whose graphic component is no longer in the
	 * scene; the index steps back after a removal so the node that moved into that position is
	 * checked too.
	 */
	public void updateSelectionBar() {
		if (selectionBar == null)//No nodes to update.
			return;
		for (int i = 0; i < selectionBar.getRootNode().getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)selectionBar.getRootNode().getChildAt(i);
			UsableObject uo = (UsableObject)child.getUserObject();
			if (uo.isGraphicComponent() && !graphicScene.containsComponent(uo.getGraphicComponent())) {
				selectionBar.removeNode(child);//Search in the parents.
				i--;
			}
			if (child.getChildCount() > 0) {
				for (int j = 0; j < child.getChildCount(); j++) {
					DefaultMutableTreeNode c = (DefaultMutableTreeNode)child.getChildAt(j);
					UsableObject cuo = (UsableObject)c.getUserObject();
					if (cuo.isGraphicComponent() && !graphicScene.containsComponent(cuo.getGraphicComponent())) {
						selectionBar.removeNode(c);//Search in the children.
						j--;
					}
				}
			}
		}
	}

	/**
	 * Picking a tree node activates the cell that holds its component.
	 */
	public void selectionOccured(DefaultMutableTreeNode node) {
		UsableObject uo = (UsableObject)node.getUserObject();
		graphicScene.activateContainerCell(uo.getGraphicComponent());
		refresh();
	}

	/**
	 * Toggles visibility, records a setVisible line that replay reads back in processOtherEvent,
	 * and returns the new state for the icon.
	 */
	public boolean iconClicked(DefaultMutableTreeNode node) {
		UsableObject uo = (UsableObject)node.getUserObject();
		uo.setVisible(!uo.isVisible());
		registerEvent("setVisible", "" + uo.isVisible(), uo);
		refresh();
		return uo.isVisible();
	}

	/**
	 * Dragging across tree icons sets each passed node to one state; the event is recorded even
	 * when the state did not change.
	 */
	public void iconDragged(DefaultMutableTreeNode node, boolean state) {
		UsableObject uo = (UsableObject)node.getUserObject();
		if (uo.isVisible() != state)
			uo.setVisible(state);
		registerEvent("setVisible", "" + uo.isVisible(), uo);
	}

	public void clearHighLighting(DefaultMutableTreeNode node, boolean needsRefresh) {}

	/**
	 * Adds the name of the MacromoleculeComponent as a node to the selection tree.
	 */
	private void putMMCNode(MacroMoleculeComponent mmc) {
		// Only visualizers that are UsableObjects get child nodes under the macromolecule.
		DefaultMutableTreeNode subtree = new DefaultMutableTreeNode(mmc);
		Iterator ci = mmc.getComponentIterator();
		while (ci.hasNext()) {
			MacroMoleculeComponent.MoleculeVisualizer mmv =
				(MacroMoleculeComponent.MoleculeVisualizer)ci.next();
			if (mmv instanceof UsableObject) {
				subtree.add(new DefaultMutableTreeNode(mmv));
			}
		}
		selectionBar.addSubTreeToParent(subtree);
	}

	/**
	 * Refreshes the selection bar, ensures the appropriate icon and text visualization.
	 */
	private void refreshSelectionBar() {
		if (selectionBar == null)
			return;
		selectionBar.refreshTree();
	}

	/**
	 * Notifies the objects processing the user's events on the scene, that the scene's
	 * actual size has changed.
	 */
	public void sceneSizeChanged() {
		// The rotation area's vertical origin is the viewport height minus the cell top, the same
		// form processMouseEvent and processDrag use.
		rotationModel.setSceneSize(graphicScene.getCellLeft(), graphicScene.getViewportHeight() - graphicScene.getCellTop(),
								   graphicScene.getCellWidth(), graphicScene.getCellHeight());
		translationModel.setSceneSize(graphicScene.getCellWidth(), graphicScene.getCellHeight());
	}

	/**
	 * Does this event require the measurement of its framerate after processing?
	 */
	private boolean requiresFrameRateMeasure(Event evt) {

		// IDs are compared ignoring case, except DrawType, which matches any ID ending in it with
		// exact case.
		String id = evt.getEventID();

		if (id.equalsIgnoreCase("hide"))
			return true;
		if (id.equalsIgnoreCase("show"))
			return true;
		if (id.equalsIgnoreCase("close"))
			return true;
		if (id.equalsIgnoreCase("quality"))
			return true;
		if (id.endsWith("DrawType"))
			return true;
		if (id.equalsIgnoreCase("depthcue"))
			return true;

		return false;
	}

	/**
	 * Writes nothing unless recording; a write failure is reported, not thrown.
	 */
	private void log(Event evt) {
		if (!log)
			return;
		try {
			logHandler.record(evt);
		}
		catch (Exception e){
			handleMyErrors(e, "Error during event log");
		}
	}

	private void log(String s) {
		if (!log)
			return;
		try {
			logHandler.record(s);
		}
		catch (Exception e){
			handleMyErrors(e, "Error during event log");
		}
	}

	/**
	 * Line: the type, the element count, then five numbers per element: cell, component, part ID,
	 * element type and element index. record(String) adds the "--" prefix, and replay reads the
	 * same five numbers back through getComponentElement.
	 */
	private void logMonitor(String type, Monitor monitor) {
		if (!log)
			return;
		String s = type;
		ComponentElement[] elements = monitor.getSelectedElements();
		s += " " + elements.length;
		for (int i = 0; i < elements.length; i++) {
			ComponentElement ce = elements[i];
			UOID gcID = ce.getComponent().getId();
            s += " " + gcID.getCellIndex() + " " + gcID.getComponentIndex();
            s += " " + ce.getComponentPartId() + " " + ce.getElementType() + " " + ce.getElementIndex();
		}
		log(s);
	}

	/**
	 * Line: type count, type names, then x, y and z. An acceptor and donor at (1, 2, 3) gives
	 * "PharmacophorePoint 2 Acceptor Donor 1.0 2.0 3.0", the form addPharmacophorePoint reads
	 * back.
	 */
	private void logPharmacophorePoint(PharmacophorePoint pp) {
		if (!log)
			return;

		String s = "PharmacophorePoint ";

		String types = "";
		int typeCount = 0;

		if (pp.isAcceptor()) {
			types += " Acceptor";
			typeCount++;
		}
		if (pp.isDonor()) {
			types += " Donor";
			typeCount++;
		}
		if (pp.isAnionic()) {
			types += " Anionic";
			typeCount++;
		}
		if (pp.isCationic()) {
			types += " Cationic";
			typeCount++;
		}
		if (pp.isAromatic()) {
			types += " Aromatic";
			typeCount++;
		}
		if (pp.isExcluded()) {
			types += " Excluded";
			typeCount++;
		}
		if (pp.isHydrophobic()) {
			types += " Hydrophobic";
			typeCount++;
		}

		s += typeCount;
		s += types;
		float c[] = new float[3];
		pp.getCoordinates(null, c);
		s += " " + c[0] + " " + c[1] + " " + c[2];

		log(s);
	}

	/**
	 * Logs an event that has occured with the given eventID, eventValue and UsableObject info.
	 */
	public void registerEvent(String eventID, String eventValue, UsableObject uo) {
		// Line: ID, value, then cell, component and part indices; processOtherEvent reads
		// setVisible lines in this order.
		UOID id = uo.getId();
		log(eventID + " " + eventValue + " " + id.getCellIndex() + " " + id.getComponentIndex() + " " +
				id.getComponentPartIndex());
	}

	/**
	 * Processes the next event in the event queue
	 */
	public boolean processNextEvent() {

		// Handles one queued event. Returns false when the queue is empty, for a popup click, or
		// when a handler reports failure. Animate, mouse, component and ExportImage events leave
		// before the callbacks and the scene-wide branches run.
		Event evt = getEventFromQueue();
		if (evt == null)
			return false;

		// Animate only turns the scene by rotationAngle about the second axis; it is neither
		// logged nor shown with the wait cursor.
		if (evt.getEventID().equals("Animate")) {
			graphicScene.rotate(0.0, rotationAngle, 0.0);
			return true;
		}

		// Every other event is logged before it runs, including events that then fail.
		log(evt);

		if (evt.getEventID().startsWith("mouse"))
			return processMouseEvent(evt);

		// A null message only sets the wait cursor; finishOperation at the end restores it.
		startOperation(null);

		// range 3: the event belongs to a single component
		if (evt.getEventRange() == 3)
			return processComponentEvent(evt);

		// Returns the saveImage result directly; saveImage sets and resets its own cursor.
		if (evt.getEventID().equals("ExportImage"))
			return saveImage(evt.getEventValue());

		// Callbacks see each scene-wide event before the branches below act on it.
		for (CallbackIface callback : processEventCallbacks) {
			callback.callback(evt.getEventID(), evt.getEventValue());
		}

		if (evt.getEventID().equalsIgnoreCase("Reset")) {
			// View and Active both reset the view, All resets the whole scene, and any other value
			// does nothing.
			if (evt.getEventValue().equals("View") || evt.getEventValue().equals("Active"))
				graphicScene.resetView();
			else if (evt.getEventValue().equals("All"))
				graphicScene.resetAll();
		}
		else if (evt.getEventID().equalsIgnoreCase("Layout")) {
			try {
				// Any value other than Add row, Add column and Delete row removes a column.
				if (evt.getEventValue().equalsIgnoreCase("Add row"))
					graphicScene.setSceneSize(graphicScene.getRowCount() + 1, graphicScene.getColumnCount());
				else if (evt.getEventValue().equalsIgnoreCase("Add column"))
					graphicScene.setSceneSize(graphicScene.getRowCount(), graphicScene.getColumnCount() + 1);
				else if (evt.getEventValue().equalsIgnoreCase("Delete row"))
					graphicScene.setSceneSize(graphicScene.getRowCount() - 1, graphicScene.getColumnCount());
				else
					graphicScene.setSceneSize(graphicScene.getRowCount(), graphicScene.getColumnCount() - 1);
				// The tree names each molecule by its cell number, which the new layout changes.
				refreshSelectionBar();
			}
			catch (Exception e) {
				handleMyErrors(e, "Error changing layout");
				return false;
			}
		}
		else if (evt.getEventID().equalsIgnoreCase("ShowSurface")) {
			computeSurface(evt.getEventValue());
		}
		else if (evt.getEventID().equalsIgnoreCase("ShowSecondaryStructure")) {
			showSecondaryStructure(evt.getEventValue());
		}
		else {
			// A palette event also reaches setDrawProperty below, while a color type event goes
			// wholly to coloringSurface and returns its result.
			if (evt.getEventID().equals("Surface.Palette")) {
				if (paletteChooser != null)
					paletteChooser.setPalette(ColorPaletteUtil.getBuiltInPaletteId(evt.getEventValue()));
			}
			else if (evt.getEventID().equals("Surface.ColorType")) {
				return coloringSurface(null, evt);
			}
			try {
				// Colors.* events first update the shared color tables through setColors, then are
				// stored as a property like any other.
				if (evt.getEventID().startsWith("Colors.")){
					setColors(evt.getEventID(), evt.getEventValue());
				}
				graphicScene.setDrawProperty(evt.getEventID(), evt.getEventValue(), evt.getEventRange());
				if (evt.getEventID().endsWith(".Color") || evt.getEventID().endsWith(".ColorType"))
					refreshSelectionBar();
				// Any Depthcue.* setting turns depth cueing on when it was off or unset, and ticks
				// the menu item if there is a menu bar.
				if (evt.getEventID().startsWith("Depthcue.")){
			        String dc = graphicScene.getDrawProperty("Depthcue");
			        if (dc == null || dc.equalsIgnoreCase("false")){
			        	graphicScene.setDrawProperty("Depthcue", "true");
	                    if (menubar != null){
	                        menubar.setDepthcue(true);
	                    }
			        }
		        }
			}
			catch (Exception e) {
				handleMyErrors(e, "Error setting draw property: " + evt.getEventID() + ", " + evt.getEventValue());
				return false;
			} catch (OutOfMemoryError ome) {
				handleMyErrors(ome, "Not enough memory to complete operation. \n" +
								"Either close unnecessary components, or restart \nthe program and increse the memory" +
								" available to the JVM.");
				return false;
			}
			if (requiresFrameRateMeasure(evt))
				graphicScene.measureFrameRate();
		}

		finishOperation();

		return true;
	}

	/**
	 * Processes an event which was triggered by a graphic component
	 * @param evt The event sent by the GraphicComponent
	 * @return true if the event finished successfully.
	 */
	private boolean processComponentEvent(Event evt) {
		// evt.getComponent() must be a UsableObject, and for ShowSurface also a
		// MoleculeVisualizer. Failures are reported and give false.
		try {
			UsableObject uo = (UsableObject)evt.getComponent();
			if (evt.getEventID().equals("ShowSurface"))
				computeSurface((MacroMoleculeComponent.MoleculeVisualizer)uo, evt.getEventValue());
			else {
				if (evt.getEventID().equals("Surface.ColorType")) {
					return coloringSurface(uo, evt);
				}
				else
					uo.setDrawProperty(evt.getEventID(), evt.getEventValue());
			}
			if (evt.getEventID().endsWith(".Color") || evt.getEventID().endsWith(".ColorType"))
				refreshSelectionBar();
			if (requiresFrameRateMeasure(evt))
				graphicScene.measureFrameRate();
			finishOperation();
		}
		catch (Exception e) {
			handleMyErrors(e, "Error caused by setting " + evt.getEventID() + ", " + evt.getEventValue());
			return false;
		} catch (OutOfMemoryError ome) {
			handleMyErrors(ome, "Not enough memory to complete operation. \n" +
							"Either close unnecessary components, or restart \nthe program and increse the memory" +
							" available to the JVM.");
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the event was taken; popup clicks and unknown IDs return false.
	 */
	private boolean processMouseEvent(Event evt) {
		if (evt.getEventID().equalsIgnoreCase("mouseDragged")) {
			MouseEvent mevt = (MouseEvent)evt.getEvent();
			processDrag(mevt);
			return true;
		}
		else if (evt.getEventID().equalsIgnoreCase("mousePressed")) {
			MouseEvent mevt = (MouseEvent)evt.getEvent();
			// Antialiasing is switched off on a press when antialiasDisable is set, and the menu
			// mirrors the change.
			if (graphicScene.isAntialiasEnabled() && antialiasDisable) {
				graphicScene.setAntialias(false);

				if (menubar != null) {
					menubar.setAntialias(false);
				}
			}
			// Only labels are located here; a hit clears that cell's selection, enters label-drag
			// state and selects just that label.
			id = graphicScene.locateObject(mevt.getX(), mevt.getY(), Label.class);

			if (id != null) {
				if (id.getComponentIndex() != -1) {
					graphicScene.clearSelection(id.getCellIndex());
					state = STATE_LABEL;
					graphicScene.getGraphicComponent(id).select();
				}
			}
			// The press goes to the model that will own the drag, tested in the same order
			// processDrag uses: translation, zoom, then rotation.
			if (translationModel.isTranslationEvent(mevt)){
				translationModel.setMousePressEvent(mevt);
			}
			else if (zoomModel.isZoomEvent(mevt)){
				zoomModel.setMousePressEvent(mevt);
			}
			else if (rotationModel.isRotationPressEvent(mevt)){
				// With several cells the rotation area must follow the active cell, so it is reset
				// on each press; a single cell needs it only once.
				if (graphicScene.getCellCount() > 1 || !rotationModel.isInitialized()) {
					rotationModel.setSceneSize(graphicScene.getCellLeft(), graphicScene.getViewportHeight() - graphicScene.getCellTop(),
											   graphicScene.getCellWidth(), graphicScene.getCellHeight());
				}
				rotationModel.setMousePressEvent(mevt);
			}
			possiblePressInInactive = true;
			prevMouseX = mevt.getX();
			prevMouseY = mevt.getY();
			return true;
		}
		else if (evt.getEventID().equalsIgnoreCase("mouseReleased")) {
			// A label drag ends on release; a label that belongs to a monitor is unselected, other
			// labels stay selected.
			if (state == STATE_LABEL && graphicScene.getGraphicComponent(id) instanceof Label) {
				if (((Label)graphicScene.getGraphicComponent(id)).getComponent() instanceof Monitor)
					graphicScene.getGraphicComponent(id).unSelect();
				id = null;
				state = STATE_NORMAL;
			}
			// Motion mode goes back to 1 on release; processDrag sets 2 during a drag.
			graphicScene.setMotionMode(1);
			if (weakeningRotation && rotated) {
				graphicScene.rotateWeakening();
				rotated = false;
			}

			possiblePressInInactive = false;
			return true;
		}
		else if (evt.getEventID().equalsIgnoreCase("mouseClicked")) {
			MouseEvent mevt = (MouseEvent)evt.getEvent();
			// Popup clicks open the menu and skip all selection handling.
			if (isPopupTrigger(mevt) == true) {
				showPopup(evt);
				return false;
			}
			setPreConditions(mevt);
			// Button 1 clicks go to processLeftClick and button 2 clicks to processMiddleClick;
			// other buttons only refresh the tree.
			if ((mevt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
				processLeftClick(mevt);
			}
			else if ((mevt.getModifiers() & MouseEvent.BUTTON2_MASK) != 0) {
				processMiddleClick(mevt);
			}
			if (selectionBar != null)
				selectionBar.refreshTree();
			return true;
		}
		else if (evt.getEventID().equalsIgnoreCase("mouseWheelMoved")) {
			MouseWheelEvent mevt = (MouseWheelEvent)evt.getEvent();
			// Wheel rotation is negated and multiplied by five unless Ctrl is held, so one notch
			// toward the user, rotation 1, becomes -5, or -1 with Ctrl.
			int notches = -mevt.getWheelRotation();

			if ((mevt.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == 0)
				notches *= 5;

			if (toolbar != null)
				toolbar.setNearClipValue(notches);
			else {
				// Without a toolbar the step accumulates in clipValue, so -60 plus -5 gives -65,
				// and is sent as a Clipping.Near event.
				clipValue += notches;
				graphicScene.processEvent("Clipping.Near", "" + clipValue);
				refresh();
			}

			return true;
		}
		else if (graphicScene.isVerbose()) {
			System.out.println("Unknown mouse event: " + evt.getEventID() + ", " + evt.getEventValue());
		}
		return false;
	}

	/**
	 * Used for setting various measurement (distance, angle, dihedral) related activities.
	 * Note that the scene is not responsible for measurement actually - this method stores
	 * some state variables which are then used in the normal event processing subsystem.
	 */
	public void measure(String type, boolean flag) {
		// A mode turned on starts a new measurement: the clicks would otherwise add to the monitor
		// an abandoned one left half-built, of whatever kind it was.
		if (flag && monitor != null && !monitor.isFull()) {
			monitor = null;
		}
		// "Off", or a false flag, returns to idle. An unrecognised type leaves the state
		// unchanged. Turning a mode on removes the Shift, Rotate or Resize handle and clears the
		// selection in cellIdx.
		if (type.equalsIgnoreCase("Off")){
			state = STATE_NORMAL;
		}
		else if (type.equalsIgnoreCase("Distance")){
			if (!flag)
				state = STATE_NORMAL;
			else {
				state = STATE_MONITOR_DISTANCE;
				inactivateMonitor();
				graphicScene.clearSelection(cellIdx);
				activeElementIndicator = false;
			}
		}
		else if (type.equalsIgnoreCase("Angle")){
			if (!flag)
				state = STATE_NORMAL;
			else {
				state = STATE_MONITOR_ANGLE;
				inactivateMonitor();
				graphicScene.clearSelection(cellIdx);
				activeElementIndicator = false;
			}
		}
		else if (type.equalsIgnoreCase("Dihedral")){
			if (!flag)
				state = STATE_NORMAL;
			else {
				state = STATE_MONITOR_DIHEDRAL;
				inactivateMonitor();
				graphicScene.clearSelection(cellIdx);
				activeElementIndicator = false;
			}
		}
	}

	public void placePharmacophorePoint(boolean flag) {
		if (!flag)
			state = STATE_NORMAL;
		else {
			// State 5 is point placement. Like the measure modes, it removes the handle and
			// clears the selection in cellIdx.
			state = STATE_PHARMACOPHORE_POINT;
			inactivateMonitor();
			graphicScene.clearSelection(cellIdx);
			activeElementIndicator = false;
		}
	}

    public void placePharmacophoreArrow(boolean flag) { 
        if (!flag) {
            state = STATE_NORMAL;
        } else {
            
            // Entering arrow mode removes any Shift, Rotate or Resize handle and clears the current
            // cell's selection, so the next click starts a new arrow.
            state = STATE_PHARMACOPHORE_ARROW;
            inactivateMonitor();
            graphicScene.clearSelection(cellIdx);
            activeElementIndicator = false;
        }
    }    
    
    /**
     * Shows a Shift, Rotate or Resize handle on the object the scene offers for that type. Any
     * existing handle is removed first, and a false flag stops there. The new handle becomes
     * monitor, starts in global mode, is linked to the object and is added to the scene.
     */
    public void control (String type, boolean flag) { 
        
        if(monitor != null && monitor instanceof PositionMonitor) {
            inactivateMonitor();
        }

        if (!flag) {
            
            return;

        } else {    
        
            // Without a controllable object no handle is made and the state stays as it was.
            GraphicComponent gc = graphicScene.getControllableObject(type);
            if (gc == null) {
                return;
            }
            // A handle ends the measuring, Point or Arrow mode that is on, so the next clicks work
            // the handle.
            state = STATE_NORMAL;
            if (toolbar != null) {
                toolbar.measureOff();
            }
        
            if(type.equalsIgnoreCase("Shift")) {
    			monitor = new PositionMonitor();
                ((PositionMonitor)monitor).selectItem(gc);
                ((PositionMonitor) monitor).setControl(new GlobalLocationControl(monitor));                
    			gc.associate(monitor);
            
            } else if (type.equalsIgnoreCase("Rotate")) {
    			monitor = new PositionMonitor();
                ((PositionMonitor)monitor).selectItem(gc);
                ((PositionMonitor) monitor).setControl(new GlobalOrientationControl(monitor));
    			gc.associate(monitor);
            
            } else if (type.equalsIgnoreCase("Resize")) {
    			monitor = new PositionMonitor();
                ((PositionMonitor)monitor).selectItem(gc);
                ((PositionMonitor) monitor).setControl(new ResizeControl(monitor));
    			gc.associate(monitor);
        
            }
        }

        try {
            graphicScene.addComponent(monitor);
        } catch(Exception e) {
            handleMyErrors(e,"Error creating control object");
        }   
    }

    public void setShowLabelsOnSelection(boolean show) {
        labelsOnSelection = show;
    }
    
    /**
     * The cell under the pointer becomes active before the menu opens, so menu commands act on
     * that cell.
     */
    private void showPopup(Event event) {
        if (popup == null) {
            return;
        }
        MouseEvent mevt = (MouseEvent)event.getEvent();
        cellIdx = graphicScene.locateCell(mevt.getX(),mevt.getY());
        if (!graphicScene.isActiveCell(cellIdx)) {
            activeCellIndicator = true;
            graphicScene.setActiveCell(cellIdx);
        }
        popup.show(mevt.getComponent(),mevt.getX(),mevt.getY());
    }

    public void putEventToQueue(Event event) {
        eventQueue.add(event);
    }

    /**
     * processNextEvent treats a null result as an empty queue.
     */
    private Event getEventFromQueue() { 
        return (Event)eventQueue.getFirst();
    }

    public int getEventCount() {
        return eventQueue.size();
    }

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    /**
     * Each listener callback only queues the event and asks for a repaint; the handling waits for
     * processNextEvent. Enter, exit and plain moves are not queued.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        Event msevt = new Event(e,"mouseClicked",""); 
        eventQueue.add(msevt);
        graphicScene.refresh();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Event msevt = new Event(e,"mousePressed",""); 
        eventQueue.add(msevt);
        graphicScene.refresh();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Event msevt = new Event(e,"mouseReleased",""); 
        eventQueue.add(msevt);
        graphicScene.refresh();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Event msevt = new Event(e,"mouseDragged",""); 
        eventQueue.add(msevt);
        graphicScene.refresh();
    }

    @Override
    public void mouseMoved(MouseEvent e) {}
    
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {    
            Event msevt = new Event(e,"mouseWheelMoved",""); 
            eventQueue.add(msevt);
            graphicScene.refresh();
    }
    
    /**
     * Fills pickCell, pickActive, id and cellIdx for the click handlers. A left click on a
     * handle's picked indicator instead flips the handle between global and local mode and marks
     * the click as already used.
     */
    private void setPreConditions(MouseEvent mevt) {    
        boolean onPickedIndicator = false;
        if(state == STATE_NORMAL && monitor != null && monitor instanceof PositionMonitor) {
            // The pointer's y is flipped with the scene height for the monitor's own locate.
            onPickedIndicator = (monitor.locateObject(
                        mevt.getX(),graphicScene.getHeight()-mevt.getY()) == monitor.pickedIndicator());
        }
        if(onPickedIndicator && (mevt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            PositionMonitor pmonitor = (PositionMonitor)monitor;
            Control control = pmonitor.getControl();
            if(control instanceof GlobalLocationControl) {
                pmonitor.setControl(new LocalLocationControl(monitor));
            } else if(control instanceof LocalLocationControl) {
                pmonitor.setControl(new GlobalLocationControl(monitor));
            } else if(control instanceof GlobalOrientationControl) {
                pmonitor.setControl(new LocalOrientationControl(monitor));
            } else if(control instanceof LocalOrientationControl) {
                pmonitor.setControl(new GlobalOrientationControl(monitor));
            }
            pickCell = false;                           // do not treat this as a left click
            pickPositionMonitor = true;
            return;
        }

        id = graphicScene.locateObject(mevt.getX(),mevt.getY()); 
        cellIdx = id.getCellIndex();
        // Component index -1 means empty space, so the click picks the cell; an element already
        // selected keeps activeElementIndicator set.
        if (id.getComponentIndex() == -1) {
            if (!activeElementIndicator) {
                activeElementIndicator = graphicScene.hasSelectedComponentElement();
            }
            pickCell = true;
            pickActive = graphicScene.isActiveCell(cellIdx);
        } else {
            pickCell = false;
            activeElementIndicator = true;
        }
    }
    
    /**
     * Chooses by state and the precondition flags. In normal state, clicks on empty space activate
     * a cell, clear its selection or deactivate it, and clicks on objects select them; in measure,
     * point and arrow modes, object clicks in the chosen cell build the pending object and go back
     * to normal state when it is complete.
     */
    private void processLeftClick(MouseEvent mevt) { 
        // left mouse button actions
        if (state == STATE_NORMAL && pickCell && !pickActive) {
            activeCellIndicator = true;
            graphicScene.setActiveCell(cellIdx);
        } else if (state == STATE_NORMAL && pickCell && pickActive && !activeElementIndicator) {
            // A single-cell scene never loses its active cell.
            if(graphicScene.getCellCount() > 1) {
                activeCellIndicator = false;
                graphicScene.deactivateActiveCell();
            }
        } else if (state == STATE_NORMAL && pickCell && pickActive && activeElementIndicator) {
            // Shift or Ctrl keeps the selection; a plain click clears it. Any handle is removed
            // either way.
            if(((mevt.getModifiers() & InputEvent.SHIFT_MASK) == 0) &&
               ((mevt.getModifiers() & InputEvent.CTRL_MASK) == 0)) {
                graphicScene.clearSelection(cellIdx);
                activeElementIndicator = false;
            }
            inactivateMonitor();
        } else if (state == STATE_NORMAL && !pickCell) {
            if (pickPositionMonitor) {
                pickPositionMonitor = false;
                return;
            }
            inactivateMonitor();
            // A double click on a label starts text editing; a double click on anything else only
            // removes the handle.
            if(mevt.getClickCount() == 2) {
                if (graphicScene.getGraphicComponent(id) instanceof Label) {
                    state = STATE_EDIT_LABEL;
                    labelText = null;
                    monitor = (Label)graphicScene.getGraphicComponent(id);
                }
                return;
            }
            if (labelsOnSelection && 
                !(monitor instanceof PositionMonitor) && 
                !(graphicScene.getGraphicComponent(id) instanceof Label)) {
                Label label = new Label();
                label.selectItem(graphicScene.getGraphicComponent(id).getComponentElement());
                label.setRelativeXCoordinate(graphicScene.getCellLeft());
                label.setRelativeYCoordinate(graphicScene.getCellButtom());
                try {
                    graphicScene.addComponent(label);
                } catch(Exception e) {
                    handleMyErrors(e,"Error creating label.");
                }       
                graphicScene.getGraphicComponent(id).associate(label);
            }
            // Shift extends the selection, Ctrl inverts it, and a plain click selects only this
            // object.
            if ((mevt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                graphicScene.extendSelection(id);
            } else if ((mevt.getModifiers() & InputEvent.CTRL_MASK) != 0) {
                graphicScene.invertSelection(id);
            } else {
                graphicScene.exclusiveSelection(id);
            }
            // A freshly selected dihedral becomes monitor so that Ctrl-drag can turn it.
            if (graphicScene.componentBecameSelected(id.getCellIndex()) &&
                    graphicScene.getGraphicComponent(id) instanceof DihedralMonitor) {
                monitor = (DihedralMonitor)graphicScene.getGraphicComponent(id);
            }
        } else if (state != STATE_NORMAL && pickCell && !pickActive) {
            // In any non-normal mode, a click in an inactive cell clears it and makes it active,
            // so the next clicks can pick objects there.
            graphicScene.clearSelection(cellIdx);
            activeCellIndicator = true;
            graphicScene.setActiveCell(cellIdx);
        } else if (state == STATE_MONITOR_DISTANCE && !pickCell) {
            // Each click adds the picked element; a new monitor starts when there is none or the
            // last one is full. When full it is added with a label and logged, the selection is
            // cleared, the value measured and normal state restored.
            if(activeCellIndicator) {
                if(monitor == null || monitor.isFull()) {
                    monitor = new DistanceMonitor(); 
                }
                monitor.selectItem(graphicScene.getGraphicComponent(id).getComponentElement());
                graphicScene.getGraphicComponent(id).associate(monitor);
                graphicScene.extendSelection(id);
                if(monitor.isFull()) {
                    try {
                        graphicScene.addComponent(monitor);
                        attachLabel();
                        logMonitor("DistanceMonitor", monitor);
                    } catch(Exception e) {
                        handleMyErrors(e,"Error creating monitor object");
                    }   
                    graphicScene.clearSelection(cellIdx);
                    ((DistanceMonitor)monitor).measurement();
                    state = STATE_NORMAL;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == STATE_MONITOR_ANGLE && !pickCell) {
            // Same steps as the distance branch, building an AngleMonitor.
            if(activeCellIndicator) {
                if(monitor == null || monitor.isFull()) {
                    monitor = new AngleMonitor(); 
                }
                monitor.selectItem(graphicScene.getGraphicComponent(id).getComponentElement());
                graphicScene.getGraphicComponent(id).associate(monitor);
                graphicScene.extendSelection(id);
                if(monitor.isFull()) {
                    try {
                        graphicScene.addComponent(monitor);
                        attachLabel();
                        logMonitor("AngleMonitor", monitor);
                    } catch(Exception e) {
                        handleMyErrors(e,"Error creating monitor object");
                    }   
                    graphicScene.clearSelection(cellIdx);
                    ((AngleMonitor)monitor).measurement();
                    state = STATE_NORMAL;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == STATE_MONITOR_DIHEDRAL && !pickCell) {
            // Same steps again, building a DihedralMonitor.
            if(activeCellIndicator) {
                if(monitor == null || monitor.isFull()) {
                    monitor = new DihedralMonitor(); 
                }
                monitor.selectItem(graphicScene.getGraphicComponent(id).getComponentElement());
                graphicScene.getGraphicComponent(id).associate(monitor);
                graphicScene.extendSelection(id);
                if(monitor.isFull()) {
                    try {
                        graphicScene.addComponent(monitor);
                        attachLabel();
                        logMonitor("DihedralMonitor", monitor);
                    } catch(Exception e) {
                        handleMyErrors(e,"Error creating monitor object");
                    }   
                    graphicScene.clearSelection(cellIdx);
                    ((DihedralMonitor)monitor).measurement();
                    state = STATE_NORMAL;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == STATE_PHARMACOPHORE_POINT) {
            if (!pickCell) {
                if (activeCellIndicator) {
                    ComponentElement ce = graphicScene.getGraphicComponent(id).getComponentElement();
                    // Clicking an element that already has a point removes it; otherwise a new
                    // point is typed from the atom: non-ligand atoms give excluded points, and in
                    // ligands type 6 is hydrophobic, 7 donor, 8 acceptor and others untyped.
                    PharmacophorePoint ph = graphicScene.removePharmacophorePoint(ce);
                    if(null == ph) {
                        MoleculeIterators.AtomPropertyInterface prop = null;
                        boolean ligand = true;
                        if (ce.getComponent() instanceof MoleculeComponent) {
                            prop = ((MoleculeComponent)ce.getComponent()).getAtomProperty();
                        } else if (ce.getComponent() instanceof MacroMoleculeComponent) {
                            MacroMoleculeComponent.MoleculeVisualizer mmv = ((MacroMoleculeComponent)ce.getComponent()).getComponent(ce.getComponentPartId());
                            // Inside a macromolecule only element type 2 of a molecule or polymer
                            // visualizer has atom properties; any other pick returns without a
                            // point and stays in point mode.
                            if (mmv instanceof MoleculeComponent && ce.getElementType() == 2) {
                                prop = ((MoleculeComponent)mmv).getAtomProperty();
                            } else if (mmv instanceof PolymerVisualizer && ce.getElementType() == 2) {
                                prop = ((PolymerVisualizer)mmv).getAtomProperty();
                                ligand = false;
                            }
                        }
                        if (prop == null) {
                            return;
                        }
                        int atno = prop.getType(ce.getElementIndex());
                        ph = new PharmacophorePoint(ce);
                        if (!ligand) {
                            ph.setExcluded(true);
                        } else if (atno == 6) {
                            ph.setHydrophobic(true);
                        } else if (atno == 7) {
                            ph.setDonor(true);
                        } else if (atno == 8) {
                            ph.setAcceptor(true);
                        }
                        try {
                            logPharmacophorePoint(ph);
                            graphicScene.addComponent(ph);
                        } catch (Exception e) {
                            handleMyErrors(e, "Error creating pharmacophore point");
                        }
                        if(selectionBar != null) {
                            selectionBar.addObject(selectionBar.getRootNode(), ph, true);
                        }
                    } else if (null != ph && selectionBar != null) {
                        DefaultMutableTreeNode node = selectionBar.getNode(ph);
                        if (null != node && node != selectionBar.getRootNode()) {
                            try {                        
                                selectionBar.removeNode(node);
                            } catch (Exception ex) {
                            }
                        }                        
                    }
                    state = STATE_NORMAL;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == STATE_PHARMACOPHORE_ARROW) {
            if (!pickCell) {
                if (activeCellIndicator) {
                    ComponentElement ce = graphicScene.getGraphicComponent(id).getComponentElement();
                    // Exact class match: clicking an existing arrow removes it and keeps arrow
                    // mode, while any other element gets a new arrow and leaves the mode.
                    if(PharmacophoreArrow.class == ce.getComponent().getClass()) {
                        graphicScene.removeComponent(ce.getComponent());
                        if(selectionBar != null) {
                            DefaultMutableTreeNode node = selectionBar.getNode(ce.getComponent());
                            if (null != node && node != selectionBar.getRootNode()) {
                                try {                        
                                    selectionBar.removeNode(node);
                                } catch (Exception ex) {
                                }
                            }                        
                        }
                    } else {
                        PharmacophoreArrow ph = new PharmacophoreArrow(ce);
                        try {
                            graphicScene.addComponent(ph);
                        } catch (Exception e) {
                            handleMyErrors(e, "Error creating pharmacophore arrow");
                        }
                        if(selectionBar != null) {
                            selectionBar.addObject(selectionBar.getRootNode(), ph, true);
                        }
                        state = STATE_NORMAL;
                        if (toolbar != null) {
                            toolbar.measureOff();
                        }                    
                    }
                }
            }
        } else if (state == STATE_LABEL) {
            // editing label
            graphicScene.getGraphicComponent(id).select();
        }        
    }

    /**
     * Adds a label for the current monitor, links monitor and label, and hands the label to
     * measurement monitors as their value label. monitor must be set.
     */
    private void attachLabel() throws Exception {
        Label label = new Label();
        monitor.select();
        label.selectItem(monitor);      // label takes componentelement from monitor
        label.setRelativeXCoordinate(graphicScene.getCellLeft());
        label.setRelativeYCoordinate(graphicScene.getCellButtom());
        monitor.unSelect();
        graphicScene.addComponent(label);
        monitor.associate(label);
        if (monitor instanceof MeasurementMonitor) {
            ((MeasurementMonitor)monitor).setLabel(label);
        }
    }

    /**
     * Only handles are removed; a measurement or an edited label held in monitor is left as it is.
     */
    void inactivateMonitor() {
        if (monitor == null) {
            return;
        }

        if(monitor instanceof PositionMonitor) {
            graphicScene.removeComponent(monitor);
            if (toolbar != null) {
                toolbar.controlOff();
            }
            monitor = null;
        }
    }

    /**
     * A middle click on an object moves the transformation center there and moves an orientation
     * handle along with it; clicks on empty space do nothing.
     */
    private void processMiddleClick(MouseEvent mevt) {    
        // middle mouse button actions
        if (!pickCell) {
            graphicScene.setTransformationCenter(id);
            if(monitor != null && monitor instanceof PositionMonitor) {
                Control c = ((PositionMonitor)monitor).getControl();
                if( c instanceof LocalOrientationControl) {
                    ((PositionMonitor)monitor).setPosition(graphicScene.getTransformationCenter());
                } else if (c instanceof GlobalOrientationControl) {
                    ((PositionMonitor)monitor).setPosition(graphicScene.getTransformationCenter());
                }
            }
        }
    }    

    /**
     * Applies one drag step from the previous pointer position. The first step after a press
     * activates the cell under the pointer. Then it tries a label drag, handle and dihedral
     * control with Ctrl, and otherwise translation, zoom or rotation, in that order.
     */
    private void processDrag(MouseEvent mevt) {    
        int x = mevt.getX();
        int y = mevt.getY();
        graphicScene.setMotionMode(2);
        if (possiblePressInInactive) {
            cellIdx = graphicScene.locateCell(mevt.getX(),mevt.getY());
            if (!graphicScene.isActiveCell(cellIdx)) {
                activeCellIndicator = true;
                graphicScene.setActiveCell(cellIdx);
                rotationModel.setSceneSize(   
                    graphicScene.getCellLeft(),
                    graphicScene.getViewportHeight() - graphicScene.getCellTop(),
                    graphicScene.getCellWidth(),
                    graphicScene.getCellHeight());
                if(selectionBar != null) {
                    selectionBar.refreshTree();
                }
            }
            possiblePressInInactive = false;
        }

        // Screen y grows downward, so yInvertChanged is the upward move; going from 100 to 90
        // gives 10.
        int xChanged = x-prevMouseX;
        int yChanged = y-prevMouseY;
        int yInvertChanged = prevMouseY-y;

        if (state == STATE_LABEL) {
            // editing label
            ((Label)graphicScene.getGraphicComponent(id)).shift(xChanged,yInvertChanged);
            prevMouseX = x;
            prevMouseY = y;
            return; 
        }

        if(monitor != null) {
            if(monitor instanceof PositionMonitor) {
                // Ctrl and Shift together drive the handle with the vertical move alone; Ctrl
                // alone drives it in two dimensions.
                if((mevt.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0 &&
                        (mevt.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0) {
                    ((PositionMonitor)monitor).control(yChanged);
                    prevMouseX = x;
                    prevMouseY = y;
                    return;
                } else if((mevt.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
                    ((PositionMonitor)monitor).control(xChanged,yInvertChanged);
                    prevMouseX = x;
                    prevMouseY = y;
                    return;
                }
            } else if(monitor instanceof DihedralMonitor) {
                if((mevt.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0){ 
                    ((DihedralMonitor)monitor).control(yChanged);
                    prevMouseX = x;
                    prevMouseY = y;
                    return;
                } 
            }
        }

        // Translation is tested first, so a Shift and left-button drag moves the scene instead of
        // rotating it.
        if (translationModel.isTranslationEvent(mevt)) {
            double[] s = translationModel.translate(mevt);
            graphicScene.shift(s[0], s[1]);
        } else if (zoomModel.isZoomEvent(mevt)) {
            graphicScene.zoom(zoomModel.zoom(mevt));
        } else if (rotationModel.isRotationDragEvent(mevt)) {
            double[] r = rotationModel.rotate(mevt);
            graphicScene.rotate(r[0], r[1], r[2]);
            rotated = true;
        }
        prevMouseX = x;
        prevMouseY = y;
    }    

    /**
     * Escape stops a replay while one has been started. In label-edit state keys change the text:
     * Backspace deletes the last character, Down adds a line break, Enter keeps the text, Escape
     * restores it, and any other key with a character appends it.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // escape stops a running animation
        if (logHandler != null && logHandler.logProcessorThread != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            stopAnimation();
        }
        if (state != STATE_EDIT_LABEL) {
            return;
        }
        // editing label text
        Label label = (Label)monitor;
        String text = label.getText();
        // A label without text starts from its element's description.
        if (text == null) {
            label.setText(label.getSelectedItem().getDescription());
            text = label.getText();
        }
        if (labelText == null) {
            // The first key of an edit saves the starting text for Escape.
            labelText = text;
        }
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // restore the original text
            if (labelText != null) {
                label.setText(labelText);
            }
            monitor = null;
            state = STATE_NORMAL;
            refresh();
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            monitor = null;
            state = STATE_NORMAL;
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (text.length() > 0) {
                label.setText(text.substring(0, text.length() - 1));
            }
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            label.setText(text + "\n");
        } else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
            // Shift and the other modifier keys type no character.
            label.setText(text + e.getKeyChar());
        }
        refresh();
    }

    @Override
    public void keyReleased(KeyEvent e) {}

    @Override
    public void keyTyped(KeyEvent e) {}

    /* The primary mouse event module. */

    /**
     * Determines which mouse button can throw PopupEvent.
     * @param mevt The MouseEvent that should be investigated.
     * @return True, if mouse event can be interpreted as a popup trigger.
     */
    public boolean isPopupTrigger(MouseEvent mevt) {
        // Value 2 opens the popup on button 3; any other value on a left double click.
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

    /**
     * Accepts any offered action, completes the drop as successful only when a molecule could be
     * read, and then pastes it like clipboard content.
     */
    @Override
    public void drop(DropTargetDropEvent ev) {
        ev.acceptDrop(ev.getSourceActions());
        Transferable t = ev.getTransferable();
        Object dropMol = null;
        try {
            dropMol = ClipboardHandler.getObjectFromTransferable(t, null);
        } catch (IOException ignored) {
        }
        ev.dropComplete(dropMol != null);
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

        /**
         * Left and top of the rotation area; the roll test measures the pointer from here.
         */
        private int x0 = 0;

        private int y0 = 0;

        /**
         * Width of the area, also used as the diagonal split in rotate.
         */
        private int w;

        /**
         * Center of the area: cx = x0 + w / 2, so 0 + 400 / 2 = 200.
         */
        private int cx;

        private int cy;

        /**
         * Squared radius of the central circle in pixels, cut to int; a height of 500 gives radius
         * 500 * 0.8 / 2 = 200 and r2 = 40000.
         */
        private int r2;

        /**
         * Pointer position at the last press or drag step.
         */
        private int prevMouseX;

        private int prevMouseY;

        /**
         * Reused result array; each rotate call overwrites it, so callers must read it before the
         * next call.
         */
        private final double[] rotate = new double[3];

        private final double sphereRadRatio = DEFAULT_SPHERE_RAD_RATIO; //the sphere radius: the height of scene is multiplied by this
        // ratio

        private double sphereRadius;

        /**
         * Set by setSceneSize; the constructor that takes sizes leaves it false.
         */
        private boolean initialized = false;

        /**
         * True when the press was inside the central circle, which chooses free x and y rotation
         * over roll.
         */
        private boolean intuitive;

        /**
         * Modifier mask that marks a rotation press or drag; left button by default.
         */
        private int rotationEvent = MouseEvent.BUTTON1_DOWN_MASK;

        /**
         * prevTime is set when run starts, and step measures elapsed time from it.
         */
        private long prevTime;

        private long currentTime;

        /**
         * Animation thread; run loops only while it is the current thread, so clearing it ends the
         * loop.
         */
        private volatile Thread runnerThread = null;

        /**
         * Handler that receives the Animate events queued by step.
         */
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
            // Same computation as setSceneSize, without marking the model initialized.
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
            // The inside-circle flag is recomputed against the new center for the stored pointer
            // position.
            intuitive = (prevMouseX - cx) * (prevMouseX - cx) + (prevMouseY - cy) * (prevMouseY - cy) < r2;
        }

        @Override
        public boolean isRotationPressEvent(MouseEvent mevt) {
            // Press and drag use the same test against the current mask.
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
            // Example: center (200, 250), r2 40000, press at (300, 250) gives 100 * 100 = 10000,
            // below 40000, so the drag rotates freely.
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
            // Inside the circle, vertical motion turns about x and horizontal motion about y.
            if (intuitive) {
                rotate[0] = yChanged;
                rotate[1] = xChanged;
                rotate[2] = 0.0;
            } else {
                // Outside the central circle: roll rotation depending on the side of the scene
                int xx = x - x0;
                int yy = y - y0;

                // Outside, the two diagonals split the area into four triangles. With w 400, a
                // pointer at (10, 200) gives xx + yy = 210, below 400, and yy > xx, the left
                // triangle, so a yChanged of 5 rolls by 5 / 2 = 2 in integer division.
                if (xx + yy < w) {
                    if (yy > xx) {
                        rotate[0] = 0.0;
                        rotate[1] = 0.0;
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
            // Runs only on runnerThread; called on another thread, the loop condition fails at
            // once.
            prevTime = System.currentTimeMillis();
            currentTime = prevTime;

            while (Thread.currentThread() == runnerThread) {
                step();
            }
        }

        /**
         * Animation step.
         */
        public void step() {
            // dt counts from the start time set by run, so after the first millisecond every step
            // sleeps 10 ms before queuing one Animate event and asking for a refresh.
            currentTime = System.currentTimeMillis();
            int dt = (int) (currentTime - prevTime);

            if (dt > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }

                currentTime += dt;
            }

            if (handler != null) {
                handler.putEventToQueue(new Event("Animate", ""));
                handler.refresh();
            }
        }

        /**
         * Rotation start.
         */
        public void start() {
            // A second start while the thread exists is ignored.
            if (runnerThread == null) {
                runnerThread = new Thread(this, "MSpace-Animation");
                runnerThread.start();
            }
        }

        /**
         * Stop rotation.
         */
        public void stop() {
            // The thread ends after its current step; the field is volatile so the running thread
            // sees the change.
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
        /**
         * Middle button, or Alt together with the left button, marks a zoom drag.
         */
        int zoomEvent = MouseEvent.BUTTON2_DOWN_MASK;

        int altDragging = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.ALT_DOWN_MASK;

        boolean invertZoom = false;

        private int prevMouseY;

        @Override
        public boolean isZoomEvent(MouseEvent mevt) {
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
            // Zoom is the vertical move since the last event: 100 to 110 gives 10, or -10 when
            // inverted.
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

        /**
         * Right button by default, optionally combined with a required key; Shift with the left
         * button always translates.
         */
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
        public void setTranslationEvent(int mouseEvt, boolean keyRequired, int keyEvt) {
            translationEvent = mouseEvt;

            if (keyRequired) {
                translationKeyNecessary = true;
                translationKeyEvent = keyEvt;
            } else {
                translationKeyNecessary = false;
            }
        }

        @Override
        public boolean isTranslationEvent(MouseEvent mevt) {
            if ((mevt.getModifiersEx() & shiftDragging) == shiftDragging) {
                return true;
            } else if (!translationKeyNecessary) {
                return (mevt.getModifiersEx() & translationEvent) != 0;
            } else {
                return ((mevt.getModifiersEx() & translationEvent) != 0) &&
                       ((mevt.getModifiersEx() & translationKeyEvent) != 0);
            }
        }

        @Override
        public double[] translate(MouseEvent mevt) {
            // Returns the move since the last event with y upward, so (100, 100) to (110, 90)
            // gives (10, 10).
            double[] s = new double[2];
            s[0] = mevt.getX() - prevMouseX;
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
         * @param keyRequired Boolean value that indicates if extra keypress is necessary.
         *                 True means that extra keypress is needed.
         * @param keyEvt   The key pressed.
         */
        void setTranslationEvent(int mouseEvt, boolean keyRequired, int keyEvt);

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
        // Clears the scene, resets settings and view, and replays the built-in demo log repeatedly
        // on the replay thread until stopAnimation is called.
        try {
            logHandler.processTerminateRequired = false;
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
        // Only sets the flag; the replay thread checks it before each line and between
        // repetitions.
        System.out.println("TERMINATE LOG PROCESSING");
        System.out.println("Terminate at " + Calendar.getInstance().getTime());

        logHandler.processTerminateRequired = true;
    }

    /**
     * Removes the secondary structure and surface components from the active cell.
     */
    private void deleteAllButMolecules() {
        // Without an active cell the resulting NullPointerException is caught and printed.
        try {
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
        // rotationModel must be a RotationModel here; a false flag ends the animation thread after
        // its current step.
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
        // Capture of the visible view as PNG; the work runs later, when the queued ExportImage
        // event is processed.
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
        // Unlike the sized variant, this one keeps the format string as given, without
        // lower-casing it.
        imageWidth = graphicScene.getWidth();
        imageHeight = graphicScene.getHeight();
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
        // Offscreen render at the given size; the format is lower-cased.
        imageWidth = width;
        imageHeight = height;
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
        // Writes the image for one ExportImage event, appending the format extension when the name
        // lacks it in lower or upper case, so "shot" with png becomes "shot.png". Returns false
        // after showing an error.
        startOperation("Exporting image...");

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
            if (separatorIndex > 0) {
                File imagedir = new File(fileName.substring(0, separatorIndex));
                imagedir.mkdirs();
            }


            // Screen capture: the scene image is written as PNG to the target file, and for other
            // formats convert then rewrites that same file.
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
                // A TGA buffer of the asked size is filled by createImage and written to the
                // target file itself. Other formats go through a temporary .tga that is removed
                // when the JVM exits.
                if (imageFormat.equals("tga")) {
                    file = imageFile;
                } else {
                    String tmpName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                    file = File.createTempFile(tmpName, ".tga");
                    file.deleteOnExit();
                }

                // Offscreen: a direct buffer of width * height * 3 bytes, so 800 by 600 gives
                // 1,440,000 bytes, receives the pixels rendered by createImage.
                TGAImage tga = TGAImage.createFromData(imageWidth, imageHeight, false, false,
                        ByteBuffer.allocateDirect(imageWidth * imageHeight * 3));
                ByteBuffer buf = tga.getData();

                final int res = graphicScene.createImage(buf, imageWidth, imageHeight);

                // 0 means the image was rendered; the TGA is written, then converted into the
                // target when another format was asked for.
                switch (res) {
                    case 0:
                        tga.write(file);
                        if (!imageFormat.equals("tga")) { //convert image
                            convert(getBufferedImage(buf, imageWidth, imageHeight), imageFormat, imageFile);
                        }
                        break;
                    case -1:
                        JOptionPane.showMessageDialog(null, "Please select a cell to export an image from.");
                        // There is no selected cell
                        finishOperation();
                        return false;
                    default:
                        JOptionPane.showMessageDialog(null, "An error occurred during export.");
                        // The image could not be created
                        finishOperation();
                        return false;
                }
            }

            finishOperation();

            return true;
        } catch (Exception e) {
            handleMyErrors(e, "Error during image export");
        } catch (OutOfMemoryError ome) {
            handleMyErrors(ome, "Not enough memory to complete operation. \nEither close unnecessary components, " +
                                "or restart \nthe program and increse the memory available to the JVM.");
        }

        return false;
    }

    // This method returns a buffered image with the contents of an image
    private BufferedImage getBufferedImage(ByteBuffer buf, int w, int h) {
        // Converts the bottom-up BGR buffer into a top-down ARGB image: p starts past the end and
        // steps back one row before each row. With w 2 and h 2, p starts at 12, so the first
        // output row reads bytes 6 to 11, the last stored row.
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] pixelInts = new int[w * h];

        // Convert the bottom-up BGR ByteBuffer to ARGB int 32-bit pixels
        int p = w * h * 3;
        int i = 0;
        int iR, iG, iB;
        int q;
        for (int row = 0; row < h; row++) {
            p -= w * 3;
            q = p;
            for (int col = 0; col < w; col++) {
                iB = buf.get(q++);
                iG = buf.get(q++);
                iR = buf.get(q++);
                // Bytes are signed in Java, so each channel is masked to 0..255 before shifting;
                // alpha is always opaque.
                pixelInts[i++] = 0xFF000000 | ((iR & 0x000000FF) << 16) | ((iG & 0x000000FF) << 8) | ((iB & 0x000000FF));
            }
        }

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
        // Chooses by the imageFormat field, not by the format argument: png goes through ImageIO
        // with format, bmp through MsbmpExport, jpeg and jpg through JpegExport at quality 100.
        // Other formats write nothing. Errors are reported.
        try {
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
                jpge.qualityValue = 100;
                bytes = jpge.doExportImage(bufferedImage, null);
            }

            if (bytes == null) {
                return;
            }

            // The stream is closed also when write throws; the exception goes to the error handler.
            try (FileOutputStream fout = new FileOutputStream(outputFile)) {
                fout.write(bytes);
            }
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
        // Seeds each option group with fixed defaults, the scene's background settings, the
        // component default colors, and the handler's current invertZoom, weakeningRotation,
        // antialiasDisable and rotationAngle.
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
        // Applies every option group; each group sends only the values changed in the dialog as
        // scene events, so unchanged settings are left alone. Requires setOptionsdialog first.
        setOptions(this.options.ligandOptions, "Ligand");
        setOptions(this.options.proteinOptions, "MacroMolecule");
        setOptions(this.options.waterOptions, "Water");
        setOptions(this.options.ionOptions, "Ion");
        setOptions(this.options.colorOptions);
        setOptions(this.options.controlOptions);
        setOptions(this.options.surfaceOptions);
        setOptions(this.options.secondaryOptions);

        refresh();
    }
    

    
    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.SurfaceOptions options) {
        // Each changed surface value becomes a Surface.* event, read later by computeSurfaceT when
        // it copies scene properties.
        if (options.probeRadiusChanged()) {
            graphicScene.processEvent("Surface.ProbeRadius", options.getProbeRadius() + "");
        }
        if (options.simplificationChanged()) {
            graphicScene.processEvent("Surface.Simplification", options.getSimplificationEnabled() + "");
        }
        if (options.autoResolutionChanged()) {
            graphicScene.processEvent("Surface.AutoResolution", options.getAutoResolutionEnabled() + "");
        }
        if (options.gridSizeChanged()) {
            graphicScene.processEvent("Surface.Resolution", options.getGridSize() + "");
        }    
    }

    
    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.ControlOptions options) {
        // Mouse bindings go straight into the models; the rotation angle takes effect on the next
        // Animate event.
        if (options.rotationControlChanged()) {
            rotationModel.setRotationEvent(options.getRotationControl());
        }
        if (options.zoomControlChanged()) {
            zoomModel.setZoomEvent(options.getZoomControl());
        }
        if (options.popupControlChanged()) {
            popupTrigger = options.getPopupControl();
        }
        if (options.translationControlChanged()) {
            translationModel.setTranslationEvent(options.getTranslationControl());
        }
        if (options.invertZoomChanged()) {
            zoomModel.setInvertZoom(options.getInvertZoom());
        }
        if (options.drawSphereChanged()) {
            graphicScene.processEvent("DrawSphere", options.getDrawSphere() + "");
        }
        if (options.weakeningRotationChanged()) {
            setWeakeningRotation(options.getWeakeningRotation());
        }
        if (options.antialiasDisableChanged()) {
            setAntialiasDisable(options.getAntialiasDisable());
        }
        if (options.rotationAngleChanged()) {
            rotationAngle = options.getRotationAngle();
        }
    }

    
    /**
     * Handles Colors.* IDs by stripping the 7-character "Colors." prefix and, for CPK, the
     * 4-character "CPK." one, so "Colors.CPK.H" leaves "H". Each color updates both its byte and
     * float tables; Residue* IDs switch residue coloring by value; unknown IDs are printed.
     */
    private void setColors(String eventID, String eventValue) {
        if (!(eventID.startsWith("Colors."))) {
            return;
        }
        
        eventID = eventID.substring(7);
        
        if (eventID.startsWith("CPK.")) {
            eventID = eventID.substring(4);
            if (eventID.equals("H")) {
                setColor(Colors.hColor, Color.decode(eventValue));
                setColor(Colors.hColorF, Color.decode(eventValue));
            }
            if (eventID.equals("C")) {
                setColor(Colors.cColor, Color.decode(eventValue));
                setColor(Colors.cColorF, Color.decode(eventValue));
            }
            if (eventID.equals("N")) {
                setColor(Colors.nColor, Color.decode(eventValue));
                setColor(Colors.nColorF, Color.decode(eventValue));
            }
            if (eventID.equals("O")) {
                setColor(Colors.oColor, Color.decode(eventValue));
                setColor(Colors.oColorF, Color.decode(eventValue));
            }
            if (eventID.equals("S")) {
                setColor(Colors.sColor, Color.decode(eventValue));
                setColor(Colors.sColorF, Color.decode(eventValue));
            }
            if (eventID.equals("P")) {
                setColor(Colors.pColor, Color.decode(eventValue));
                setColor(Colors.pColorF, Color.decode(eventValue));
    }
            if (eventID.equals("Unk")) {
                setColor(Colors.unknownAtom, Color.decode(eventValue));
                setColor(Colors.unknownAtomF, Color.decode(eventValue));
            }
            if (eventID.equals("Sel")) {
                setColor(Colors.selected, Color.decode(eventValue));
                setColor(Colors.selectedF, Color.decode(eventValue));
            }
        } else
        if (eventID.startsWith("Residue")) {
            // Setor turns the alternate residue colors on and Default turns them off; other values
            // change nothing.
            if (eventValue.equals("Setor")) {
                Colors.setorColors=true;
            } else if (eventValue.equals("Default")) {
                Colors.setorColors = false;
            }
        } else
        if (eventID.equals("HelixColor")) {
            setColor(Colors.helixColor, Color.decode(eventValue));
            setColor(Colors.helixColorF, Color.decode(eventValue));
        } else
        if (eventID.equals("SheetColor")) {
            setColor(Colors.sheetColor, Color.decode(eventValue));
            setColor(Colors.sheetColorF, Color.decode(eventValue));
        } else
        if (eventID.equals("TurnColor")) {
            setColor(Colors.turnColor, Color.decode(eventValue));
            setColor(Colors.turnColorF, Color.decode(eventValue));
        } else
        if (eventID.equals("CoilColor")) {
            setColor(Colors.coilColor, Color.decode(eventValue));
            setColor(Colors.coilColorF, Color.decode(eventValue));
        } else {
            System.out.println("Unknown Color setting: " + eventID + ", " + eventValue);
        }
    }  
    
    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.ColorOptions options) {

        // Each changed color is sent as a hex string event; CPK, unknown, selected, residue and
        // structure colors go out as Colors.* IDs, the names setColors parses.
        if (options.backgroundColorChanged()) {
            graphicScene.processEvent("Background.Color", Colors.toHexString(Utils.toColor(options.getBackgroudColor())));
        }
        if (options.backgroundTransparencyChanged()) {
            graphicScene.processEvent("Background.Transparent", options.getBackgroudTransparency()+"");
        }
        if (options.smoothBackgroundChanged()) {
            graphicScene.processEvent("Background.Smooth", options.getSmoothBackgroud()+"");
        }
        
        if (options.ligandColorChanged()) {
            graphicScene.processEvent("Ligand.Color", Colors.toHexString(Utils.toColor(options.getLigandColor())));
        }

        if (options.proteinColorChanged()) {
            graphicScene.processEvent("MacroMolecule.Color", Colors.toHexString(Utils.toColor(options.getProteinColor())));
        }

        if (options.waterColorChanged()) {
            graphicScene.processEvent("Water.Color", Colors.toHexString(Utils.toColor(options.getWaterColor())));
        }

        if (options.ionColorChanged()) {
            graphicScene.processEvent("Ion.Color", Colors.toHexString(Utils.toColor(options.getIonColor())));
        }

        if (options.surfaceColorChanged()) {
            graphicScene.processEvent("Surface.Color", Colors.toHexString(Utils.toColor(options.getSurfaceColor())));
        }
        if (options.cpkChanged()) {
            graphicScene.processEvent("Colors.CPK.H", Colors.toHexString(Utils.toColor(options.getHColor())));
            graphicScene.processEvent("Colors.CPK.C", Colors.toHexString(Utils.toColor(options.getCColor())));
            graphicScene.processEvent("Colors.CPK.N", Colors.toHexString(Utils.toColor(options.getNColor())));
            graphicScene.processEvent("Colors.CPK.O", Colors.toHexString(Utils.toColor(options.getOColor())));
            graphicScene.processEvent("Colors.CPK.S", Colors.toHexString(Utils.toColor(options.getSColor())));
            graphicScene.processEvent("Colors.CPK.P", Colors.toHexString(Utils.toColor(options.getPColor())));
        }

        if (options.unknownColorChanged()) {
            graphicScene.processEvent("Colors.CPK.Unk", Colors.toHexString(Utils.toColor(options.getUnknownColor())));
        }

        if (options.selectedColorChanged()) {
            graphicScene.processEvent("Colors.CPK.Sel", Colors.toHexString(Utils.toColor(options.getSelectedColor())));
        }

        if (options.residueColorsChanged()) {
            if (!options.isDefaultResidueColors()) {
                graphicScene.processEvent("Colors.ResidueColor", "Setor");
            } else {
                graphicScene.processEvent("Colors.ResidueColor", "Default");
            }
        }
        if (options.helixColorChanged()) {
            graphicScene.processEvent("Colors.HelixColor", Colors.toHexString(Utils.toColor(options.getHelixColor())));
        }

        if (options.sheetColorChanged()) {
            graphicScene.processEvent("Colors.SheetColor", Colors.toHexString(Utils.toColor(options.getSheetColor())));
        }

        if (options.turnColorChanged()) {
            graphicScene.processEvent("Colors.TurnColor", Colors.toHexString(Utils.toColor(options.getTurnColor())));
        }

        if (options.coilColorChanged()) {
            graphicScene.processEvent("Colors.CoilColor", Colors.toHexString(Utils.toColor(options.getCoilColor())));
        }
        

    }

    // byte colours are kept at half intensity
    private void setColor(byte[] oldColor, Color newColor) {
        // Integer division: 255 gives 127 and 201 gives 100.
        oldColor[0] = (byte) (newColor.getRed()/2);
        oldColor[1] = (byte) (newColor.getGreen()/2);
        oldColor[2] = (byte) (newColor.getBlue()/2);
    }
    
    /**
     * Copies the first three components of Utils.fromColor into the existing array, so every
     * holder of that array sees the new color.
     */
    private void setColor(float[] oldColor, Color newColor) {
        float [] newColorF = Utils.fromColor(newColor);
        oldColor[0] = newColorF[0];
        oldColor[1] = newColorF[1];
        oldColor[2] = newColorF[2];
    }
    

    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.MoleculeOptions options, String prefix) {
        
        if (options.ballRadiusChanged()) {
            // prefix starts every event name, so the same options can target different groups, e.g.
            // prefix + ".BallRadius".
            graphicScene.processEvent(prefix + ".BallRadius", options.getBallRadius() + "");
        }
        if (options.bondRadiusChanged()) {
            graphicScene.processEvent(prefix + ".BondRadius", options.getBondRadius() + "");
        }
        if (options.stickRadiusChanged()) {
            graphicScene.processEvent(prefix + ".StickRadius", options.getStickRadius() + "");
        }
        if (options.lineWidthChanged()) {
            graphicScene.processEvent(prefix + ".LineWidth", options.getLineWidth() + "");
        }
        if (options.bondDistanceChanged()) {
            graphicScene.processEvent(prefix + ".BondDistance", options.getBondDistance() + "");
        }
        if (options.bondWidthChanged()) {
            graphicScene.processEvent(prefix + ".BondWidth", options.getBondWidth() + "");
        }
        if (options.smoothSticksChanged()) {
            graphicScene.processEvent(prefix + ".SmoothStickStyle", options.getSmoothSticks() + "");
        }
        if (options.scaledBallsChanged()) {
            graphicScene.processEvent(prefix + ".ScaledBalls", options.getScaledBalls() + "");
        }
        if (options.displayBondOrderChanged()) {
            graphicScene.processEvent(prefix + ".DisplayBondOrder", options.getDisplayBondOrder() + "");
        }
        if (options.bondFacingChanged()) {
            graphicScene.processEvent(prefix + ".BondFacing", options.getBondFacing() + "");
        }
        
    }


    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.SecondaryStructureOptions options) {
        
        // Each changed value is sent as SecondaryStructure.<name>.
        if (options.helixWidthChanged()) {
            graphicScene.processEvent("SecondaryStructure.HelixWidth", options.getHelixWidth() + "");
        }
        if (options.helixDepthChanged()) {
            graphicScene.processEvent("SecondaryStructure.HelixDepth", options.getHelixDepth() + "");
        }
        if (options.helixShiftChanged()) {
            graphicScene.processEvent("SecondaryStructure.HelixShift", options.getHelixShift() + "");
        }
        if (options.helixArrowWidthChanged()) {
            graphicScene.processEvent("SecondaryStructure.HelixArrowWidth", options.getHelixArrowWidth() + "");
        }
        if (options.helixArrowChanged()) {
            graphicScene.processEvent("SecondaryStructure.HelixArrow", options.getHelixArrow() + "");
        }
        if (options.sheetWidthChanged()) {
            graphicScene.processEvent("SecondaryStructure.SheetWidth", options.getSheetWidth() + "");
        }
        if (options.sheetDepthChanged()) {
            graphicScene.processEvent("SecondaryStructure.SheetDepth", options.getSheetDepth() + "");
        }
        if (options.sheetArrowChanged()) {
            graphicScene.processEvent("SecondaryStructure.SheetArrow", options.getSheetArrow() + "");
        }
        if (options.sheetArrowWidthChanged()) {
            graphicScene.processEvent("SecondaryStructure.SheetArrowWidth", options.getSheetArrowWidth() + "");
        }
        if (options.coilWidthChanged()) {
            graphicScene.processEvent("SecondaryStructure.CoilWidth", options.getCoilWidth() + "");
        }
        if (options.coilDepthChanged()) {
            graphicScene.processEvent("SecondaryStructure.CoilDepth", options.getCoilDepth() + "");
        }
        if (options.coilUniformChanged()) {
            graphicScene.processEvent("SecondaryStructure.CoilUniform", options.getCoilUniform() + "");
        }
        if (options.threadsChanged()) {
            graphicScene.processEvent("SecondaryStructure.Threads", options.getThreads() + "");
        }
        
    }    
    
    
    
    /**
     * One-shot result slot: set stores the value and wakes waiters; get blocks until some value,
     * null included, has been set.
     */
    public static class ReturnObject {
        private Object object = null;
        private boolean available = false;
    
        public synchronized void set(Object o) {
            available = true;
            object = o;
            notifyAll();
        }
    
        // blocks until a value has been set
        public synchronized Object get() {
            while (!available) {
                // An interrupt is swallowed and the wait goes on, so get returns only after set.
                try { wait(); } catch (InterruptedException e) {}
            }
            return object;
        }
    }


    /**
     * Thread base for the log replay, with a result slot and a helper that refreshes on the event
     * dispatch thread.
     */
    public class MyThread extends Thread {
        public ReturnObject returnObject = new ReturnObject();
        public Object object = null;

        public MyThread() {
            super("MarvinSpace thread");
        }

        /**
         * Blocks until returnObject has been set.
         */
        public Object getResult() {
            return returnObject.get();
        }

        protected void refreshLater() {
            SwingUtilities.invokeLater(() -> {
                if (graphicScene.isGLInitialized()) {
                    graphicScene.refresh();
                }
            });
        }
    }


    /**
     * Records processed events to a text log and replays such logs. Recording writes through out;
     * replay runs on one MyThread that reads the whole log into memory first.
     */
    public class MSpaceLogHandler {
        private InputStream logIs = null;
        private JFileChooser logCreator;
        private JFileChooser logChooser = null;
        /**
         * out is open while recording; in reads the replayed text; wait is the pause in
         * milliseconds before each replayed line, and a negative value also skips the refresh.
         */
        BufferedWriter out = null;
        BufferedReader in = null;
        int wait = 0;

        /**
         * Thread of the last replay; keyPressed uses it to decide whether Escape stops a replay.
         */
        private Thread logProcessorThread = null;
        /**
         * Set by stopAnimation and cleared by startAnimation; ends replay at the next line or
         * repetition.
         */
        private boolean processTerminateRequired = false;

        private boolean processRepeatedly = false;

        private final boolean verbose = false;

        /**
         * Mouse lines are written only when the user agreed at startLog.
         */
        private boolean recordMouseEvents = true;
        /**
         * When false, replay errors are printed and end the thread quietly, and load errors let
         * replay continue.
         */
        private boolean haltOnError = true;
        /**
         * Cleanup of the current writer; a no-op until startLog opens one.
         */
        private java.lang.ref.Cleaner.Cleanable outCleanable = () -> {};

        MSpaceLogHandler() {
        }

        public void setRepeatEnabled(boolean b) {
            processRepeatedly = b;
        }
        
        public void setHaltOnError(boolean b) {
            haltOnError = b;
        }
        
        public void setLogInputStream(InputStream is) {
            logIs = is;
        }

        /**
         * Asks for a log file and replays it; cancelling the dialog does nothing.
         */
        public void processLog() throws Exception {

                if (logChooser == null) {
                    logChooser = new JFileChooser();
                }
                int returnVal = logChooser.showOpenDialog(graphicScene);
                if (returnVal == JFileChooser.APPROVE_OPTION && logChooser.getSelectedFile() != null) {
                    processLog(logChooser.getSelectedFile());
                }
        }

        public void processLog(File f) throws Exception {
                System.out.println("processing " + f.getPath());
                // The stream opened here is closed by the processing thread once it has read it.
                processLog(new FileInputStream(f));
        }

        /**
         * Starts a replay thread over the stream and returns at once; the thread reads the stream
         * and closes it.
         */
        public void processLog(InputStream is) throws Exception {
            logIs = is;
            logProcessorThread = new MyThread() {
                @Override
                public void run() {
                    try {
                        // The whole log is read and its stream closed at once, so the mark below
                        // can hold every event line for a repeated replay.
                        String log = new String(logIs.readAllBytes());
                        logIs.close();
                        in = new BufferedReader(new StringReader(log));
                        // The mark limit exceeds the text length, so reset can always return to
                        // the mark.
                        int length = log.length() + 1;
                        String line = in.readLine();
                        if (line == null) {
                            return;
                        }
                        // Only a log whose first line is the header startLog writes is replayed;
                        // the second, blank, line is skipped.
                        if (!line.equals("MarvinSpace Log File")) {
                            System.out.println("Unrecognized log file");
                            return;
                        }
                        
                        in.readLine();

                        in.mark(length);

                        line = in.readLine();
                        // An optional load line right after the header runs once; the mark moves
                        // past it so repetitions replay only the events, and substring(5) drops
                        // "load ".
                        if (line != null && line.startsWith("load")) {
                            processLoadEvent(line.substring(5));
                            in.mark(length);
                        } else {
                            in.reset();
                        }

                    // Each new pass rewinds to the mark after clearing surfaces and secondary
                    // structures and resetting settings and view.
                    if (processRepeatedly) {            
                        while (!processTerminateRequired) {
                            process(in);
                            if (processTerminateRequired) {
                                break;
                            }
                            in.reset();
                            deleteAllButMolecules();
                            graphicScene.resetSettings();
                            graphicScene.resetView();
                            graphicScene.showAllComponents();

                        }
                    } else {
                            process(in);
                            refreshLater();
                    }
                        // Reached only when processing completes; the early returns above skip
                        // this flag.
                        logProcessing = false;
                        in.close();
                        
                    } catch (Exception e) {
                        if (!haltOnError) {
                            e.printStackTrace();
                            return;
                        }
                        handleMyErrors(e, "An error has occurred during log processing. " + "\nLog processing has been stopped.");
                    } catch (OutOfMemoryError ome) {
                        if (!haltOnError) {
                            ome.printStackTrace();
                            return;
                        }
                        handleMyErrors("Out of memory. Restarting application may be necessary.", "Animation has been finished", JOptionPane.WARNING_MESSAGE);
                        System.out.println("Stopped at " + Calendar.getInstance().getTime());
                    }

                }
            };
        logProcessorThread.start();
        }


        /**
         * Runs lines until the end or a stop request. Lines starting with "--" are commands run at
         * once on this thread; every other line becomes a queued event.
         */
        private void process(BufferedReader in) throws Exception {
            String eventID;
            String eventValue;
            String line;
            while ((line = in.readLine()) != null) {
                if (processTerminateRequired) {
                    return;
                }
                if (wait >= 0) {
                    refresh();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
                
                if (line.startsWith("--")) {
                    // These run at once, so the events queued by the lines before go first.
                    while (!isReady() && graphicScene.isGLInitialized()) {
                        refresh();
                        Thread.sleep(10);
                    }
                    processOtherEvent(line.substring(2));
                    continue;
                }
                // Two tokens make a scene-wide event; a third token "Component" adds cell and
                // component indices for a component event; any other third token and the rest join
                // the value, so "Layout Add row" gives ID "Layout" and value "Add row".
                StringTokenizer st = new StringTokenizer(line);
                eventID = null;
                eventValue = null;
                if (st.hasMoreTokens()) {
                    eventID = st.nextToken();
                    // Mouse events hand over the tokenizer positioned after the ID.
                    if (eventID.startsWith("mouse")) {
                        processMouseEvent(eventID, st);
                        continue;
                    }
                } 
                if (st.hasMoreTokens()) {
                    eventValue = st.nextToken();
                }
                // Blank or one-token lines are skipped.
                if (eventID == null || eventValue == null) {
                    continue;
                }
                if (!st.hasMoreTokens()) {
                    process(eventID, eventValue);
                    continue;
                }

                String range = st.nextToken();
                if (range.equals("Component")) {
                    int cellIndex = Integer.parseInt(st.nextToken());
                    int compIndex = Integer.parseInt(st.nextToken());
                    process(eventID, eventValue, cellIndex, compIndex);
                } else {
                    eventValue = eventValue + " " + range;
                    while (st.hasMoreTokens()) {
                        eventValue = eventValue + " " + st.nextToken();
                    }
                    process(eventID, eventValue);
                }
            }
        }

        private boolean repeatEnabled = false;

        /**
         * Asks for a log file; for an existing one, No cancels and Yes appends. Writes the header
         * and a blank line and returns true when recording can start.
         */
        private boolean startLog() throws Exception {
            if (logCreator == null) {
                logCreator = new JFileChooser();
            }
            int returnVal = logCreator.showSaveDialog(graphicScene);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                if (logCreator.getSelectedFile() == null) {
                    return false;
                }
                File logFile = new File(logCreator.getSelectedFile().getPath());
                if (logFile.exists()) {
                    int mode = JOptionPane.showConfirmDialog(graphicScene, "File " + logFile.getName() + " exists. Would you like to append to the existing log file?", "File exists", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (mode == JOptionPane.NO_OPTION) {
                        return false;
                    }
                }
                int mode = JOptionPane.showConfirmDialog(graphicScene, "Would you like to log mouse events?", "Log setting", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                recordMouseEvents = mode == JOptionPane.YES_OPTION;
                System.out.println("creating " + logFile.getPath());
                // Any earlier writer is cleaned before the new one opens.
                outCleanable.clean();
                out = new BufferedWriter(new FileWriter(logFile, true));
                outCleanable = ResourceCleaner.register(this, out);
                out.write("MarvinSpace Log File");
                out.newLine();
                out.newLine();
                return true;
            }
            return false;
        }

        /**
         * Closes the writer through its cleanup and drops both streams.
         */
        private void closeLog() throws Exception {
            outCleanable.clean();
            outCleanable = () -> {};
            out = null;
            logIs = null;
        }

        /**
         * Dispatches one recorded line: mouse lines become queued events, others run as direct
         * commands.
         */
        private void process(String line) throws Exception {
            // lines written by record(String) carry a "--" prefix
            String command = line.startsWith("--") ? line.substring(2) : line;
            StringTokenizer st = new StringTokenizer(command);
            if (!st.hasMoreTokens()) {
                return;
            }
            String eventId = st.nextToken();
            if (eventId.startsWith("mouse")) {
                processMouseEvent(eventId, st);
            } else {
                processOtherEvent(command);
            }
        }

        /**
         * Writes one line per event: mouse lines as recordMouseEvent formats them, range 1 as ID
         * and value, range 3 as ID, value, range text and cell and component indices. Other ranges
         * leave an empty line, which replay skips.
         */
        public void record(Event evt) throws Exception {
            if (evt.getEventID().startsWith("mouse")) {
                if (!recordMouseEvents) {
                    return;
                }
                recordMouseEvent(evt);
            } else if (evt.getEventRange() == 1) {
                out.write(evt.getEventID() + " " + evt.getEventValue());
            } else if (evt.getEventRange() == 3) {
                String line = evt.getEventID() + " " + evt.getEventValue() + " " + evt.getRangeAsString();
                // Range-3 events on objects that are not UsableObjects write nothing, not even a
                // newline; a usable object that is not a graphic component leaves an empty line.
                if (!(evt.getComponent() instanceof UsableObject)) {
                    return;
                }
                UsableObject uo = (UsableObject) evt.getComponent();
                UOID id = uo.getId();
                line += " " + id.getCellIndex() + " " + id.getComponentIndex();
                if (uo.isGraphicComponent()) {
                    out.write(line);
                }
            }
            out.newLine();
        }

        public void record(String s) throws Exception {
            out.write("--" + s);
            out.newLine();
        }

        @Deprecated(forRemoval = true)
        @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
        public void recordCurrentView() throws Exception {
            // Writes the active cell's camera distance, rotation center, shift and 16-value
            // rotation matrix as direct commands, rotation last; processOtherEvent reads each one
            // back.
            GraphicCell ac = graphicScene.getActiveCell();
            if (ac == null) {
                return;
            }
            record("zoomTo " + ac.getCameraZ());
            float[] c = ac.getTransformationCenter();
            record("center " + c[0] + " " + c[1] + " " + c[2]);
            float[] rm = ac.getRotateMatrix();
            String rs = "rotateTo";
            for (int i = 0; i < 16; i++) {
                rs += " " + rm[i];
            }
            double sx = graphicScene.getShiftX(ac.getId().getCellIndex());
            double sy = graphicScene.getShiftY(ac.getId().getCellIndex());
            record("shiftTo " + sx + " " + sy);
            record(rs);
        }

        /**
         * Queued like any other event, so replayed events pass through processNextEvent and are
         * logged again while recording.
         */
        private void process(String eventID, String eventValue) {
            putEventToQueue(new Event(eventID, eventValue));
        }

        /**
         * The target is looked up by cell and component index when the line is replayed.
         */
        private void process(String eventID, String eventValue, int cellIndex, int componentIndex) {
            Object o = graphicScene.getGraphicComponent(cellIndex, componentIndex);
            putEventToQueue(new Event(o, eventID, eventValue));
        }

        /**
         * Line: ID, modifiers, x, y, click count, plus the wheel rotation for wheel events. Popup
         * clicks are not recorded.
         */
        private void recordMouseEvent(Event evt) throws Exception {
            MouseEvent mevt = (MouseEvent) evt.getEvent();
            if (isPopupTrigger(mevt) && evt.getEventID().equals("mouseClicked")) {
                return;
            } else {
                String mrec = evt.getEventID() + " ";
                mrec += (mevt.getModifiers()) + " ";
                mrec += mevt.getX() + " ";
                mrec += mevt.getY() + " ";
                mrec += mevt.getClickCount();
                // a wheel line also holds the wheel rotation
                if (mevt instanceof MouseWheelEvent) {
                    mrec += " " + ((MouseWheelEvent) mevt).getWheelRotation();
                }
                out.write(mrec);
            }
        }

        /**
         * Rebuilds an event with the scene as source and zero time, for wheel lines a unit scroll
         * of amount 1 with the recorded rotation, then queues it.
         */
        private void processMouseEvent(String eventId, StringTokenizer st) {
            int modifiers = Integer.parseInt(st.nextToken());
            int x = Integer.parseInt(st.nextToken());
            int y = Integer.parseInt(st.nextToken());
            int clickCount = Integer.parseInt(st.nextToken());
            MouseEvent me = eventId.equals("mouseWheelMoved")
                    ? new MouseWheelEvent(graphicScene, 0, 0, modifiers, x, y, clickCount, false,
                            MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, Integer.parseInt(st.nextToken()))
                    : new MouseEvent(graphicScene, 0, 0, modifiers, x, y, clickCount, false);
            putEventToQueue(new Event(me, eventId, ""));
        }

        /**
         * A four-character value is taken as a PDB ID and read through the link
         * MSpaceEasy.getRCSBLink builds; anything else is read as a file name.
         */
        private void processLoadEvent(String line) throws Exception {
            try {
                // it's a pdb
                if (line.length() == 4) {
                    readPDB(MSpaceEasy.getMolInputStream(MSpaceEasy.getRCSBLink(line, true)));
                }
                else {
                    readMoleculeFile(line);
                }
                graphicScene.resetView();
                refresh();
            } catch (Exception e) {
                System.out.println("========LOAD ERROR==========");
                // With haltOnError set the error is rethrown to the replay thread, which reports it
                // and stops the replay. Otherwise replay goes on with the next line and the error
                // dialog is hidden later on the event thread.
                if (haltOnError) {
                    throw e;
                } else {
                    // hide the error dialog and go on
                    SwingUtilities.invokeLater(() -> errorDialog.setVisible(false));
                }
            }
        }

        /**
         * Runs one direct command on the calling thread. Objects are addressed by cell, component
         * and part indices; an index error is printed and the line skipped.
         */
        private void processOtherEvent(String line) throws Exception {
            try {
                StringTokenizer st = new StringTokenizer(line);
                String eventId = st.nextToken();
                if (eventId.equals("select")) {
                    UsableObject uo = getUsableObject(st);
                    uo.select();
                } else if (eventId.equals("unSelect")) {
                    UsableObject uo = getUsableObject(st);
                    uo.unSelect();
                } else if (eventId.equals("setVisible")) {
                    // setVisible reads the state before the object indices, the order
                    // registerEvent writes.
                    boolean state = Boolean.parseBoolean(st.nextToken());
                    UsableObject uo = getUsableObject(st);
                    uo.setVisible(state);
                } else if (eventId.equals("ZoomToPocket")) {
                    if(st.hasMoreTokens()) {
                        UsableObject uo = getUsableObject(st);
                        if (uo instanceof MoleculeComponent) {
                            zoomToPocket((MoleculeComponent) uo);
                        }
                    }
                    else {
                        zoomToPocket();
                    }
                } else if (eventId.equals("DistanceMonitor")) {
                    // Monitor lines give the element count and then five numbers per element.
                    int itemCount = Integer.parseInt(st.nextToken());
                    addMonitor(new DistanceMonitor(), itemCount, st);
                } else if (eventId.equals("AngleMonitor")) {
                    int itemCount = Integer.parseInt(st.nextToken());
                    addMonitor(new AngleMonitor(), itemCount, st);
                } else if (eventId.equals("DihedralMonitor")) {
                    int itemCount = Integer.parseInt(st.nextToken());
                    addMonitor(new DihedralMonitor(), itemCount, st);
                } else if (eventId.equals("PharmacophorePoint")) {
                    addPharmacophorePoint(st);
                    graphicScene.clearSelection(cellIdx);
                } else if (eventId.equals("rotate")) {
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    double z = Double.parseDouble(st.nextToken());
                    graphicScene.rotate(x, y, z);
                } else if (eventId.equals("rotateTo")) {
                    float[] rm = new float[16];
                    for (int i = 0; i < 16; i++) {
                        rm[i] = (float) Double.parseDouble(st.nextToken());
                    }
                    graphicScene.rotateTo(rm);
                } else if (eventId.equals("rotateAnimated")) {
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    double z = Double.parseDouble(st.nextToken());
                    if (st.hasMoreTokens()) {
                        int n = Integer.parseInt(st.nextToken());
                        graphicScene.rotateAnimated(x, y, z, n);
                    } else {
                        graphicScene.rotateAnimated(x, y, z);
                    }
                } else if (eventId.equals("zoom")) {
                    double f = Double.parseDouble(st.nextToken());
                    graphicScene.zoom(f);
                } else if (eventId.equals("zoomTo")) {
                    double f = Double.parseDouble(st.nextToken());
                    try {
                        // zoomTo and shiftTo turn absolute targets into deltas from the active
                        // cell's current camera Z or shift.
                        double z = f - graphicScene.getActiveCell().getCameraZ();
                        graphicScene.zoom(z);
                    } catch (NullPointerException ex) {
                        System.out.println("The given cell cannot be accessed (" + ex.getMessage() + ")");
                    }
                } else if (eventId.equals("zoomAnimated")) {
                    double f = Double.parseDouble(st.nextToken());
                    int n = Integer.parseInt(st.nextToken());
                    graphicScene.zoomAnimated(f, n);
                } else if (eventId.equals("zoomAnimatedTo")) {
                    double f = Double.parseDouble(st.nextToken());
                    int n = Integer.parseInt(st.nextToken());
                    try {
                        double z = f - graphicScene.getActiveCell().getCameraZ();
                        // Steps scale with distance: n 10 and z -250 give 10 * 250 / 100 = 25
                        // steps.
                        graphicScene.zoomAnimated(z, n * (int) Math.abs(z) / 100);
                    } catch (NullPointerException ex) {
                        System.out.println("The given cell cannot be accessed (" + ex.getMessage() + ")");
                    }
                } else if (eventId.equals("shift")) {
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    graphicScene.shift(x, y);
                } else if (eventId.equals("shiftTo")) {
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    try {
                        double sx = x - graphicScene.getShiftX(graphicScene.getActiveCellIndex());
                        double sy = y - graphicScene.getShiftY(graphicScene.getActiveCellIndex());
                        graphicScene.shift(sx, sy);
                    } catch (NullPointerException ex) {
                        System.out.println("The given cell cannot be accessed (" + ex.getMessage() + ")");
                    }
                } else if (eventId.equals("shiftAnimated")) {
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    int n = Integer.parseInt(st.nextToken());
                    graphicScene.shiftAnimated(x, y, n);
                } else if (eventId.equals("center")) {
                    float[] c = new float[3];
                    c[0] = Float.parseFloat(st.nextToken());
                    c[1] = Float.parseFloat(st.nextToken());
                    c[2] = Float.parseFloat(st.nextToken());
                    graphicScene.setTransformationCenter(c);
                } else if (eventId.equals("wait")) {
                    // Sets the pause before each following line; see process.
                    wait = Integer.parseInt(st.nextToken());
                } else if (eventId.equals("createLabels")) {
                    createLabels(st.nextToken());
                } else if (eventId.equals("ShowSurface") || eventId.equals("ShowMolecularShape")) {
                    String type = st.nextToken();
                    // a type such as "van der Waals" takes all tokens before the three ids
                    while (st.countTokens() > 3) {
                        type += " " + st.nextToken();
                    }
                    UsableObject uo = getUsableObject(st);
                    // ShowSurface builds a surface and ShowMolecularShape a shape, both only for
                    // visualizers.
                    if (uo instanceof MacroMoleculeComponent.MoleculeVisualizer && eventId.equals("ShowSurface")) {
                        computeSurface((MacroMoleculeComponent.MoleculeVisualizer) uo, type);
                    } else if (uo instanceof MacroMoleculeComponent.MoleculeVisualizer) {
                        computeShape((MacroMoleculeComponent.MoleculeVisualizer) uo, type);
                    }
                } else if (eventId.equals("exclusiveDrawing")) {
                    String state = st.nextToken();
                    UsableObject uo = getUsableObject(st);
                    if (uo instanceof MolecularSurfaceComponent) {
                        ((MolecularSurfaceComponent) uo).setExclusiveDrawing(Boolean.parseBoolean(state));
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
                System.out.println("The component cannot be accessed (" + ex.getMessage() + ")");
            }
        }

        /**
         * Reads itemCount elements, makes the monitor current, adds it with a label and refreshes
         * its value.
         */
        private void addMonitor(MeasurementMonitor mm, int itemCount, StringTokenizer st) throws Exception {
            for (int i = 0; i < itemCount; i++) {
                mm.selectItem(getComponentElement(st, mm));
            }
            monitor = mm;
            graphicScene.addComponent(monitor);
            attachLabel();
            mm.refresh();
        }

        /**
         * Reads the type count and names, then x, y and z; unknown names are ignored but still
         * count toward the total.
         */
        private void addPharmacophorePoint(StringTokenizer st) throws Exception {
            PharmacophorePoint ph = new PharmacophorePoint();
            int typeCount = Integer.parseInt(st.nextToken());
            for (int i = 0; i < typeCount; i++) {
                String type = st.nextToken();
                if (type.equals("Acceptor")) {
                    ph.setAcceptor(true);
                } else if (type.equals("Donor")) {
                    ph.setDonor(true);
                } else if (type.equals("Anionic")) {
                    ph.setAnionic(true);
                } else if (type.equals("Cationic")) {
                    ph.setCationic(true);
                } else if (type.equals("Aromatic")) {
                    ph.setAromatic(true);
                } else if (type.equals("Excluded")) {
                    ph.setExcluded(true);
                } else if (type.equals("Hydrophobic")) {
                    ph.setHydrophobic(true);
                }
            }
            float x = Float.parseFloat(st.nextToken());
            float y = Float.parseFloat(st.nextToken());
            float z = Float.parseFloat(st.nextToken());
            ph.setPosition(x, y, z);
            graphicScene.addComponent(ph);
        }

        /**
         * Five ints: cell, component, part ID, element type and element index, the order
         * logMonitor writes. Links the monitor to the component and clears the selection in
         * cellIdx.
         */
        private ComponentElement getComponentElement(StringTokenizer st, Monitor monitor) {
            int cellIndex = Integer.parseInt(st.nextToken());
            int componentIndex = Integer.parseInt(st.nextToken());
            int cpId = Integer.parseInt(st.nextToken());
            int cpType = Integer.parseInt(st.nextToken());
            int cIndex = Integer.parseInt(st.nextToken());
            GraphicComponent gc = graphicScene.getGraphicComponent(cellIndex, componentIndex);
            ComponentElement ce = new ComponentElement(gc, cpId, cpType, cIndex);
            gc.associate(monitor);
            graphicScene.clearSelection(cellIdx);
            return ce;
        }

        /**
         * Three ints: cell, component and part index.
         */
        private UsableObject getUsableObject(StringTokenizer st) {
            int cellIndex = Integer.parseInt(st.nextToken());
            int componentIndex = Integer.parseInt(st.nextToken());
            int cpId = Integer.parseInt(st.nextToken());
            UOID id = new UOID(cellIndex, componentIndex, cpId);
            return graphicScene.getGraphicComponent(id).getUsableObject(id);
        }
        
    }

    /**
     * Recording starts only when the user completed the dialog.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void startLog() { try { log = logHandler.startLog();
        } catch (Exception e) { handleMyErrors(e, "Error starting to log"); } }
    /**
     * Recording stops and the log file is closed.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void closeLog() { try { logHandler.closeLog(); log = false;
        } catch (Exception e) { handleMyErrors(e, "Error closing log file"); } }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog() { try { logHandler.processLog(); }
        catch (Exception e) { handleMyErrors(e, "Error processing log file"); } }
    /**
     * Writes the view only while recording.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void logCurrentView() { if (log) { try { logHandler.recordCurrentView(); } catch (Exception e) { handleMyErrors(e, "Error recording current view"); } } }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(File f) throws FileNotFoundException {
        processLog(f, false);
    }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(File f, boolean repeat) throws FileNotFoundException { processLog(new FileInputStream(f), repeat); }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(File f, boolean repeat, boolean haltOnError) throws FileNotFoundException { processLog(new FileInputStream(f), repeat, haltOnError); }
    /**
     * Halts on error by default.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(InputStream is, boolean repeat) { processLog(is, repeat, true); }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(InputStream is, boolean repeat, boolean haltOnError) {
        try {
            // Set before replay so isLogProcessingFinished() reports false while lines run. The
            // replay runs on its own thread, so the selection bar is updated once it has started.
            logProcessing = true;
            logHandler.setRepeatEnabled(repeat);
            logHandler.setHaltOnError(haltOnError);
            logHandler.processLog(is);
            updateSelectionBar();
        } catch (Exception e) {
            logProcessing = false;
            handleMyErrors(e, "Error processing log file");
        }
    }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public boolean isLogProcessingFinished() { return !logProcessing; }

    /**
     * Callbacks run in processNextEvent for each scene-wide event, after logging and before
     * handling.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void registerEventCallback(CallbackIface callback) { processEventCallbacks.add(callback); }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void unregisterEventCallback(CallbackIface callback) { processEventCallbacks.remove(callback); }

}
