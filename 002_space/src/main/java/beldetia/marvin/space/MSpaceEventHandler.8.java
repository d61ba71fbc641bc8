package beldetia.marvin.space;

import beldetia.common.util.ResourceCleaner;
import beldetia.marvin.space.gui.ErrorDialog;
import beldetia.marvin.space.monitor.AngleMonitor;
import beldetia.marvin.space.monitor.DihedralMonitor;
import beldetia.marvin.space.monitor.DistanceMonitor;
import beldetia.marvin.space.monitor.MeasurementMonitor;
import beldetia.marvin.space.monitor.Monitor;
import beldetia.marvin.util.CallbackIface;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Deprecated
public class MSpaceEventHandler implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, DropTargetListener, DragGestureListener, DragSourceListener {
    private final GraphicScene graphicScene;
    private ErrorDialog errorDialog;
    private int state = 1;
    private Monitor monitor = null;
    private UOID id;
    private int cellIdx;
    private final MSpaceLogHandler logHandler = new MSpaceLogHandler();
    private boolean log = false;
    private boolean logProcessing = false;
    @Deprecated(forRemoval = true)
    private final Set<CallbackIface> processEventCallbacks = new HashSet<>();

    /**
     * Writes scene and mouse events to a text log and replays such logs. Each replayed line
     * becomes an Event put on the queue or a direct scene call.
     */
    public class MSpaceLogHandler {
        private InputStream logIs = null;
        private JFileChooser logCreator;
        BufferedWriter out = null;
        int wait = 0;
        private boolean recordMouseEvents = true;
        private boolean haltOnError = true;
        private boolean repeatEnabled = false;
        /**
         * This starts as a no-op so clean() can be called before any log is opened.
         */
        private java.lang.ref.Cleaner.Cleanable outCleanable = () -> {};

        /**
         * Returns false when the dialog is cancelled, no file is chosen, or appending is declined.
         * An existing file is never overwritten.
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
                // Closes any writer from an earlier start before replacing it. The new writer is
                // registered so it is closed even if close is never called.
                outCleanable.clean();
                out = new BufferedWriter(new FileWriter(logFile, true));
                outCleanable = ResourceCleaner.register(this, out);
                // The header is written on every start, so an appended file holds it more than
                // once. Replay ignores it as an unknown event.
                out.write("MarvinSpace Log File");
                out.newLine();
                out.newLine();
                return true;
            }
            return false;
        }

        /**
         * Resetting to a no-op makes a second close harmless. Nulling out makes record() fail
         * until the next startLog().
         */
        private void closeLog() throws Exception {
            outCleanable.clean();
            outCleanable = () -> {};
            out = null;
            logIs = null;
        }

        void setRepeatEnabled(boolean repeatEnabled) {
            this.repeatEnabled = repeatEnabled;
        }

        void setHaltOnError(boolean haltOnError) {
            this.haltOnError = haltOnError;
        }

        private void processLog() throws Exception {
            if (logIs != null) {
                processLog(logIs);
            }
        }

        public void processLog(InputStream is) throws Exception {
            // Kept so that the no-argument processLog() can be called with this stream.
            logIs = is;
            List<String> lines = new ArrayList<>();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String line;
            // The whole stream is read into memory first, so each repeat pass replays the buffered
            // lines rather than rereading the stream.
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
            in.close();
            // replays the lines again and again while repeating is on, until a stop marker is met
            boolean stopped = false;
            // The empty-list check keeps an empty log from looping forever when repeat is on. The
            // stop marker ends both the current pass and all later repeats, so lines after it
            // never run.
            do {
                for (String l : lines) {
                    if (l.equals("stopAutoRepeat")) {
                        stopped = true;
                        break;
                    }
                    process(l);
                }
            } while (repeatEnabled && !stopped && !lines.isEmpty());
            // This is reached only when replay ends normally; on an exception the public
            // processLog(InputStream, boolean, boolean) clears the flag instead.
            logProcessing = false;
        }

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
         * Precondition: out is set only by startLog(), so recording before a successful start or
         * after closeLog() throws NullPointerException.
         */
        public void record(Event evt) throws Exception {
            if (evt.getEventID().startsWith("mouse")) {
                if (!recordMouseEvents) {
                    // Returns before the newline, so an unrecorded mouse event leaves no blank
                    // line.
                    return;
                }
                recordMouseEvent(evt);
            } else if (evt.getEventRange() == 1) {
                out.write(evt.getEventID() + " " + evt.getEventValue());
            } else if (evt.getEventRange() == 3) {
                String w = evt.getEventID() + " " + evt.getEventValue() + " " + evt.getRangeAsString();
                if (!(evt.getComponent() instanceof UsableObject)) {
                    return;
                }
                UsableObject uo = (UsableObject) evt.getComponent();
                UOID id = uo.getId();
                w += " " + id.getCellIndex() + " " + id.getComponentIndex();
                if (uo.isGraphicComponent()) {
                    out.write(w);
                }
            }
            out.newLine();
        }

        /**
         * The "--" prefix is stripped again in process(String) before the line is parsed.
         */
        public void record(String s) throws Exception {
            out.write("--" + s);
            out.newLine();
        }

