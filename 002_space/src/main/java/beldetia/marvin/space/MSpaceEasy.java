package beldetia.marvin.space;

import beldetia.common.util.FindCodeBase;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MonitorableInputStream;
import beldetia.marvin.space.gui.JMSpaceMenuBar;
import beldetia.marvin.space.gui.JMSpaceOptionsDialog;
import beldetia.marvin.space.gui.JMSpacePopupMenu;
import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.marvin.space.gui.JMSpaceToolBar;
import beldetia.marvin.space.gui.JMSpaceTree;
import beldetia.marvin.util.CallbackIface;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * MSpaceEasy is a java panel for rendering molecules, proteins
 * and all the discrete values defined on 3D-6D lattice.
 * Makes easy to generate animation, this class is intended to
 * use in Javascript programs, but can be used other java programs.
 *
 * Common used methods in this class:
 * <li>addPDB(String s)
 * <li>addMolecule(String fileName)
 * <li>readPropertyFile(String fileScore)
 * <li>createSelectionPanel(int maxSize)
 * <li>setProperty(String key, String opt)
 * <li>refresh()
 */
@Deprecated
public class MSpaceEasy implements CallbackIface {

    /** graphical components array */
    private final GraphicScene graphicScene;

    /** the main event handler class that processes events from widgets, properties */
    private final MSpaceEventHandler eventHandler;

    /** the menubar, contains all commands that come from the menubar */
    @Deprecated(forRemoval = true)
    protected JMSpaceMenuBar menubar = null;

    /** the toolbar, contains commonly used commands */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected JMSpaceToolBar toolbar = null;

    /** the popupmenu, contains commonly used command sets */
    protected JMSpacePopupMenu popup = null;

    /** the selection bar shows the list of added molecules with their index */
    protected JMSpaceTree selectionBar = null;

    /** the progress bar shows the progress of time consuming operations, e.g. bonddetection */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected JMSpaceProgressBar progressBar = null;

    /** this split panel contains the molecule graphics panel and the selectionbar panel */
    protected JSplitPane jSplitPane1 = null;

    /** dialog for Options command */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    protected JMSpaceOptionsDialog optionsDialog = null;

    /** jframe contains the MSpaceEasy applet */
    protected JFrame containerFrame = null;

    /** message writing is turned or off */
    protected static boolean verbose = false;

    /** the RCSB server url; the system property beldetia.pdb.url may name another one */
    private static final String PDB_URL = System.getProperty("beldetia.pdb.url",
            "http://www.rcsb.org/pdb/downloadFile.do?fileFormat=pdb&compression=NO&structureId=");

    /** the system property beldetia.pdb.gz.url may name another one */
    private static final String PDB_GZ_URL = System.getProperty("beldetia.pdb.gz.url", "http://www.rcsb.org/pdb/files/");

    /**
     * Constructor, creates MSpaceEasy with 1x1 layout
     */
    public MSpaceEasy() throws Exception {
        this(1, 1);
    }

    /**
     * Constructor, initializes GLCanvas, graphic scene and event handler
     *
     * @param install obsolate
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public MSpaceEasy(boolean install) throws Exception {
        this(1, 1, install, false, null);
    }

    /**
     * Constructor, initializes GLCanvas, graphic scene and event handler
     *
     * @param rowCount    rowCount of the grid scene
     * @param columnCount colCount of the grid scene
     * @param install     obsolate
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public MSpaceEasy(int rowCount, int columnCount, boolean install) throws Exception {
        this(rowCount, columnCount, install, false, null);
    }

    /**
     * Constructor, initializes GLCanvas, graphic scene and event handler
     *
     * @param install  obsolate
     * @param verbose  turns on message writing
     * @param codebase obsolate
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public MSpaceEasy(boolean install, boolean verbose, URL codebase) throws Exception {
        this(1, 1, install, verbose, codebase);
    }

    /**
     * Constructor, initializes GLCanvas, graphic scene and event handler
     *
     * @param rowCount    rowCount of the grid scene
     * @param columnCount colCount of the grid scene
     * @param install  obsolate
     * @param verboseMsg  turns on message writing
     * @param codebase obsolate
     */
    @SuppressWarnings("UnusedParameters")
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public MSpaceEasy(int rowCount, int columnCount, boolean install, boolean verboseMsg,
                      URL codebase) throws Exception {
        // The two-argument constructor runs first so graphicScene exists before verbosity is
        // passed to it; install and codebase are ignored.
        this(rowCount, columnCount);
        // verbose is static, so this setting applies to every instance and to the static
        // getInputStream.
        verbose = verboseMsg;
        graphicScene.setVerbose(verbose);
    }

