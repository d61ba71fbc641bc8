package beldetia.marvin.space;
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
import beldetia.struc.MoleculeIterators;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

// Mouse event queue handling class
@Deprecated
public class MSpaceEventHandler
        implements MouseListener,MouseMotionListener,MouseWheelListener,KeyListener, DropTargetListener, DragGestureListener, DragSourceListener {

    private final EventQueue  eventQueue = new EventQueue(); 

    private final GraphicScene  graphicScene; 

    private JPopupMenu   popup = null;
    private JMSpaceToolBarIface  toolbar = null; 
    private JMSpaceTree     selectionBar = null;
    private boolean    activeCellIndicator = false;
    private boolean    activeElementIndicator = false;
    private boolean    pickCell = true;
    private boolean    pickActive = false;
    private boolean    pickPositionMonitor = false;
    private boolean    labelsOnSelection = false;      // automatically create label on selection (any dist, ang, tors etc..)
    
    /**
     * Interaction mode. 1 is plain selection and navigation; in 2, 3 and 4 clicks collect atoms
     * for a DistanceMonitor, AngleMonitor or DihedralMonitor; 5 toggles pharmacophore points; 6
     * toggles pharmacophore arrows; 8 drags a label; 9 edits label text from the keyboard. Each
     * measuring, point and arrow mode returns to 1 through the branches below.
     */
    private int    state = 1; 

    private boolean possiblePressInInactive = false;   // true if cursor over an inactive cell during press
    private Monitor    monitor = null; 
    private String     labelText = null; 

    private UOID                       id;
    private int                        cellIdx;
    private int                        prevMouseX;
    private int                        prevMouseY;
    private RotationInterface          rotationModel = new RotationModel();
    private final ZoomModel            zoomModel = new ZoomModel();
    private final TranslationModel     translationModel = new TranslationModel();   
    private boolean                    rotated = false;

    private final MSpaceLogHandler logHandler = new MSpaceLogHandler();

    public void placePharmacophoreArrow(boolean flag) { 
        if (!flag) {
            state = 1;
        } else {
            
            // Entering arrow mode turns off any active control button and clears the current
            // cell's selection, so the next click starts a new arrow.
            state = 6;
            if (toolbar != null) {
                toolbar.controlOff();
            }
            graphicScene.clearSelection(cellIdx);
            activeElementIndicator = false;
        }
    }    
    
    public void control (String type, boolean flag) { 
        
        // Only one position control exists at a time, so any existing one is removed first. A
        // false flag just removes it.
        if(monitor != null && monitor instanceof PositionMonitor) {
            inactivateMonitor();
        }

        if (!flag) {
            
            return;

        } else {    
        
            GraphicComponent gc = graphicScene.getControllableObject(type);
            if (gc == null) {
                return;
            }
        
            // Type names are matched ignoring case.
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
    
    private void showPopup(Event event) {
        if (popup == null) {
            return;
        }
        MouseEvent mevt = (MouseEvent)event.getEvent();
        cellIdx = graphicScene.locateCell(mevt.getX(),mevt.getY());
        // A right click over an inactive cell activates that cell first, so the menu applies to
        // the cell under the cursor.
        if (!graphicScene.isActiveCell(cellIdx)) {
            activeCellIndicator = true;
            graphicScene.setActiveCell(cellIdx);
        }
        popup.show(mevt.getComponent(),mevt.getX(),mevt.getY());
    }

    public void putEventToQueue(Event event) {
        eventQueue.add(event);
    }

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

    @Override
    public void mouseClicked(MouseEvent e) {
        // Mouse listeners only record the event in the queue and request a refresh. Nothing is
        // handled in the listener itself.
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

    /**
     * Motion without a button pressed is not queued, so hovering has no effect.
     */
    @Override
    public void mouseMoved(MouseEvent e) {}
    
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {    
            Event msevt = new Event(e,"mouseWheelMoved",""); 
            eventQueue.add(msevt);
            graphicScene.refresh();
    }
    
    private void setPreConditions(MouseEvent mevt) {    
        boolean flag = false;
        if(state == 1 && monitor != null && monitor instanceof PositionMonitor) {
            flag = (monitor.locateObject(
                        mevt.getX(),graphicScene.getHeight()-mevt.getY()) == monitor.pickedIndicator());
        }
        // A left press on the picked indicator of the active position monitor swaps its global and
        // local variants. It does not act as a click: pickCell is false, so processLeftClick takes
        // the !pickCell branch, and pickPositionMonitor makes that branch return without touching
        // the selection.
        if(flag && (mevt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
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
        // An index of -1 means the press hit a cell's empty area rather than a component.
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
    
    private void processLeftClick(MouseEvent mevt) { 
        // left mouse button actions
        if (state == 1 && pickCell && !pickActive) {
            activeCellIndicator = true;
            graphicScene.setActiveCell(cellIdx);
        } else if (state == 1 && pickCell && pickActive && !activeElementIndicator) {
            // A lone cell is never deactivated, so one cell always stays active.
            if(graphicScene.getCellCount() > 1) {
                activeCellIndicator = false;
                graphicScene.deactivateActiveCell();
            }
        } else if (state == 1 && pickCell && pickActive && activeElementIndicator) {
            // Without Shift or Ctrl, a click on an empty part of the active cell drops the
            // selection. With either modifier, the selection is kept.
            if(((mevt.getModifiers() & InputEvent.SHIFT_MASK) == 0) &&
               ((mevt.getModifiers() & InputEvent.CTRL_MASK) == 0)) {
                graphicScene.clearSelection(cellIdx);
                activeElementIndicator = false;
            }
            inactivateMonitor();
        } else if (state == 1 && !pickCell) {
            if (pickPositionMonitor) {
                pickPositionMonitor = false;
                return;
            }
            inactivateMonitor();
            // A double click only opens a Label for text editing. It never changes the selection.
            // labelText is reset so that the first key in state 9 records the text to restore on
            // Escape.
            if(mevt.getClickCount() == 2) {
                if (graphicScene.getGraphicComponent(id) instanceof Label) {
                    state = 9;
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
            // Shift wins over Ctrl when both are held.
            if ((mevt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                graphicScene.extendSelection(id);
            } else if ((mevt.getModifiers() & InputEvent.CTRL_MASK) != 0) {
                graphicScene.invertSelection(id);
            } else {
                graphicScene.exclusiveSelection(id);
            }
            // A newly selected dihedral becomes the current monitor, so a later Ctrl-drag in
            // processDrag turns it.
            if (graphicScene.componentBecameSelected(id.getCellIndex()) &&
                    graphicScene.getGraphicComponent(id) instanceof DihedralMonitor) {
                monitor = (DihedralMonitor)graphicScene.getGraphicComponent(id);
            }
        } else if (state != 1 && pickCell && !pickActive) {
            graphicScene.clearSelection(cellIdx);
            activeCellIndicator = true;
            graphicScene.setActiveCell(cellIdx);
        } else if (state == 2 && !pickCell) {
            if(activeCellIndicator) {
                // One monitor collects picks across clicks. A fresh one starts only when there is
                // none or the previous one is complete.
                if(monitor == null || monitor.isFull()) {
                    monitor = new DistanceMonitor(); 
                }
                monitor.selectItem(graphicScene.getGraphicComponent(id).getComponentElement());
                graphicScene.getGraphicComponent(id).associate(monitor);
                graphicScene.extendSelection(id);
                // The monitor enters the scene only once it holds all its items. If adding fails,
                // the error is reported but the measurement still runs and the mode still returns
                // to 1.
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
                    state = 1;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == 3 && !pickCell) {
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
                    state = 1;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == 4 && !pickCell) {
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
                    state = 1;
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == 5) {
            if (!pickCell) {
                if (activeCellIndicator) {
                    ComponentElement ce = graphicScene.getGraphicComponent(id).getComponentElement();
                    // Toggle: a non-null return means a point already existed on this element and
                    // has just been removed, so only its tree node needs removing. Otherwise a new
                    // point is built.
                    PharmacophorePoint ph = graphicScene.removePharmacophorePoint(ce);
                    if(null == ph) {
                        MoleculeIterators.AtomPropertyInterface prop = null;
                        boolean ligand = true;
                        if (ce.getComponent() instanceof MoleculeComponent) {
                            prop = ((MoleculeComponent)ce.getComponent()).getAtomProperty();
                        } else if (ce.getComponent() instanceof MacroMoleculeComponent) {
                            MacroMoleculeComponent.MoleculeVisualizer mmv = ((MacroMoleculeComponent)ce.getComponent()).getComponent(ce.getComponentPartId());
                            if (mmv instanceof MoleculeComponent && ce.getElementType() == 2) {
                                prop = ((MoleculeComponent)mmv).getAtomProperty();
                            } else if (mmv instanceof PolymerVisualizer && ce.getElementType() == 2) {
                                prop = ((PolymerVisualizer)mmv).getAtomProperty();
                                ligand = false;
                            }
                        }
                        // Elements that provide no atom properties get no point. The method
                        // returns before the toolbar is reset, so the mode stays on.
                        if (prop == null) {
                            return;
                        }
                        int atno = prop.getType(ce.getElementIndex());
                        ph = new PharmacophorePoint(ce);
                        // Points on polymer atoms are marked excluded, whatever their type. Ligand
                        // atoms of type 6, 7 or 8 become hydrophobic, donor or acceptor, and any
                        // other type gets no feature.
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
                            // The point is logged before it is added, so it is logged even when
                            // adding fails.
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
                                int i=0;
                            }
                        }                        
                    }
                    if (toolbar != null) {
                        toolbar.measureOff();
                    }
                }
            }
        } else if (state == 6) {
            if (!pickCell) {
                if (activeCellIndicator) {
                    ComponentElement ce = graphicScene.getGraphicComponent(id).getComponentElement();
                    // The exact class is compared, so only a plain PharmacophoreArrow is removed.
                    // Clicking any other component, including a subclass of PharmacophoreArrow,
                    // builds a new arrow on it.
                    if(PharmacophoreArrow.class == ce.getComponent().getClass()) {
                        graphicScene.removeComponent(ce.getComponent());
                        if(selectionBar != null) {
                            DefaultMutableTreeNode node = selectionBar.getNode(ce.getComponent());
                            if (null != node && node != selectionBar.getRootNode()) {
                                try {                        
                                    selectionBar.removeNode(node);
                                } catch (Exception ex) {
                                    int i=0;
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
                        if (toolbar != null) {
                            toolbar.measureOff();
                        }                    
                    }
                }
            }
        } else if (state == 8) {
            // editing label
            graphicScene.getGraphicComponent(id).select();
        }        
    }

    private void attachLabel() throws Exception {
        Label label = new Label();
        // The monitor is selected only while the label takes its component element from it. It is
        // unselected again before the label is added.
        monitor.select();
        label.selectItem(monitor);      // label takes componentelement from monitor
        // New labels are anchored at the active cell's left and bottom edges.
        label.setRelativeXCoordinate(graphicScene.getCellLeft());
        label.setRelativeYCoordinate(graphicScene.getCellButtom());
        monitor.unSelect();
        graphicScene.addComponent(label);
        monitor.associate(label);
        if (monitor instanceof MeasurementMonitor) {
            ((MeasurementMonitor)monitor).setLabel(label);
        }
    }

    void inactivateMonitor() {
        if (monitor == null) {
            return;
        }

        // Only position monitors are removed from the scene. Measurement monitors stay as scene
        // components and remain in the field.
        if(monitor instanceof PositionMonitor) {
            graphicScene.removeComponent(monitor);
            if (toolbar != null) {
                toolbar.controlOff();
            }
            monitor = null;
        }
    }

    private void processMiddleClick(MouseEvent mevt) {    
        // middle mouse button actions
        if (!pickCell) {
            // The middle button recentres the transformation on the clicked component. An
            // orientation control moves to the new centre so it keeps rotating about it. Location
            // and resize controls keep their position.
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

    private void processDrag(MouseEvent mevt) {    
        int x = mevt.getX();
        int y = mevt.getY();
        graphicScene.setMotionMode(2);
        // A drag that began over an inactive cell activates that cell on its first drag event
        // only. The rotation model is then resized to the new cell, with its bottom edge given as
        // viewport height minus cell top.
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

        int xChanged = x-prevMouseX;
        int yChanged = y-prevMouseY;
        // Screen y grows downward, so this is the upward-positive delta. For example, moving from
        // y 100 to 90 gives yChanged -10 and yInvertChanged 10.
        int yInvertChanged = prevMouseY-y;

        if (state == 8) {
            // editing label
            ((Label)graphicScene.getGraphicComponent(id)).shift(xChanged,yInvertChanged);
            // Every early return still stores the position. Otherwise the next drag event would
            // include this motion again and jump.
            prevMouseX = x;
            prevMouseY = y;
            return; 
        }

        if(monitor != null) {
            if(monitor instanceof PositionMonitor) {
                // Ctrl+Shift is tested before Ctrl alone, because Ctrl alone is also true when
                // both are held. With both held, the control gets only the vertical delta; with
                // Ctrl alone, it gets both deltas.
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

        // Translation is checked first, then zoom, then rotation. A drag that matches more than
        // one model is handled by the first match only.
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

    @Override
    public void keyPressed(KeyEvent e) {
        // escape stops a running animation
        if (logHandler != null && logHandler.logProcessorThread != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            stopAnimation();
        }
        if (state != 9) {
            return;
        }
        // editing label text
        Label label = (Label)monitor;
        String text = label.getText();
        // A label without its own text starts from its selected item's description.
        if (text == null) {
            label.setText(label.getSelectedItem().getDescription());
            text = label.getText();
        }
        if (labelText == null) {
            labelText = text;
        }
        // Escape restores the text captured at the first key, throws away all edits and leaves
        // editing mode.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // restore the original text
            if (labelText != null) {
                label.setText(labelText);
            }
            monitor = null;
            state = 1;
            refresh();
            return;
        }
        // Enter keeps the edited text and leaves editing mode without a refresh.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            monitor = null;
            state = 1;
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (text.length() > 0) {
                label.setText(text.substring(0, text.length() - 1));
            }
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            label.setText(text + "\n");
        } else {
            label.setText(text + e.getKeyChar());
        }
        refresh();
    }

    @Override
    public void keyReleased(KeyEvent e) {}

    @Override
    public void keyTyped(KeyEvent e) {}

}