        @Deprecated(forRemoval = true)
        @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
        public void recordCurrentView() throws Exception {
            // Writes zoomTo, center, shiftTo, then rotateTo; replay applies them in that order.
            // The 16 matrix values must match the 16 tokens parsed for rotateTo.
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

        private void process(String eventID, String eventValue) {
            putEventToQueue(new Event(eventID, eventValue));
        }

        private void process(String eventID, String eventValue, int cellIndex, int componentIndex) {
            Object o = graphicScene.getGraphicComponent(cellIndex, componentIndex);
            putEventToQueue(new Event(o, eventID, eventValue));
        }

        private void recordMouseEvent(Event evt) throws Exception {
            MouseEvent mevt = (MouseEvent) evt.getEvent();
            // A click that is a popup trigger writes nothing, but record() still ends the line,
            // giving a blank line that replay skips.
            if (isPopupTrigger(mevt) && evt.getEventID().equals("mouseClicked")) {
                return;
            } else {
                // Format "id modifiers x y clickCount" must stay in step with the four integers
                // parsed in processMouseEvent.
                String mrec = evt.getEventID() + " ";
                mrec += (mevt.getModifiers()) + " ";
                mrec += mevt.getX() + " ";
                mrec += mevt.getY() + " ";
                mrec += mevt.getClickCount();
                out.write(mrec);
            }
        }

        private void processMouseEvent(String eventId, StringTokenizer st) {
            int modifiers = Integer.parseInt(st.nextToken());
            int x = Integer.parseInt(st.nextToken());
            int y = Integer.parseInt(st.nextToken());
            int clickCount = Integer.parseInt(st.nextToken());
            // The AWT event id and time are left as 0; the replayed event is identified by the
            // eventId string carried in Event.
            MouseEvent me = new MouseEvent(graphicScene, 0, 0, modifiers, x, y, clickCount, false);
            putEventToQueue(new Event(me, eventId, ""));
        }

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
                // With haltOnError set the error reaches the public caller and stops the replay.
                // Otherwise replay goes on with the next line and the error dialog is hidden later
                // on the event thread.
                if (haltOnError) {
                    throw e;
                } else {
                    // hide the error dialog and go on
                    SwingUtilities.invokeLater(() -> errorDialog.setVisible(false));
                }
            }
        }

        /**
         * Unknown ids are ignored, and so is the "MarvinSpace Log File" header. Only
         * IndexOutOfBoundsException is caught here; a missing token or a bad number ends the whole
         * replay.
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
                    // For setVisible and exclusiveDrawing the flag token comes before the three id
                    // tokens.
                    boolean state = Boolean.parseBoolean(st.nextToken());
                    UsableObject uo = getUsableObject(st);
                    uo.setVisible(state);
                } else if (eventId.equals("ZoomToPocket")) {
                    // With no ids given, zoomToPocket() is called without a target component.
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
                    // The item count is followed by five integers per item, read by
                    // getComponentElement.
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
                        // The recorded absolute camera Z is turned into a relative step, e.g.
                        // current -50 and target -30 give zoom(20). A missing active cell only
                        // prints a message.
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
                        // The frame count scales with zoom distance using integer math, e.g. n =
                        // 10 and a delta of 250 give 10 * 250 / 100 = 25 frames. A delta under 100
                        // with n = 1 gives 0.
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
                        // Like zoomTo, the absolute shift is turned into a delta against the
                        // active cell's current shift.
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
                    wait = Integer.parseInt(st.nextToken());
                } else if (eventId.equals("createLabels")) {
                    createLabels(st.nextToken());
                } else if (eventId.equals("ShowSurface")) {
                    String type = st.nextToken();
                    UsableObject uo = getUsableObject(st);
                    if (uo instanceof MacroMoleculeComponent.MoleculeVisualizer) {
                        computeSurface((MacroMoleculeComponent.MoleculeVisualizer) uo, type);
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
         * The monitor field points at the new monitor, and it is in the scene before attachLabel()
         * and refresh() run.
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

        private void addPharmacophorePoint(StringTokenizer st) throws Exception {
            PharmacophorePoint ph = new PharmacophorePoint();
            // Format: count, that many type names, then x y z. An unknown type name uses up its
            // token but sets nothing.
            int types = Integer.parseInt(st.nextToken());
            for (int i = 0; i < types; i++) {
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
         * Takes five tokens: cell, component, cpId, cpType, cIndex. The selection is cleared for
         * the cellIdx field, not for the parsed cell index.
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
         * Takes three tokens: cell index, component index and cpId.
         */
        private UsableObject getUsableObject(StringTokenizer st) {
            int cellIndex = Integer.parseInt(st.nextToken());
            int componentIndex = Integer.parseInt(st.nextToken());
            int cpId = Integer.parseInt(st.nextToken());
            UOID id = new UOID(cellIndex, componentIndex, cpId);
            return graphicScene.getGraphicComponent(id).getUsableObject(id);
        }

    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void startLog() { try { log = logHandler.startLog();
        } catch (Exception e) { handleMyErrors(e, "Error starting to log"); } }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void closeLog() { try { logHandler.closeLog(); log = false;
        } catch (Exception e) { handleMyErrors(e, "Error closing log file"); } }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog() { try { logHandler.processLog(); }
        catch (Exception e) { handleMyErrors(e, "Error processing log file"); } }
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
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(InputStream is, boolean repeat) { processLog(is, repeat, true); }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void processLog(InputStream is, boolean repeat, boolean haltOnError) {
        try {
            // Set before replay so isLogProcessingFinished() reports false while lines run. The
            // selection bar is updated only after a replay that finishes without error.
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

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void registerEventCallback(CallbackIface callback) { processEventCallbacks.add(callback); }
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public void unregisterEventCallback(CallbackIface callback) { processEventCallbacks.remove(callback); }
}
