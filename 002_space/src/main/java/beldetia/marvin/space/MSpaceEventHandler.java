package beldetia.marvin.space;
import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordImporter;
import beldetia.marvin.io.formats.pdb.PDBReader;
import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.grid.Grid;
import beldetia.marvin.space.gui.ColorMapperTool;
import beldetia.marvin.space.gui.ErrorDialog;
import beldetia.marvin.space.gui.JMSpaceMenuBar;
import beldetia.marvin.space.gui.JMSpaceOptionsDialog;
import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.marvin.space.gui.JMSpaceProgressMonitor;
import beldetia.marvin.space.gui.JMSpaceToolBarIface;
import beldetia.marvin.space.gui.JMSpaceTree;
import beldetia.marvin.space.monitor.Monitor;
import beldetia.marvin.space.util.CharmmGridImport;
import beldetia.marvin.util.CallbackIface;
import beldetia.struc.MDocument;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;

@Deprecated
public class MSpaceEventHandler implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, DropTargetListener, DragGestureListener, DragSourceListener {

    /**
     * Contract for turning mouse events into scene rotation. rotate returns the rotation that
     * results from a drag event.
     */
    public interface RotationInterface {

        public boolean isInitialized();
        public void setSceneSize(int cellLeft, int cellButtom, int cellRight, int cellTop);
        public boolean isRotationPressEvent(MouseEvent e);
        public boolean isRotationDragEvent(MouseEvent e);
        public void setMousePressEvent(MouseEvent e);
        public void setRotationEvent(int inactiveCurrentX);
        public double[] rotate(MouseEvent e);
    }

    public static final String VDATA_PROPKEY = "VOLUMETRIC_DATA";
    private final EventQueue eventQueue = new EventQueue();
    private final GraphicScene graphicScene;
    private JPopupMenu popup = null;
    private JMSpaceToolBarIface toolbar = null;
    @Deprecated(forRemoval = true)
    private ColorMapperTool paletteChooser = null;
    private JSpinner isoSpinner = null;
    @Deprecated(forRemoval = true)
    private JMSpaceMenuBar menubar = null;
    private JMSpaceTree selectionBar = null;
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private JMSpaceOptionsDialog.MSpaceOptions options = null;
    private DragSource dragSource = null;
    private final StringWriter errorString = new StringWriter();
    private PrintWriter errorStringWriter = null;
    private ErrorDialog errorDialog;
    private final static String CLEAN_PROGRESS = "Computing geometry...";
    private final static String SURFACE_PROGRESS = "Computing surface...";
    private final static String SURFACE_COLOR_PROGRESS = "Coloring surface...";
    private final static String PROPERTY_PROGRESS = "Setting draw properties...";
    private final static String PROGRESS = "Computing...";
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

    private final static int DEFAULT_POPUP = 2;
    @Deprecated(forRemoval = true)
    private JMSpaceProgressBar progressBar = null;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_MONITOR_DISTANCE = 2;
    private static final int STATE_MONITOR_ANGLE = 3;
    private static final int STATE_MONITOR_DIHEDRAL = 4;
    private static final int STATE_PHARMACOPHORE_POINT = 5;
    private static final int STATE_PHARMACOPHORE_ARROW = 6;
    public static final int STATE_TOOLTIP_DESCRIPTION = 7;
    public static final int STATE_LABEL = 8;
    public static final int STATE_EDIT_LABEL = 9;
    private boolean activeCellIndicator = false;
    private boolean activeElementIndicator = false;
    private boolean pickCell = true;
    private boolean pickActive = false;
    private boolean pickPositionMonitor = false;
    private boolean labelsOnSelection = false;
    private int state = STATE_NORMAL;
    /**
     * Upper bound on molecules loaded through readMol and readPDB combined. The default is 1000.
     */
    private int maxMolCount = 1000;
    private int molCount = 0;
    private boolean multiCell = false;
    private boolean singleCell = false;
    private int imageWidth;
    private int imageHeight;
    private String imageFormat;
    private boolean screenShot = true;
    float rotationAngle = 1;
    private boolean possiblePressInInactive = false;
    private Monitor monitor = null;
    private String labelText = null;
    private CoordinateComponent coordinateSystem = null;
    private UOID id;
    private int cellIdx;
    private int prevMouseX;
    private int prevMouseY;
    private RotationInterface rotationModel = new RotationModel();

    private final ZoomModel zoomModel = new ZoomModel();
    private final TranslationModel translationModel = new TranslationModel();
    private int clipValue = -60;
    private int popupTrigger = DEFAULT_POPUP;
    private boolean weakeningRotation = false;
    private boolean antialiasDisable = true;
    private boolean rotated = false;
    private final MSpaceLogHandler logHandler = new MSpaceLogHandler();
    private boolean log = false;

    private boolean logProcessing = false;
    @Deprecated(forRemoval = true)
    private final Set<CallbackIface> processEventCallbacks = new HashSet<CallbackIface>();

