package beldetia.marvin.space;

import beldetia.calculations.clean.Cleaner;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.NodeColor;
import beldetia.marvin.alignment.Pharmacophore3D;
import beldetia.marvin.modelling.mm.Dreiding;
import beldetia.marvin.modules.datatransfer.ClipboardHandler;
import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.gui.JMSpaceMenuBar;
import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.marvin.space.gui.JMSpaceToolBarIface;
import beldetia.marvin.space.gui.JMSpaceTree;
import beldetia.marvin.space.monitor.Label;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

@Deprecated
public class MSpaceEventHandler implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, DropTargetListener, DragGestureListener, DragSourceListener {

	private final GraphicScene graphicScene;

	private JMSpaceToolBarIface toolbar = null;

	@Deprecated(forRemoval=true)
	private JMSpaceMenuBar menubar = null;

	private JMSpaceTree selectionBar = null;

	@Deprecated(forRemoval = true)
	private JMSpaceProgressBar progressBar = null;

	private CoordinateComponent coordinateSystem = null;

	private boolean log = false;

	public void createLabel(GraphicComponent gc, String type) {
		try {
			// parseBoolean returns false for a missing property, so all atoms get labels.
			boolean labelOnHeavyAtoms = Boolean.parseBoolean(
					graphicScene.getDrawProperty("Label.OnlyOnHeavyAtoms"));
			ComponentElement[] ce = gc.getLabelInformation(type,
					labelOnHeavyAtoms);
			// A null result means there is nothing to label.
			if (ce == null) {
				return;
			}

			for (int i = 0; i < ce.length; i++) {
				Label label = new Label();
				label.selectItem(ce[i]);
				label.setText(ce[i].getDescription());
				label.setBorderColorMode(3);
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

	public Label[] createAtomLabels(final MoleculeComponent mc,
			final ArrayList l, int precision) {
		try {
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(precision);

			Molecule mol = mc.getMolecule();
			// The array has one slot per atom. Slots stay null for skipped hydrogens and for atoms
			// past the end of the list.
			Label[] ret = new Label[mol.getAtomCount()];

			boolean labelOnHeavyAtoms = Boolean.parseBoolean(
					graphicScene.getDrawProperty("Label.OnlyOnHeavyAtoms"));

			// List entry i belongs to atom i. The loop stops at the shorter of the two.
			for (int i = 0; i < mol.getAtomCount() && i != l.size(); i++) {
				MolAtom atom = mol.getAtom(i);
				// An atomic number above 1 means a non-hydrogen atom. Hydrogens are labeled only
				// when the heavy-atom-only setting is off.
				if (atom.getAtno() > 1 || !labelOnHeavyAtoms) {
					Label label = new Label();
					label.selectItem(new ComponentElement(mc, 2, i));
					// A precision of -1 means the value's own toString is used. Otherwise, with
					// precision 2, the value 1.23456 is shown as "1.23". A value DecimalFormat
					// cannot format makes the method report the error and return null.
					if (precision != -1) {
						label.setText(df.format(l.get(i)));
					} else {
						label.setText(l.get(i).toString());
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
			final ArrayList l) {
		return createAtomLabels(mc, l, -1);
	}

	public Label createLabel(final String text, final float[] position) {
		try {
			Label label = new Label();
			// Only 2- or 3-element positions set a position. Other lengths leave the label
			// unpositioned.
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
	 * This changes the given molecule. Implicit hydrogens become explicit, and non-3D input is
	 * cleaned to 3D.
	 */
	public MoleculeComponent setMolecule(Molecule mol) {
		try {
			startOperation("Computing geometry...");
			// Hydrogens are made explicit before cleaning, so the 3D cleaning also places them.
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
		// Reached only on failure. The success path returns without a refresh.
		finishOperation();
		refresh();
		return null;
	}

	/**
	 * Unlike setMolecule, this adds no hydrogens and does no cleaning.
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
		return null;
	}

	/**
	 * The component is always added to the scene. A tree node is created, and returned, only when
	 * requested and a selection bar exists.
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

	public DefaultMutableTreeNode addComponent(GraphicComponent gc,
			boolean addToSelectionBar, GraphicComponent parent,
			boolean shouldBeVisible) throws Exception {
		DefaultMutableTreeNode p = null;
		// A null parent puts the node under the tree root.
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
			// The coordinate system and its axis labels are created once, on the first call. Later
			// calls only toggle visibility.
			if (coordinateSystem == null) {
				coordinateSystem =
						graphicScene.addCoordinateSystem(graphicScene.getActiveCellIndex());
				// Each axis label sits 20 units along its own axis.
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

	private MoleculeComponent setMoleculeTInner(Molecule mol, boolean reset) throws Exception {
		if (mol == null) {
			return null;
		}
        MoleculeComponent mc = new MoleculeComponent(mol);
        mc.modifiesOrigin = reset;

        if (graphicScene.isVerbose()) {
			System.out.println("The Molecule has " + mol.getAtomCount() + " nodes.");
		}

		// The returned tree node becomes the parent of the surface components. It is null when
		// there is no selection bar.
		DefaultMutableTreeNode node = addComponent(mc, true, (GraphicComponent) null, true);

		// If the molecule has no "VOLUMETRIC_DATA" property, no surface is added.
		VolumetricData vd = (VolumetricData) (Object) mol.properties().get("VOLUMETRIC_DATA");

		if (vd != null) {
			MolecularSurfaceComponent msc = new MolecularSurfaceComponent(mc, vd);
			msc.setName("Imported Gaussian cube surface");
			addComponent(msc, true, node, true);
			// Add lower surface if the grid has negative values
			boolean containsNegative = false;
			// containsNegative becomes true if any grid value is below zero.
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
				// The second surface uses the negated threshold of the first. For example, a
				// threshold of 0.02 gives a second surface at -0.02.
				MolecularSurfaceComponent msc2 = new MolecularSurfaceComponent(mc, vd, -1 * msc.getSurfaceThreshold());
				msc2.setName("Imported Gaussian cube surface (-)");
				addComponent(msc2, true, node, true);
			}
			updateIsoSpinner();
		}
		return mc;
	}

	/**
	 * Carries the result or the checked exception back from the dispatch thread. invokeAndWait
	 * returns only after run() has finished, so the caller can read both fields safely afterwards.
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

	private MoleculeComponent setMoleculeT(Molecule mol, boolean reset)
			throws Exception {
		// Swing components may only be touched on the event dispatch thread. Calls from other
		// threads are handed over with invokeAndWait and block until the component has been added.
		if (!SwingUtilities.isEventDispatchThread()) {
			RunnableImpl runnable = new RunnableImpl(mol, reset);
			SwingUtilities.invokeAndWait(runnable);
			// Rethrow on the calling thread, so callers see the same exceptions as with a direct
			// call.
			if (runnable.ex != null) {
				throw runnable.ex;
			}

			return runnable.result;
		} else {
			return setMoleculeTInner(mol, reset);
		}
	}

	private MacroMoleculeComponent setMacroMolecule(MacroMolecule m)
			throws Exception {
		MacroMoleculeComponent mmc = new MacroMoleculeComponent(m);

		// The component is added even when m is null. The null check only guards the verbose
		// output.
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
	 * A clipboard read error is ignored and gives null. paste then adds nothing but still resets
	 * the view.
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
	 * Every selected molecule is cloned before fusing, so the molecules in the scene are left
	 * unchanged. The clipboard receives one fused molecule.
	 */
	private void putMolToClipboard(ArrayList mols) throws Throwable {
		Molecule mol = new Molecule();
		for (int i = 0; i < mols.size(); i++) {
			mol.fuse((Molecule) ((Molecule) mols.get(i)).clone());
		}
		ClipboardHandler.putMoleculeToClipboard(mol, new Properties());
	}

	/**
	 * Objects that are neither a Molecule nor a MacroMolecule are ignored, but the view is still
	 * reset and refreshed.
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
		try {
			ArrayList gcToRemove = new ArrayList();
			ArrayList molecules = getSelectedMolecules(gcToRemove);
			if (molecules.size() > 0) {
				// Components are removed only after the clipboard write has succeeded. A failing
				// write leaves the scene unchanged.
				putMolToClipboard(molecules);
                for (Object o : gcToRemove) {
                    // A visualizer inside a macromolecule is removed from its owner, not from the
                    // scene.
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
	 * If gcToRemove is null, the selected components are not collected.
	 */
	public ArrayList getSelectedMolecules(ArrayList gcToRemove) {
		ArrayList molecules = new ArrayList();
		GraphicCell cell;
		// With no active cell, the selection is gathered from every cell.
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
				// A selected macromolecule is taken whole. Its individually selected parts are
				// collected only when the macromolecule itself is not selected.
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
		// Returns null unless the component is selected.
		if (gc instanceof MoleculeComponent && gc.isSelected()) {
			return ((MoleculeComponent) gc).getMolecule();
		}
		if (gc instanceof MacroMoleculeComponent && gc.isSelected()) {
			return ((MacroMoleculeComponent) gc).getMolecule();
		}

		return null;
	}

	/**
	 * The wait cursor is always set. The progress bar is started only when a message is given.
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
		// Does nothing until GL is initialized.
		if (graphicScene.isGLInitialized()) {
			graphicScene.refresh();
		}
	}

	/**
	 * Resets the view of the scene and refreshes it.
	 */
	public void resetView() {
		log(new Event("Reset", "View"));
		graphicScene.resetView();
		refresh();
	}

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
						// Each molecule visualizer's box is widened by 2 on every side. Anything
						// inside it gets selected and so belongs to the pocket.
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
	 * Only the first macromolecule in the cell is used, because of the break below. Its selection
	 * is grown to whole residues.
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
		// The order matters here. Unselected components are hidden and the view is fitted before
		// the selection is cleared. Clearing first would leave nothing selected to keep visible.
		graphicScene.hideUnselectedComponents();
		graphicScene.resetView();
		graphicScene.clearSelection(cell.getIndex());
		graphicScene.refresh();
	}

	private static String pharmaTypeToLabel(int i1) {
		try {
			NodeColor nc = NodeColor.create(AlignmentProperties.ColoringScheme.PHARMACOPHORE);
			// getFields returns fields in no fixed order. If several fields match, the name
			// returned may change between runs. A public field that is not an int makes getInt
			// throw, and the method then returns null.
			Field[] fields = Pharmacophore3D.class.getFields();
			Pharmacophore3D p = new Pharmacophore3D();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if (nc.isSameType(i1, field.getInt(p))) {
					return field.getName();
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String dreidingTypeToString(int colorID) {
		String ret = "";
		// IDs up to 62 map to Dreiding label index colorID - 1, so ID 5 gives index 4. The two
		// ring center codes are above 62 and are checked next. Any other ID gives an empty string.
		if (colorID - 1 <= 61) {
			ret = Dreiding.getDreidingAtomTypeLabel(colorID - 1);
		} else if (colorID == 0x0400) {
			ret = "ALIPHATIC_RINGCENTER";
		} else if (colorID == 0x0200) {
			ret = "AROMATIC_RINGCENTER";
		}
		return ret;
	}
}