    /**
     * Constructor, initializes GLCanvas, graphic scene and event handler
     *
     * @param rowCount    rowCount of the grid scene
     * @param columnCount colCount of the grid scene
     */
    public MSpaceEasy(int rowCount, int columnCount) throws Exception {

        graphicScene = new GraphicScene(rowCount, columnCount);
        // A minimum size lets the split pane divider shrink the scene to no less than 100x100.
        graphicScene.setMinimumSize(new Dimension(100, 100));

        eventHandler = graphicScene.getEventHandler();

        // Heavyweight tooltips are forced for the whole application; a lightweight tooltip would
        // be drawn behind the heavyweight GL canvas and stay hidden.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    }


    /**
     * Checks if a string is url, http://, https://, ftp://, file://
     *
     * @param path the string ot check
     * @return true if the string is an url
     */
    public static boolean isURL(String path) {
        return path.startsWith("http:/") || path.startsWith("https:/") || path.startsWith("ftp:/") || path.startsWith("file:/");
    }

    /**
     * Sets the mspace bitmap as icon image to the window
     */
    public static void setIconImage(JFrame frame) {

        URL u = MSpaceEasy.class.getResource("/beldetia/marvin/space/images/mspace24.png");
        Image img = new ImageIcon(u).getImage();
        frame.setIconImage(img);

    }

    /**
     * Changes the grid scene dimension
     *
     * @param rowCount    rowCount of the grid scene
     * @param columnCount colCount of the grid scene
     * @see beldetia.marvin.space.GraphicScene#setSceneSize(int,int)
     */
    public void setLayout(int rowCount, int columnCount) throws Exception {
        graphicScene.setSceneSize(rowCount, columnCount);
    }

    /**
     * Turn on or off message writing
     */
    public void setVerbose(boolean flag) {
        verbose = flag;
        graphicScene.setVerbose(verbose);
    }

    /**
     * The size of the widget can be set either in the html page either in
     * this method.
     *
     * @param w width
     * @param h height
     */
    public void setSize(int w, int h) {
        graphicScene.setPreferredSize(new Dimension(w, h));
        if (jSplitPane1 != null) {
            // The border is the extra height the split pane adds around the scene. It is added to
            // both dimensions so the scene itself ends up w by h; for example, a 410 high pane
            // around a 400 high scene gives a border of 10. The right component must already be
            // set, which addSelection* does.
            int border = jSplitPane1.getHeight() - graphicScene.getHeight();
            int pw = w + jSplitPane1.getDividerSize() + jSplitPane1.getRightComponent().getWidth() + border;
            int ph = h + border;
            jSplitPane1.setPreferredSize(new Dimension(pw, ph));
            // The divider is put just past the requested scene width, w + 1.
            jSplitPane1.setDividerLocation(w + 1);
        }
        // pack() is needed so the frame grows or shrinks to the new preferred sizes.
        if (containerFrame != null) containerFrame.pack();
    }

    /**
     * Adds a menubar to the applet
     *
     * @param frame RootPaneContainer
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void addMenuBar(RootPaneContainer frame) {
        // Without a root pane there is nowhere to attach the menu, so nothing is created and no
        // handler state changes.
        if (graphicScene.getRootPane() == null) return;
        optionsDialog = new JMSpaceOptionsDialog(graphicScene, eventHandler);
        menubar = new JMSpaceMenuBar(graphicScene, eventHandler, optionsDialog);
        // For any container that is not a JFrame the menubar is still created and given to the
        // event handler, but it is not shown.
        if (frame instanceof JFrame) {
            menubar.setHelpMenu((JFrame) frame);
            ((JFrame) frame).setJMenuBar(menubar);
        }
        eventHandler.setMenuBar(menubar);
        eventHandler.setOptionsdialog(optionsDialog);
    }

    /**
     * Adds a toolbar to the applet
     *
     * @param appletOrFrame RootPaneContainer
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void addToolBar(RootPaneContainer appletOrFrame) {
        toolbar = new JMSpaceToolBar(graphicScene);
        appletOrFrame.getContentPane().add(toolbar, BorderLayout.PAGE_START);
        eventHandler.setToolBar(toolbar);
    }

    /**
     * Adds a popup menu to the applet
     */
    public void addPopupMenu() {
        popup = new JMSpacePopupMenu(graphicScene);
        addPopupMenu(popup);
    }

    /**
     * Adds a popup menu to the applet
     */
    public void addPopupMenu(JPopupMenu popup) {
        popup.addMouseListener(eventHandler);
        eventHandler.setPopupMenu(popup);
    }


    /**
     * This method adds a molecule list panel to the applet.
     * Clicking the item row in this panels, individually allows changeing
     * the visualization modes molstyle, currentProperties, highlight, color, selection property.
     *
     * @param appletOrFrame RootPaneContainer
     */

    public void addSelectionPanel(RootPaneContainer appletOrFrame) {

        selectionBar = new JMSpaceTree(graphicScene);

        selectionBar.setMinimumSize(new Dimension(150, 180));
        selectionBar.setPreferredSize(new Dimension(250, 180));

        jSplitPane1 = new JSplitPane();
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setLeftComponent(graphicScene);
        jSplitPane1.setRightComponent(selectionBar);
        // A resize weight of 1.0 gives all extra space to the scene, so the selection bar keeps
        // its width when the window grows.
        jSplitPane1.setResizeWeight(1.0);
        jSplitPane1.setContinuousLayout(true);

        // The content pane's layout is replaced with BorderLayout, and anything already placed at
        // CENTER is displaced by the split pane.
        appletOrFrame.getContentPane().setLayout(new BorderLayout());
        appletOrFrame.getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        eventHandler.setSelectionBar(selectionBar);

        if (appletOrFrame instanceof JFrame) {
            containerFrame = (JFrame) appletOrFrame;
            ((JFrame) appletOrFrame).addComponentListener(new ComponentAdapter() {
                // The split pane is resized by hand to the content pane size minus the menubar and
                // toolbar heights. The call is deferred to invokeLater so it runs after the
                // frame's own layout pass for this event.
                public void componentResized(final ComponentEvent e) {

                    final int w = ((JFrame) e.getComponent()).getContentPane().getWidth();
                    int height = ((JFrame) e.getComponent()).getContentPane().getHeight();

                    if (menubar != null) height -= menubar.getHeight();
                    if (toolbar != null) height -= toolbar.getHeight();

                    final int h = height;

                    SwingUtilities.invokeLater(() -> jSplitPane1.setSize(w, h));
                }
            });
        }

    }


    /**
     * Adds a selection bar with the added molecules and the progessbar.
     *
     * @param appletOrFrame RootPaneContainer
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void addSelectionPanelAndProgressBar(RootPaneContainer appletOrFrame) {

        selectionBar = new JMSpaceTree(graphicScene);
        selectionBar.setMinimumSize(new Dimension(250, 180));

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

        progressBar = new JMSpaceProgressBar(graphicScene, " ", " ");

        rightPanel.add(selectionBar);
        rightPanel.add(progressBar.getProgressPanel());

        jSplitPane1 = new JSplitPane();
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setLeftComponent(graphicScene);
        jSplitPane1.setRightComponent(rightPanel);
        jSplitPane1.setResizeWeight(1.0);
        jSplitPane1.setContinuousLayout(true);

        appletOrFrame.getContentPane().setLayout(new BorderLayout());
        appletOrFrame.getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        eventHandler.setSelectionBar(selectionBar);
        eventHandler.setProgressBar(progressBar);

        if (appletOrFrame instanceof JFrame) {
            containerFrame = (JFrame) appletOrFrame;
            ((JFrame) appletOrFrame).addComponentListener(new ComponentAdapter() {
                public void componentResized(final ComponentEvent e) {

                    final int w = ((JFrame) e.getComponent()).getContentPane().getWidth();
                    int height = ((JFrame) e.getComponent()).getContentPane().getHeight();
                    // Unlike addSelectionPanel, the menubar height is not subtracted here.
                    if (toolbar != null) height -= toolbar.getHeight();

                    final int h = height;

                    SwingUtilities.invokeLater(() -> jSplitPane1.setSize(w, h));
                }
            });
        }

    }

    /**
     * Creates a selection panel with the added molecules and returns it.
     *
     * @param maxSize maximum size of the selection bar
     * @return JPanel
     */
    public JPanel createSelectionPanel(int maxSize) {

        selectionBar = new JMSpaceTree(graphicScene);

        selectionBar.setMinimumSize(new Dimension(250, 180));
        // The maximum is advisory; BorderLayout EAST honours preferred width, not maximum width.
        selectionBar.setMaximumSize(new Dimension(maxSize, 180));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(graphicScene, BorderLayout.CENTER);
        mainPanel.add(selectionBar, BorderLayout.EAST);

        eventHandler.setSelectionBar(selectionBar);
        return mainPanel;
    }

    /**
     * Creates a selection panel with progressbar and returns it.
     *
     * @return JPanel
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public JPanel createSelectionPanelAndProgressBar() {

        selectionBar = new JMSpaceTree(graphicScene);

        selectionBar.setMinimumSize(new Dimension(250, 180));

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        progressBar = new JMSpaceProgressBar(graphicScene, " ", " ");

        rightPanel.add(selectionBar);
        rightPanel.add(progressBar.getProgressPanel());

        jSplitPane1 = new JSplitPane();
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setLeftComponent(graphicScene);
        jSplitPane1.setRightComponent(rightPanel);
        jSplitPane1.setResizeWeight(1.0);
        jSplitPane1.setContinuousLayout(true);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(jSplitPane1, BorderLayout.CENTER);
        eventHandler.setSelectionBar(selectionBar);
        eventHandler.setProgressBar(progressBar);

        // Here the split pane follows the returned panel's own size, not a frame, so it works for
        // any host container.
        mainPanel.addComponentListener(new ComponentAdapter() {
            public void componentResized(final ComponentEvent e) {

                final int w = e.getComponent().getWidth();
                final int h = e.getComponent().getHeight();

                SwingUtilities.invokeLater(() -> jSplitPane1.setSize(w, h));
            }
        });

        return mainPanel;
    }

    /**
     * Add canvas only to the container. For internal use.
     *
     * @param container Container
     */
    public void addCanvas(Container container) {
        container.setLayout(new BorderLayout());
        container.add(graphicScene, BorderLayout.CENTER);
    }

    /**
     * sets a property to the scene. Scene properties are defined by the generic widget or the applet
     *
     * @param propertyName name of the property, e.g. Width, Height, Refresh
     * @param propertyValue value of the property
     */
    public void setProperty(String propertyName, String propertyValue) {
        graphicScene.processEvent(propertyName, propertyValue);
        // Before GL is initialised a refresh cannot be drawn, so the property is only stored and
        // takes effect on the first render.
        if (graphicScene.isGLInitialized()) graphicScene.refresh();
    }

    /**
     * sets a cell widget property to all cells. Cell properties are framed props,
     * background colors, heatmap properties, color3D, colorbar properties, 
     * mouse sensitivity or mouse motion mode.
     *
     * @param propertyName name of the property, e.g. Width, Height, Refresh
     * @param propertyValue value of the property
     */
    public void setCellProperty(String propertyName, String propertyValue) {
        graphicScene.processCellEvent(propertyName, propertyValue);
        graphicScene.refresh();
    }

    /**
     * Sets a widget property to only the widget matching component
     *
     * @param propertyName name of the property, e.g. Width, Height, Refresh
     * @param propertyValue value of the property
     */
    public void setComponentProperty(Object component, String propertyName, String propertyValue) {
        graphicScene.processComponentEvent(component, propertyName, propertyValue);
        graphicScene.refresh();
    }

    /**
     * Adds a molecule from the RCSB PDB repository to the graphicscene
     *
     * @param pdbId id of the macromolecule
     */
    public void addPDB(String pdbId) throws Exception {
        eventHandler.startOperation("Connecting to http://www.rcsb.org...");
        // The compressed link is used, so the ".gz" suffix makes the stream be decompressed while
        // it is read.
        MolInputStream ms;
        try {
            ms = getMolInputStream(getRCSBLink(pdbId, true));
        } finally {
            // The operation finishes once the stream is open or failed, before parsing starts.
            // The connection step is the only part covered by this status.
            eventHandler.finishOperation();
        }
        eventHandler.readPDB(ms);
        graphicScene.resetView();
        eventHandler.refresh();
    }

    public void readPDB(String s) throws Exception {
        InputStream is = new ByteArrayInputStream(s.getBytes());
        eventHandler.readPDB(new MolInputStream(is));
    }


    public static String getRCSBLink(String pdbId) {
        return getRCSBLink(pdbId, false);
    }

    public static String getRCSBLink(String pdbId, boolean compressed) {
        // The compressed form ends in ".pdb.gz", which makes getInputStream wrap the download in a
        // GZIPInputStream. For example, id "1abc" gives PDB_GZ_URL + "1abc.pdb.gz".
        return compressed ? PDB_GZ_URL + pdbId + ".pdb.gz" : PDB_URL + pdbId;
    }


    /**
     * Adds a molecule from the file to the graphicscene
     *
     * @param s filename or a ":" delimited list of file
     */
    public ArrayList<Object> addMolecule(String s) throws Exception {
        return eventHandler.readMoleculeFile(s);
    }

    /**
     * Adds a molecule from the file to an empty cell, if available
     *
     * @param s filename or a ":" delimited list of file
     */
    public ArrayList addMoleculeToEmptyCell(String s) throws Exception {
        // A new cell is created first so that readMoleculeFile loads into it instead of the
        // current cell.
        graphicScene.createNewCell();
        return eventHandler.readMoleculeFile(s);
    }

    /**
     * Removes all molecule components and calls addMolecule()
     *
     * @param s file name or url of molecule
     */
    public ArrayList<Object> openMolecule(String s) throws Exception {
        graphicScene.removeAllComponents();
        return eventHandler.readMoleculeFile(s);
    }

    /**
     * Adds beldetia.struc.Mol molecule to the graphicscene
     *
     * @param mol molecule
     */
    public MoleculeComponent addMolecule(Molecule mol) throws Exception {
        return eventHandler.setMolecule(mol);
    }

    /**
     * Adds molecule to the graphicscene without boxsize increase.
     *
     * @param mol   Molecule
     * @param reset setResetCount if true
     */
    public MoleculeComponent addMoleculeWithoutChange(Molecule mol, boolean reset) throws Exception {
        return eventHandler.setMoleculeWithoutChange(mol, reset);
    }

    /**
     * Adds mol molecule to an empty cell, if available, to the graphicscene 
     *
     * @param mol Molecule
     * @return MoleculeComponent
     * @throws Exception Exception
     */
    public MoleculeComponent addMoleculeToEmptyCell(Molecule mol) throws Exception {
        graphicScene.createNewCell();
        return eventHandler.setMolecule(mol);
    }

    /**
     * Adds beldetia.struc.Mol molecule to the given cell of the graphicscene
     *
     * @param mol Molecule
     * @param cellIndex int
     * @return MoleculeComponent
     * @throws Exception Exception
     */
    public MoleculeComponent addMoleculeTo(Molecule mol, int cellIndex) throws Exception {
        // setMolecule targets the active cell, so the cell must be activated first; the index is
        // passed without a range check.
        graphicScene.setActiveCell(cellIndex);
        return eventHandler.setMolecule(mol);
    }


    /**
     * Removes a graphic component
     *
     * @param gc component
     */
    public void removeComponent(GraphicComponent gc) {
        // The cell owning the component is activated first because removal and selection bar
        // updates act on the active cell.
        graphicScene.activateContainerCell(gc);
        graphicScene.removeComponent(gc);
        eventHandler.updateSelectionBar(gc);
    }

    /**
     * Removes all graphic components
     *
     */
    public void removeAllComponents() {
        graphicScene.removeAllComponents();
    }

    /**
     * Computes Connolly surface
     *
     * @param mv MoleculeVisualizer
     * @return MolecularSurfaceComponent
     */
    public MolecularSurfaceComponent computeSurface(MacroMoleculeComponent.MoleculeVisualizer mv) {
        // The cast assumes every MoleculeVisualizer is also a GraphicComponent; any other type
        // throws ClassCastException.
        graphicScene.activateContainerCell((GraphicComponent) mv);
        return eventHandler.computeSurface(mv, "Connolly");
    }

    /**
     * Computes  surface for selected molecule.
     * Surface types are Connolly, Caver, Isosurface, Gaussian, SASA, Average
     *
     * @param type String
     * @return MolecularSurfaceComponent
     */
    public MolecularSurfaceComponent computeSurface(String type) {
        return eventHandler.computeSurface(type);
    }


    /**
     * Loads and maps the property file to the current molecule.
     *
     * @param filename filename of the property file
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void readPropertyFile(String filename) {


        eventHandler.readPropertyFile(filename);
        eventHandler.checkPaletteChooser();
        eventHandler.refresh();
    }

    /**
     * Loads and maps the property file to the current molecule.
     *
     * @param filename filename of the property file
     * @param min      minimum value
     * @param max      maximum value
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void mapPropertyFile(String filename, float min, float max) {

        eventHandler.readPropertyFile(filename);

        // The bounds are sent as scene events after the file is read, so they replace any range
        // read from the file before the palette chooser is checked.
        graphicScene.processEvent("Palette.Minimum", "" + min);
        graphicScene.processEvent("Palette.Maximum", "" + max);

        eventHandler.checkPaletteChooser();
        eventHandler.refresh();
    }

    /**
     * Show changes made by the set....() methods
     */
    public void refresh() {
        eventHandler.refresh();
    }

    /**
     * Centers and resets boxsize to defaults on the current molecule
     */
    public void resetAll() {
        graphicScene.resetAll();
    }


    /**
     * Method for loading the applet with molecules from the html file
     *
     * @param maxMolCount   max molecule count to load
     * @param infileName    structure files
     * @param molecules     source strucutres
     * @param readStdIn     read from standard input stream (obsolate)
     * @param multicell     multimolecule is on
     * @param singleCell    singlemolecule is on
     * @param sceneProperties applet properties from html file
     * @param displayQuality quality of the display, low or high
     * @throws IOException IOException
     * @throws NullPointerException NullPointerException
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processArguments(int maxMolCount,
                                 ArrayList infileName,
                                 ArrayList molecules,
                                 boolean readStdIn,
                                 boolean multicell,
                                 boolean singleCell,
                                 Properties sceneProperties,
                                 String displayQuality) throws Exception {

         // The wait cursor is reset on the success path and before an error is reported.
         graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            eventHandler.setMaxMolCount(maxMolCount);

            eventHandler.setMultiCellMode(multicell);
            eventHandler.setSingleCellMode(singleCell);


            if (readStdIn) {
                MolInputStream ms = new MolInputStream(System.in);
                eventHandler.readMol(ms);
            }

            for (int i = 0; i < infileName.size(); i++) {
                if (multicell) {
                    // In multicell mode each input goes to its own cell, in order. Input past
                    // rowCount * columnCount stops the loop, and the rest are dropped without
                    // error.
                    if (i == graphicScene.getCellCount()) {
                        if (graphicScene.isVerbose()) {
                            System.out.println("Too many input molecules, the limit is rowCount * columnCount");
                        }
                        break;
                    }
                    graphicScene.setActiveCell(i);
                }

                String fileName = (String) infileName.get(i);

                eventHandler.readMoleculeFile(fileName);
            }

            // The cell index starts again at 0 here, so inline molecules load into the same cells
            // as the files above.
            for (int i = 0; i < molecules.size(); i++) {
                if (multicell) {
                    if (i == graphicScene.getCellCount()) {
                        if (graphicScene.isVerbose()) {
                            System.out.println("Too many input molecules, the limit is rowCount * columnCount");
                        }
                        break;
                    }
                    graphicScene.setActiveCell(i);
                }

                String mol = (String) molecules.get(i);

                InputStream is = new ByteArrayInputStream(mol.getBytes());

                try {
                    eventHandler.readMol(new MolInputStream(is));
                } catch (IOException ioex) {
                    eventHandler.handleMyErrors(ioex, "Input data not found or recogized");
                    // The error is reported to the handler and then rethrown, so the outer catch
                    // reports it again with a general message.
                    throw ioex;
                }
            }

            if (graphicScene.isGLInitialized()) {
                graphicScene.refresh();
            }


            // Scene properties are applied after loading, so they act on the loaded molecules.
            // Keys that are not Strings throw ClassCastException.
            Iterator<Object> iterator = sceneProperties.keySet().iterator();
            while ( iterator.hasNext()) {
                String k = (String) iterator.next();
                String v = sceneProperties.getProperty(k);
                graphicScene.processEvent(k, v);
            }

            if (displayQuality != null) {
                graphicScene.setDrawProperty("Quality", displayQuality);
            }

            // Resetting after all loading and properties fits the view to everything that was
            // added.
            graphicScene.resetAll();
            if (graphicScene.isGLInitialized()) graphicScene.refresh();

            if (menubar != null) menubar.setValues();

            graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        } catch (Exception e) {
            graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            eventHandler.handleMyErrors(e, "Error processing arguments");
            throw e;
        }
    }

    /**
     * Open a molinputstream from an url, from a file or from a stringstream
     *
     * @param s Inputfile or string
     * @return MolInputStream
     */
    public static MolInputStream getMolInputStream(String s) throws IOException {
        return new MolInputStream(getInputStream(s));
    }

    /**
     * Opens a files from an url, from a file or from a stringstream
     *
     * @param s Inputfile or string
     * @return InputStream
     */
    public static InputStream getInputStream(String s) throws IOException {
        if (verbose) {
            System.out.println("-------getInputStream---------");
            System.out.println("--" + s + "--");
        }
        InputStream is = null;

        // URL input is never treated as file, resource or raw data, so a failed connection throws
        // IOException instead of falling back.
        if (isURL(s)) {
            // converts string to url
            if (verbose) System.out.println("URL");

            URLConnection conn = (new URL(s)).openConnection();
            is = conn.getInputStream();
            is = new MonitorableInputStream(is, conn.getContentLength());

        } else {
            if (verbose) {
                System.out.println("NOT URL");
                System.out.println("-------");
            }
            // Tries as a filename and as resource stream
            File f = new File(s);
            // A SecurityException from exists() is swallowed on purpose so that a restricted
            // environment falls through to the code base, resource and raw string attempts instead
            // of failing.
            try {
                if (f.exists()) {
                    if (verbose) System.out.println(s + " file exists.");
                    is = new FileInputStream(f);
                }
            } catch (SecurityException ex) {
                // try the code base directory
            }
            if (is == null) {
                if (verbose) System.out.println(s + " file NOT exists.");
                // Second try resolves the name against the code base directory, so a relative name
                // can still be found when the working directory differs.
                f = new File(FindCodeBase.getCodeBaseDir() + File.separator + s);
                try {
                    if (f.exists()) {
                        if (verbose) System.out.println(f.getPath() + " file exists.");
                        is = new FileInputStream(f);
                    }
                } catch (SecurityException ex) {
                    // try resource stream
                }
                if (is == null) {
                    if (verbose) {
                        System.out.println(f.getPath() + " file NOT exists.");
                        System.out.println("Trying getResourceAsStream...");
                    }
                    is = beldetia.marvin.space.MSpaceEasy.class.getResourceAsStream("/" + s);
                    if (is == null) {
                        if (verbose) {
                            System.out.println("Read failed, reading ByteStream");
                            System.out.println("-------!!!!!!!---------");
                        }
                        // treats the string itself as the data
                        is = new ByteArrayInputStream(s.getBytes());
                    }
                }
            }
        }

        // The compression suffix is checked on the original string, not on what was opened, so a
        // ".gz" or ".zip" name wraps the stream in a decompressor whichever source (URL, file,
        // code base file, resource or the string bytes) supplied it. ZipInputStream returns no
        // data until getNextEntry() is called on it, so the first entry is opened here.
        if (s.endsWith(".gz")) {
            if (verbose) System.out.println("GZIPInputStream");
            return new GZIPInputStream(is);
        } else if (s.endsWith(".zip")) {
            if (verbose) System.out.println("ZipInputStream");
            ZipInputStream zis = new ZipInputStream(is);
            zis.getNextEntry();
            return zis;
        }
        if (verbose) System.out.println("----------------------------");

        return is;
    }

    /**
     * Obtains the main event handler
     *
     * @return MSpaceEventHandler
     */
    public MSpaceEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Obtains the graphic scene
     *
     * @return GraphicScene
     */
    public GraphicScene getGraphicScene() {
        return graphicScene;
    }

    /**
     * Dispatches a call to the method named by the method parameter
     *
     * @param method String
     * @param arg Object
     * @return Object
     */
    @Override
	@Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public Object callback(String method, Object arg) {
        // Exceptions are returned, not thrown, so callers must check whether the result is an
        // Exception. An unknown or empty method name returns null, the same as a void call.
        try {
            if (method.equals("addCanvas")) {
                addCanvas((Container) arg);
                return null;
            } else if (method.equals("addMolecule")) {
                return addMolecule((Molecule) arg);
            } else if (method.equals("addMoleculeWithoutChange")) {
                return addMoleculeWithoutChange((Molecule) arg, false);
            } else if (method.equals("addMoleculeTo")) {
                Object[] args = (Object[]) arg;
                // For addMoleculeTo the argument must be Object[]{Molecule, Integer}; setSize also
                // takes Integer boxes, while setLayout takes an int[].
                return addMoleculeTo((Molecule) args[0], ((Integer) args[1]));
            } else if (method.equals("addMoleculeToEmptyCell")) {
                return addMoleculeToEmptyCell((Molecule) arg);
            } else if (method.equals("addPopupMenu")) {
                if (arg == null) {
                    addPopupMenu();
                    return null;
                } else {
                    // This repeats addPopupMenu(JPopupMenu) inline: a null argument creates the
                    // default menu, otherwise the given menu is wired to the handler.
                    JPopupMenu popup = (JPopupMenu) arg;
                    popup.addMouseListener(eventHandler);
                    eventHandler.setPopupMenu(popup);
                    return null;
                }
            } else if (method.equals("computeSurface")) {
                return computeSurface((MacroMoleculeComponent.MoleculeVisualizer ) arg);
            } else if (method.equals("createLabel")) {
                Object[] args = (Object[]) arg;
                return eventHandler.createLabel((String) args[0], (float[]) args[1]);
            } else if (method.equals("createAtomLabels")) {
                Object[] args = (Object[]) arg;
                return eventHandler.createAtomLabels((MoleculeComponent) args[0], (ArrayList) args[1]);
            } else if (method.equals("createExtraAtomLabels")) {
                eventHandler.createExtraAtomLabels((MoleculeComponent) arg);
                return null;
            } else if (method.equals("getEventHandler")) {
                return getEventHandler();
            } else if (method.equals("getGraphicScene")) {
                return getGraphicScene();
            } else if (method.equals("refresh")) {
                refresh();
                return null;
            } else if (method.equals("resetAll")) {
                resetAll();
                return null;
            } else if (method.equals("removeAllComponents")) {
                graphicScene.removeAllComponents();
                return null;
            } else if (method.equals("setProperty")) {
                Object[] args = (Object[]) arg;
                setProperty((String) args[0], (String) args[1]);
                return null;
            } else if (method.equals("setSize")) {
                Object[] args = (Object[]) arg;
                setSize(((Integer) args[0]), ((Integer) args[1]));
                return null;
            } else if (method.equals("setLayout")) {
                int[] args = (int[]) arg;
                setLayout(args[0], args[1]);
                return null;
            } else if (method.equals("")) {
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            return e;
        }
    }
}