    /**
     * Creates a new instance of MSpaceEventHandler
     */
    public MSpaceEventHandler(GraphicScene graphicScene) {
        this.graphicScene = graphicScene;
        // When the scene has exactly one cell, the active-cell indicator starts on.
        if (graphicScene.getCellCount() == 1) {
            activeCellIndicator = true;
        }
        // The rotation model is given the scene's cell bounds at construction. A model installed
        // later through setRotationModel does not get this call here.
        rotationModel.setSceneSize(
                graphicScene.getCellLeft(), graphicScene.getCellButtom(),
                graphicScene.getCellRight(), graphicScene.getCellTop());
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

    public void setToolBar(JMSpaceToolBarIface toolbar) {
        this.toolbar = toolbar;
        // The palette chooser and iso spinner are taken from the toolbar when it is set, so the
        // toolbar must not be null.
        paletteChooser = toolbar.getPaletteChooser();
        isoSpinner = toolbar.getJSpinner();
    }

    public void setSelectionBar(JMSpaceTree tree) {
        this.selectionBar = tree;
        // The tree both accepts drops and acts as a copy-only drag source.
        selectionBar.setDropTarget(this);
        int opts = DnDConstants.ACTION_COPY;
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(selectionBar.getDragComponent(), opts, this);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setOptionsdialog(JMSpaceOptionsDialog optionsDialog) {
        options = optionsDialog.getOptions();
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void setProgressBar(JMSpaceProgressBar pb) {
        progressBar = pb;
        graphicScene.setProgressBar(progressBar);
    }

    /**
     * If operation fails because of out of memory error or this was not correct
     * call this method to show an error message.
     */
    public void handleMyErrors(final OutOfMemoryError ome) {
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
        // The running operation is finished before the error is reported, so progress state does
        // not stay active behind the dialog.
        finishOperation();
        recordErrorMessage(t);
        t.printStackTrace();
        // The dialog is created or updated on the AWT thread, which lets this method be called
        // from worker threads.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                if (errorDialog == null) {
                    // One dialog is created lazily and reused afterwards. Its detail text comes
                    // from errorString, which collects every recorded trace.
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
        finishOperation();
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                JOptionPane.showMessageDialog(graphicScene, message, title, type);
            }
        });

    }

