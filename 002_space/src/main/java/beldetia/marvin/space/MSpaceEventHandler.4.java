package beldetia.marvin.space;
import beldetia.marvin.space.gui.ColorMapperTool;
import beldetia.marvin.space.gui.JMSpaceMenuBar;
import beldetia.marvin.space.gui.JMSpaceToolBarIface;
import beldetia.marvin.space.gui.JMSpaceTree;
import beldetia.marvin.space.monitor.Label;
import beldetia.marvin.space.monitor.Monitor;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.ColorPaletteUtil;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.swing.tree.DefaultMutableTreeNode;

/**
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
 */
@Deprecated
public class MSpaceEventHandler
        implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
                   DropTargetListener, DragGestureListener, DragSourceListener {

    private final GraphicScene graphicScene;
	private JMSpaceToolBarIface toolbar = null;
	@Deprecated(forRemoval = true)
	private ColorMapperTool paletteChooser = null;
	@Deprecated(forRemoval = true)
	private JMSpaceMenuBar menubar = null;
	private JMSpaceTree selectionBar = null;
	private boolean activeElementIndicator = false;
	private int state = 1;
	float rotationAngle = 1.0F;
	private boolean possiblePressInInactive = false;
	private UOID id;
	private int cellIdx;
	private int prevMouseX;
	private int prevMouseY;
	private RotationInterface rotationModel = new RotationModel();
	private final ZoomModel zoomModel = new ZoomModel();
	private final TranslationModel translationModel = new TranslationModel();
	private int clipValue = -60;
	private boolean weakeningRotation = false;
	private boolean antialiasDisable = true;
	private boolean rotated = false;
	private final MSpaceLogHandler logHandler = new MSpaceLogHandler();
	private boolean log = false;
	@Deprecated(forRemoval = true)
	private final Set<CallbackIface> processEventCallbacks = new HashSet<>();

	/**
	 * Shows a user-specified type of secondary structure on the macromolecule
	 * components of the active cell.
	 * @param type The type of secondary structure to display.
	 */
	public void showSecondaryStructure(String type) {
		try {
			GraphicCell cell = graphicScene.getActiveCell();
			if (cell != null) {
				for (int ci = 0; ci < cell.getComponentCount(); ci++) {
					if (cell.getComponent(ci) instanceof MacroMoleculeComponent) {
						// A new secondary structure component is created on every call. It is
						// associated with its source and added before the draw type is set.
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
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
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

		GraphicComponent gc = graphicScene.getGraphicComponent(id);
		// A part index of -1 means the whole component is the usable object.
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
		if (selectionBar == null)//No nodes to update.
			return;
		// Only the first two tree levels are searched, by identity, and only the first match is
		// removed.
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
	 * Removes top-level and second-level nodes whose component is no longer in the scene. Deeper
	 * nodes are not visited.
	 */
	public void updateSelectionBar() {
		if (selectionBar == null)//No nodes to update.
			return;
		for (int i = 0; i < selectionBar.getRootNode().getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)selectionBar.getRootNode().getChildAt(i);
			UsableObject uo = (UsableObject)child.getUserObject();
			if (uo.isGraphicComponent() && !graphicScene.containsComponent(uo.getGraphicComponent())) {
				selectionBar.removeNode(child);//Search in the parents.
				// The index steps back because removing a node shifts the later siblings down by
				// one.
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

	public void selectionOccured(DefaultMutableTreeNode node) {
		UsableObject uo = (UsableObject)node.getUserObject();
		graphicScene.activateContainerCell(uo.getGraphicComponent());
		refresh();
	}

	/**
	 * Toggles visibility, logs the new value and returns it for the tree icon.
	 */
	public boolean iconClicked(DefaultMutableTreeNode node) {
		UsableObject uo = (UsableObject)node.getUserObject();
		uo.setVisible(!uo.isVisible());
		registerEvent("setVisible", "" + uo.isVisible(), uo);
		refresh();
		return uo.isVisible();
	}

	public void iconDragged(DefaultMutableTreeNode node, boolean state) {
		UsableObject uo = (UsableObject)node.getUserObject();
		// The setter is called only on a change, but the event is logged either way.
		if (uo.isVisible() != state)
			uo.setVisible(state);
		registerEvent("setVisible", "" + uo.isVisible(), uo);
	}

	/**
	 * Intentionally empty.
	 */
	public void clearHighLighting(DefaultMutableTreeNode node, boolean needsRefresh) {}

	/**
	 * Adds the name of the MacromoleculeComponent as a node to the selection tree.
	 */
	private void putMMCNode(MacroMoleculeComponent mmc) {
		// Only visualizers that are also UsableObjects get child nodes. selectionBar must be
		// non-null here.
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
		// The y origin is flipped from a top-down to a bottom-up axis. For example, viewport
		// height 600 and cell top 100 give 500.
		rotationModel.setSceneSize(graphicScene.getCellLeft(), graphicScene.getViewportHeight() - graphicScene.getCellTop(),
								   graphicScene.getCellWidth(), graphicScene.getCellHeight());
		translationModel.setSceneSize(graphicScene.getCellWidth(), graphicScene.getCellHeight());
	}

	/**
	 * Does this event require the measurement of its framerate after processing?
	 */
	private boolean requiresFrameRateMeasure(Event evt) {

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

	private void log(Event evt) {
		if (!log)
			return;
		// Logging failures are reported, not thrown, so event processing continues.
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

	private void logMonitor(String type, Monitor monitor) {
		if (!log)
			return;
		// Format: type, element count, then cell, component, part, element type and element index
		// for each element.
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

	private void logPharmacophorePoint(PharmacophorePoint pp) {
		if (!log)
			return;

		// Example: an acceptor donor at (1,2,3) logs "PharmacophorePoint 2 Acceptor Donor 1.0 2.0
		// 3.0".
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
		// Logs "eventID value cell component part". This does nothing while logging is off.
		UOID id = uo.getId();
		log(eventID + " " + eventValue + " " + id.getCellIndex() + " " + id.getComponentIndex() + " " +
				id.getComponentPartIndex());
	}

	/**
	 * Processes the next event in the event queue
	 */
	public boolean processNextEvent() {

		Event evt = getEventFromQueue();
		if (evt == null)
			return false;

		// Animate events rotate the scene by rotationAngle about the second axis and return before
		// logging, so animation frames never reach the event log and skip startOperation.
		if (evt.getEventID().equals("Animate")) {
			graphicScene.rotate(0.0, rotationAngle, 0.0);
			return true;
		}

		log(evt);

		// Mouse events return here, before startOperation, so they never open or finish an
		// operation.
		if (evt.getEventID().startsWith("mouse"))
			return processMouseEvent(evt);

		startOperation(null);

		// range 3: the event belongs to a single component
		if (evt.getEventRange() == 3)
			return processComponentEvent(evt);

		if (evt.getEventID().equals("ExportImage"))
			return saveImage(evt.getEventValue());

		// Callbacks see every event that gets past the mouse, component and ExportImage checks,
		// and run before the event's own handling.
		for (CallbackIface callback : processEventCallbacks) {
			callback.callback(evt.getEventID(), evt.getEventValue());
		}

		if (evt.getEventID().equalsIgnoreCase("Reset")) {
			if (evt.getEventValue().equals("View") || evt.getEventValue().equals("Active"))
				graphicScene.resetView();
			else if (evt.getEventValue().equals("All"))
				graphicScene.resetAll();
		}
		else if (evt.getEventID().equalsIgnoreCase("Layout")) {
			try {
				// Any value other than the three listed deletes a column. For example, with 2 rows
				// and 3 columns, "Add row" gives 3x3 and an unknown value gives 2x2.
				if (evt.getEventValue().equalsIgnoreCase("Add row"))
					graphicScene.setSceneSize(graphicScene.getRowCount() + 1, graphicScene.getColumnCount());
				else if (evt.getEventValue().equalsIgnoreCase("Add column"))
					graphicScene.setSceneSize(graphicScene.getRowCount(), graphicScene.getColumnCount() + 1);
				else if (evt.getEventValue().equalsIgnoreCase("Delete row"))
					graphicScene.setSceneSize(graphicScene.getRowCount() - 1, graphicScene.getColumnCount());
				else
					graphicScene.setSceneSize(graphicScene.getRowCount(), graphicScene.getColumnCount() - 1);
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
			// Surface.Palette also falls through to setDrawProperty below. Surface.ColorType
			// returns early, skipping the draw property, the frame rate measure and
			// finishOperation.
			if (evt.getEventID().equals("Surface.Palette")) {
				if (paletteChooser != null)
					paletteChooser.setPalette(ColorPaletteUtil.getBuiltInPaletteId(evt.getEventValue()));
			}
			else if (evt.getEventID().equals("Surface.ColorType")) {
				return coloringSurface(null, evt);
			}
			try {
				if (evt.getEventID().startsWith("Colors.")){
					setColors(evt.getEventID(), evt.getEventValue());
				}
				graphicScene.setDrawProperty(evt.getEventID(), evt.getEventValue(), evt.getEventRange());
				if (evt.getEventID().endsWith(".Color") || evt.getEventID().endsWith(".ColorType"))
					refreshSelectionBar();
				// Setting any Depthcue.* property turns Depthcue on if it is off or unset, and
				// keeps the menu bar's checkbox in step.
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

		// Reached only on success. Every error path above returns false before this call.
		finishOperation();

		return true;
	}

	/**
	 * Processes an event which was triggered by a graphic component
	 * @param evt The event sent by the GraphicComponent
	 * @return true if the event finished successfully.
	 */
	private boolean processComponentEvent(Event evt) {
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

	private boolean processMouseEvent(Event evt) {
		if (evt.getEventID().equalsIgnoreCase("mouseDragged")) {
			MouseEvent mevt = (MouseEvent)evt.getEvent();
			processDrag(mevt);
			return true;
		}
		else if (evt.getEventID().equalsIgnoreCase("mousePressed")) {
			MouseEvent mevt = (MouseEvent)evt.getEvent();
			if (graphicScene.isAntialiasEnabled() && antialiasDisable) {
				graphicScene.setAntialias(false);

				if (menubar != null) {
					menubar.setAntialias(false);
				}
			}
			// A component index of -1 means no label component was hit. A hit clears that cell's
			// selection and enters state 8 (label drag).
			id = graphicScene.locateObject(mevt.getX(), mevt.getY(), Label.class);

			if (id != null) {
				if (id.getComponentIndex() != -1) {
					graphicScene.clearSelection(id.getCellIndex());
					state = 8;
					graphicScene.getGraphicComponent(id).select();
				}
			}
			// Only the first matching model takes the press, in the order translation, zoom,
			// rotation.
			if (translationModel.isTranslationEvent(mevt)){
				translationModel.setMousePressEvent(mevt);
			}
			else if (zoomModel.isZoomEvent(mevt)){
				zoomModel.setMousePressEvent(mevt);
			}
			else if (rotationModel.isRotationPressEvent(mevt)){
				// With several cells the cell geometry can differ from the last press, so the
				// rotation model is resized on every press. With one cell it is resized only
				// before first use.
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
			// Ending a label drag unselects only labels attached to a Monitor, then returns to
			// idle.
			if (state == 8 && graphicScene.getGraphicComponent(id) instanceof Label) {
				if (((Label)graphicScene.getGraphicComponent(id)).getComponent() instanceof Monitor)
					graphicScene.getGraphicComponent(id).unSelect();
				id = null;
				state = 1;
			}
			graphicScene.setMotionMode(1);
			// rotated is cleared so the weakening rotation runs once per drag.
			if (weakeningRotation && rotated) {
				graphicScene.rotateWeakening();
				rotated = false;
			}

			possiblePressInInactive = false;
			return true;
		}
		else if (evt.getEventID().equalsIgnoreCase("mouseClicked")) {
			MouseEvent mevt = (MouseEvent)evt.getEvent();
			// A popup click returns false and is not treated as a selection click.
			if (isPopupTrigger(mevt) == true) {
				showPopup(evt);
				return false;
			}
			setPreConditions(mevt);
			// If both buttons are reported, the left click wins.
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
			// The wheel rotation is negated, so one notch toward the user (rotation 1) gives -1.
			// Without Ctrl this becomes -5, so Ctrl gives the fine step.
			int notches = -mevt.getWheelRotation();

			if ((mevt.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == 0)
				notches *= 5;

			// When a toolbar exists it owns the clip value. Otherwise the local value starts at
			// -60 and accumulates with no bounds, e.g. -60 + 5 = -55.
			if (toolbar != null)
				toolbar.setNearClipValue(notches);
			else {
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
		// "Off", or a false flag, returns to idle. An unrecognised type leaves the state
		// unchanged. Turning a mode on disables the toolbar controls and clears the selection in
		// cellIdx.
		if (type.equalsIgnoreCase("Off")){
			state = 1;
		}
		else if (type.equalsIgnoreCase("Distance")){
			if (!flag)
				state = 1;
			else {
				state = 2;
				if (toolbar != null)
					toolbar.controlOff();
				graphicScene.clearSelection(cellIdx);
				activeElementIndicator = false;
			}
		}
		else if (type.equalsIgnoreCase("Angle")){
			if (!flag)
				state = 1;
			else {
				state = 3;
				if (toolbar != null)
					toolbar.controlOff();
				graphicScene.clearSelection(cellIdx);
				activeElementIndicator = false;
			}
		}
		else if (type.equalsIgnoreCase("Dihedral")){
			if (!flag)
				state = 1;
			else {
				state = 4;
				if (toolbar != null)
					toolbar.controlOff();
				graphicScene.clearSelection(cellIdx);
				activeElementIndicator = false;
			}
		}
	}

	public void placePharmacophorePoint(boolean flag) {
		if (!flag)
			state = 1;
		else {
			// State 5 is point placement. Like the measure modes, it clears the selection in
			// cellIdx.
			state = 5;
			if (toolbar != null)
				toolbar.controlOff();
			graphicScene.clearSelection(cellIdx);
			activeElementIndicator = false;
		}
	}
}
