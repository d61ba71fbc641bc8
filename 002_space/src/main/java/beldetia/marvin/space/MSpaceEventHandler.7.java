package beldetia.marvin.space;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.space.gui.JMSpaceOptionsDialog;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.Color;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Deprecated
public class MSpaceEventHandler implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, DropTargetListener, DragGestureListener, DragSourceListener
{
    private final GraphicScene graphicScene;

    float rotationAngle = 1.0f;
    private RotationInterface rotationModel = new RotationModel();
    private final ZoomModel zoomModel = new ZoomModel();
    private final TranslationModel translationModel = new TranslationModel();
    private int popupTrigger = 2;
    private boolean logProcessing = false;
    

    
    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.SurfaceOptions options) {
        // Only changed fields are sent, each as a string event through processEvent.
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
        // Control settings are applied directly to the local models rather than sent as scene
        // events; only DrawSphere below goes through the scene.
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

    
    private void setColors(String eventID, String eventValue) {
        if (!(eventID.startsWith("Colors."))) {
            return;
        }
        
        // Strips the 7-character "Colors." prefix; the "CPK." step below strips 4 more, so
        // "Colors.CPK.H" leaves "H".
        eventID = eventID.substring(7);
        
        // Each CPK key updates both the byte and the float array in place; an unmatched element
        // key is ignored without a message.
        if (eventID.startsWith("CPK.")) {
            eventID = eventID.substring(4);
            if (eventID.equals("H")) {
                // Color.decode throws NumberFormatException on a value it cannot parse, leaving
                // earlier colours already changed.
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
            // Reached only for non-CPK keys; unknown settings are reported, not rejected.
            System.out.println("Unknown Color setting: " + eventID + ", " + eventValue);
        }
    }  
    
    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.ColorOptions options) {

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
        // One change flag sends all six element colours; unknown and selected colours are tracked
        // separately below.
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
            // Non-default residue colours are sent as "Setor", matching the value that setColors
            // checks.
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
        // Dividing by two keeps every channel within the signed byte range, so 255 becomes 127 and
        // never wraps negative.
        oldColor[0] = (byte) (newColor.getRed()/2);
        oldColor[1] = (byte) (newColor.getGreen()/2);
        oldColor[2] = (byte) (newColor.getBlue()/2);
    }
    
    private void setColor(float[] oldColor, Color newColor) {
        // Only the first three components are copied; the target array must hold at least three.
        float [] newColorF = Utils.fromColor(newColor);
        oldColor[0] = newColorF[0];
        oldColor[1] = newColorF[1];
        oldColor[2] = newColorF[2];
    }
    

    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.MoleculeOptions options, String mv) {
        
        if (options.ballRadiusChanged()) {
            // mv prefixes every event name, so the same options can target different groups, e.g.
            // mv + ".BallRadius".
            graphicScene.processEvent(mv + ".BallRadius", options.getBallRadius() + "");
        }
        if (options.bondRadiusChanged()) {
            graphicScene.processEvent(mv + ".BondRadius", options.getBondRadius() + "");
        }
        if (options.stickRadiusChanged()) {
            graphicScene.processEvent(mv + ".StickRadius", options.getStickRadius() + "");
        }
        if (options.lineWidthChanged()) {
            graphicScene.processEvent(mv + ".LineWidth", options.getLineWidth() + "");
        }
        if (options.bondDistanceChanged()) {
            graphicScene.processEvent(mv + ".BondDistance", options.getBondDistance() + "");
        }
        if (options.bondWidthChanged()) {
            graphicScene.processEvent(mv + ".BondWidth", options.getBondWidth() + "");
        }
        if (options.smoothSticksChanged()) {
            graphicScene.processEvent(mv + ".SmoothStickStyle", options.getSmoothSticks() + "");
        }
        if (options.scaledBallsChanged()) {
            graphicScene.processEvent(mv + ".ScaledBalls", options.getScaledBalls() + "");
        }
        if (options.displayBondOrderChanged()) {
            graphicScene.processEvent(mv + ".DisplayBondOrder", options.getDisplayBondOrder() + "");
        }
        if (options.bondFacingChanged()) {
            graphicScene.processEvent(mv + ".BondFacing", options.getBondFacing() + "");
        }
        
    }


    @Deprecated(forRemoval = true) 
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private void setOptions(JMSpaceOptionsDialog.SecondaryStructureOptions options) {
        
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
    
    
    
    public static class ReturnObject {
        private Object object = null;
        private boolean available = false;
    
        public synchronized void set(Object o) {
            // A later set overwrites the value and wakes every waiting get().
            available = true;
            object = o;
            notifyAll();
        }
    
        // blocks until a value has been set
        public synchronized Object get() {
            // Uses a separate flag, so null is a valid result; an interrupt is swallowed and the
            // wait continues.
            while (!available) {
                try { wait(); } catch (InterruptedException e) {}
            }
            return object;
        }
    }


    public class MyThread extends Thread {
        public ReturnObject returnObject = new ReturnObject();
        public Object object = null;

        public MyThread() {
            super("MarvinSpace thread");
        }

        public Object getResult() {
            return returnObject.get();
        }

        protected void refreshLater() {
            // Refresh runs on the Swing event thread and is skipped while GL is not yet
            // initialized.
            SwingUtilities.invokeLater(() -> {
                if (graphicScene.isGLInitialized()) {
                    graphicScene.refresh();
                }
            });
        }
    }


    public class MSpaceLogHandler {
        private InputStream logIs = null;
        private JFileChooser logCreator;
        private JFileChooser logChooser = null;
        BufferedWriter out = null;
        BufferedReader in = null;
        /**
         * Delay in milliseconds between log lines; a negative value also turns off the per-line
         * refresh.
         */
        int wait = 0;

        private Thread logProcessorThread = null;
        private boolean processTerminateRequired = false;

        private boolean processRepeatedly = false;

        private final boolean verbose = false;

        private boolean recordMouseEvents = true;
        private boolean haltOnError = true;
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

        public void processLog() throws Exception {

                // The chooser is kept between calls so it reopens in the last used directory.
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
                // The stream opened here is closed by the processing thread only when processing
                // completes normally.
                processLog(new FileInputStream(f));
        }

        public void processLog(InputStream is) throws Exception {
            logIs = is;
            // Runs on its own thread, so this method returns as soon as the thread starts; the
            // result is not awaited here.
            logProcessorThread = new MyThread() {
                @Override
                public void run() {
                    try {
                        in = new BufferedReader(new InputStreamReader(logIs));
                        int length = 4096;
                        String line = in.readLine();
                        if (line == null) {
                            return;
                        }
                        // The first line must match exactly; any other header ends the thread
                        // without processing.
                        if (!line.equals("MarvinSpace Log File")) {
                            System.out.println("Unrecognized log file");
                            return;
                        }
                        
                        // The second header line is skipped without being checked.
                        in.readLine();

                        // Marks the first event line so that reset() can return to it;
                        // BufferedReader honours reset() only while no more than length characters
                        // have been read past the mark.
                        in.mark(length);

                        line = in.readLine();
                        if (line != null && line.startsWith("load")) {
                            // substring(5) drops "load" and the one separator character after it,
                            // so "load x.pdb" passes "x.pdb".
                            processLoadEvent(line.substring(5));
                            // Re-marks after the load line so repeated passes replay the events
                            // without loading the molecule again.
                            in.mark(length);
                        } else {
                            // Puts the third line back so it is processed as an ordinary event,
                            // also when it was null.
                            in.reset();
                        }

                    if (processRepeatedly) {            
                        while (!processTerminateRequired) {
                            process(in);
                            // Checked again after the pass so a stop request does not trigger
                            // another rewind and reset.
                            if (processTerminateRequired) {
                                break;
                            }
                            in.reset();
                            // Each pass starts from the same scene state: loaded molecules stay,
                            // while settings, view and component visibility return to their
                            // defaults.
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
                        // both this flag and the close.
                        logProcessing = false;
                        in.close();
                        
                    } catch (Exception e) {
                        // With haltOnError off, the trace is printed and the thread ends without a
                        // dialog.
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


        private void process(BufferedReader in) throws Exception {
            String eventID;
            String eventValue;
            String line;
            while ((line = in.readLine()) != null) {
                if (processTerminateRequired) {
                    return;
                }
                // A negative wait skips the refresh and delay; zero refreshes after every line
                // without sleeping.
                if (wait >= 0) {
                    refresh();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
                
                // Lines starting with "--" bypass tokenizing, and the rest of the line goes
                // through unchanged.
                if (line.startsWith("--")) {
                    processOtherEvent(line.substring(2));
                    continue;
                }
                StringTokenizer st = new StringTokenizer(line);
                eventID = null;
                eventValue = null;
                if (st.hasMoreTokens()) {
                    eventID = st.nextToken();
                    // Mouse events hand over the tokenizer positioned after the ID;
                    // mouseWheelMoved is treated as an ordinary ID and value pair.
                    if (eventID.startsWith("mouse") && !eventID.equals("mouseWheelMoved")) {
                        processMouseEvent(eventID, st);
                        continue;
                    }
                } 
                if (st.hasMoreTokens()) {
                    eventValue = st.nextToken();
                }
                // Blank and one-token lines are skipped.
                if (eventID == null || eventValue == null) {
                    continue;
                }
                if (!st.hasMoreTokens()) {
                    process(eventID, eventValue);
                    continue;
                }

                String range = st.nextToken();
                // "Component" must be followed by two integers; a missing or non-numeric token
                // throws, which ends processing when haltOnError is on.
                if (range.equals("Component")) {
                    int cellIndex = Integer.parseInt(st.nextToken());
                    int compIndex = Integer.parseInt(st.nextToken());
                    process(eventID, eventValue, cellIndex, compIndex);
                } else {
                    // Any other third token is part of the value: "X a  b c" gives value "a b c",
                    // with runs of whitespace collapsed to single spaces.
                    eventValue = eventValue + " " + range;
                    while (st.hasMoreTokens()) {
                        eventValue = eventValue + " " + st.nextToken();
                    }
                    process(eventID, eventValue);
                }
            }
        }
        
    }


}