    private void recordErrorMessage(Throwable t) {
        // The writer is created once and always appends to the same errorString.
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

    public boolean isReady() {
        // Ready means no events are waiting in the queue.
        return eventQueue.isEmpty();
    }

    /**
     * Turns rotation weakening mode on or off.
     */
    public void setWeakeningRotation(boolean flag) {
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

    public ArrayList readPDB(MolInputStream ms) throws Exception {
        MacroMolecule m;
        ArrayList components;
        try {
            startOperation("Reading macromolecule...");
            components = new ArrayList();

            // At the limit, nothing is read and an empty list is returned without any error.
            if (molCount >= maxMolCount) {
                if (graphicScene.isVerbose()) {
                    System.out.println("Too many input molecules, the limit is rowCount * columnCount");
                }
            } else {
                setProgress(0);
                // The counter is increased before reading, so a failed read still counts toward
                // the limit.
                molCount++;

                PDBReader pr = new PDBReader();
                pr.setInput(ms);
                pr.setFixBondTypes(true);
                pr.setHydrogenize(39);
                setProgress(5);
                m = pr.read();
                setProgress(30);
                components.add(setMacroMolecule(m));
                setProgress(99);
                refresh();
            }
            finishOperation();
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

    public ArrayList readMol(MolInputStream ms) throws Exception {
        ArrayList components;
        try {
            startOperation("Reading molecule...");
            components = new ArrayList();
            MolImporter mi; 
            // Cube and gzip input is opened with the "V" import option. All other formats use the
            // importer's default options.
            if (ms.getFormat().equals("cube") || ms.getFormat().equals("gzip")) {
                mi = new MolImporter(ms, "V");

            } else {
                mi = new MolImporter(ms);
            }
            Molecule mol;
            int i = 0;
            boolean multicell = false;
            while ((mol = mi.read()) != null) {
                // molCount is shared with readPDB and is never reset here, so the limit counts
                // every molecule loaded through this handler. Once it is reached, the rest of the
                // file is skipped.
                if (molCount >= maxMolCount) {
                    if (graphicScene.isVerbose()) {
                        System.out.println("Too many input molecules, the limit is rowCount * columnCount");
                    }
                    break;

                } else {
                    molCount++;
                }

                if (!singleCell && !multiCell) {
                    // The question is asked only once, when the second molecule arrives, and only
                    // when neither single-cell nor multi-cell mode is set.
                    if (i == 1) {
                        // The progress operation is finished before the modal dialog and restarted
                        // after it, so progress is not shown while the user decides.
                        finishOperation();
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
                        // showOptionDialog returns the index of the chosen button, and YES_OPTION
                        // is 0. Index 0 is "No", which keeps one cell. "Yes" (index 1) and closing
                        // the dialog (-1) both turn on loading into separate cells.
                        if (n != JOptionPane.YES_OPTION) {
                            multicell = true;
                        }
                    }
                }
                // Read as multiCell || (i > 0 && multicell). In multi-cell mode every molecule
                // gets a new cell, the first one included. With the local choice, the first
                // molecule stays in the current cell.
                if (multiCell || i > 0 && multicell) {
                    graphicScene.createNewCell();
                }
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

    private ArrayList loadRobot(String path) {
        byte[] buf;
        long byteLen;
        long i;
        try {
            FileInputStream fs = new FileInputStream(path);
            // The whole file is read into one buffer up front, sized from available(), and all
            // three sections are parsed from that buffer.
            buf = new byte[fs.available()];
            fs.read(buf);
            ByteBuffer bb = ByteBuffer.wrap(buf);
            bb.rewind();
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Capacity is the total file size in bytes divided by 4. That covers every float the
            // file could hold, whichever section it falls in.
            SurfaceComponent sc = new SurfaceComponent((int) (buf.length / 4));
            sc.coloring(true);
            byteLen = bb.getLong();
            // Each section starts with a little-endian long giving its length in bytes. Vertices
            // and normals are float triples, so a length of 36 means 36 / 4 / 3 = 3 vertices.
            for (i = 0; i < byteLen / 4 / 3; i++) {
                sc.putVertex(bb.getFloat(), bb.getFloat(), bb.getFloat());
            }
            byteLen = bb.getLong();
            for (i = 0; i < byteLen / 4 / 3; i++) {
                sc.putNormal(bb.getFloat(), bb.getFloat(), bb.getFloat());
            }
            byteLen = bb.getLong();
            byte[] rgb = new byte[3];
            // Colors are one byte per channel, so the count is the byte length divided by 3. A
            // length of 9 gives 3 RGB entries.
            for (i = 0; i < byteLen / 3; i++) {
                bb.get(rgb);
                // Each color byte is masked to its unsigned value and then halved, so 255 becomes
                // 127 and 128 becomes 64. Every stored component therefore stays in 0..127 and is
                // never negative as a Java byte.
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
            // Any failure is only logged here. The caller gets null rather than a list, and no
            // error dialog is shown.
            Logger.getLogger(MSpaceEventHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public ArrayList readMoleculeFile(String fileName) throws Exception {
        String f = fileName.toLowerCase();
        // Matching is case-insensitive. ".pdb." anywhere after the first character also selects
        // the PDB reader, so a name like "x.pdb.gz" goes there too.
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
            // An extension other than cube or phi80 leaves mapped false and produces the same
            // warning as having no surface to map onto.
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
        GraphicCell cell = graphicScene.getActiveCell();
        MolecularSurfaceComponent msc = null;
        MoleculeIterators.MoleculeInterface mif = null;
        GraphicComponent parent = null;
        int ci;
        GraphicComponent gci;
        for (ci = 0; ci < cell.getComponentCount(); ci++) {
            gci = cell.getComponent(ci);
            // Only the first visible surface in the active cell receives the property. Hidden
            // surfaces are skipped.
            if (gci.isVisible() && gci instanceof MolecularSurfaceComponent) {
                msc = (MolecularSurfaceComponent) cell.getComponent(ci);
                break;
            }
        }
        // If there is no surface, a new one can be built only when the first component is a
        // macromolecule whose first visualizer is a MoleculeInterface. Otherwise the method
        // returns false before the stream is read.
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
            // The iso value is forced to 1 before the two surfaces below are created from it.
            graphicScene.setDrawProperty("Surface.IsoValue", "1");
        }
        CharmmGridImport cgi = new CharmmGridImport(is);
        cgi.setProgressBar(progressBar);
        VolumetricData vd = new VolumetricData();
        cgi.readVolumetricData(vd);
        Grid grid = new Grid(vd);

        if (msc == null) {
            float v = Float.parseFloat(graphicScene.getDrawProperty("Surface.IsoValue"));
            // Two isosurfaces are built from the same data, at +v in blue and -v in red.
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
            startOperation(SURFACE_COLOR_PROGRESS);
            msc.mapPropertyToSurface(grid);
        }
        // The grid is attached under the surface and hidden after it is added.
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
                // The data is mapped onto every surface in the active cell, visible or not. The
                // result is true only if at least one surface existed.
                for (
                        int ci = 0; ci < cell.getComponentCount(); ci++) {
                    if (cell.getComponent(ci) instanceof MolecularSurfaceComponent) {
                        msc = (MolecularSurfaceComponent) cell.getComponent(ci);
                        msc.mapPropertyToSurface(vd);
                    }
                }
                // Only the first document carrying volumetric data is used.
                break;
            }
        }
        return msc != null;
    }

    public void createLabels(String type) {
        log("createLabels " + type);
        GraphicCell cell = graphicScene.getActiveCell();
        int i;

        // With no active cell, labels are created for every component in every cell. Otherwise
        // only the active cell is labeled.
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

}
