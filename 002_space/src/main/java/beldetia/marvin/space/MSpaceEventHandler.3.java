package beldetia.marvin.space;
import beldetia.marvin.alignment.AlignmentMolecule;
import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.alignment.NodeColor;
import beldetia.marvin.alignment.Visualizable;
import beldetia.marvin.alignment.VolumeOverlapGrid;
import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.drawing.DrawableFactory;
import beldetia.marvin.space.gui.AlignmentForMSpace;
import beldetia.marvin.space.gui.ColorMapperTool;
import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

/**
 * The class responsible for event handling.
 * All commands (manipulating components, computing surface, animations,
 * etc.) come here, and the GraphicScene is updated, through which the 
 * display is also updated.
 */

@Deprecated
public class MSpaceEventHandler implements MouseListener, MouseMotionListener,
	MouseWheelListener, KeyListener, DropTargetListener, DragGestureListener, DragSourceListener {

	private final GraphicScene graphicScene;
	@Deprecated(forRemoval = true)
    private ColorMapperTool paletteChooser = null;
	private JSpinner isoSpinner = null;
	@Deprecated(forRemoval = true)
    private JMSpaceProgressBar progressBar = null;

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

	private void addSurfaceComponent(MoleculeComponent mc, MolecularSurfaceComponent msc) throws Exception {
		// A component that belongs to a macromolecule has its surface associated with, and placed
		// in the tree under, that macromolecule. Otherwise the surface goes under the component
		// itself.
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

	private void computeShape(MoleculeComponent mc, ColoringScheme cScheme, float bin, float scale, float margin, float iso) throws Exception{
		AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
		amf.setNodeType(AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST);
		amf.setColor(cScheme);
		Molecule m = mc.getMolecule();
		// FIXED keeps the molecule's own coordinates, so the volumes sit where the molecule is
		// drawn.
		AlignmentMolecule am = amf.create(m, AlignmentProperties.DegreeOfFreedomType.FIXED);
		computeShape(mc, am, cScheme, bin, scale, margin, iso);
	}

	void computeShape(MoleculeComponent mc, AlignmentMolecule am, 
            ColoringScheme cScheme, float bin, float scale, float margin, float iso) throws Exception{
		Visualizable visualizer = am.getVisualizable();
		// A molecule without a visualizable representation produces no surfaces and no error.
		if (visualizer == null) {
			return;
		}
		visualizer.setBin(bin);
		visualizer.setScaleVis(scale);
		visualizer.setMargin(margin);
	
		int[] t = visualizer.getDifferentTypes();
		// This needs isoSpinner to be set; unlike updateIsoSpinner, this path has no null check.
		isoSpinner.setValue(iso);
		for (int i = 0; i < t.length; i++) {
			// Ring-centre types are skipped, so they get no surface component.
			if (NodeColor.isAliphaticRingCenter(t[i]) || NodeColor.isAromaticRingCenter(t[i])) {
				continue;
			}
			
			VolumetricData v = visualizer.volData(t[i]);               
			MolecularSurfaceComponent msc = new MolecularSurfaceComponent(mc, v);
			String label = getVolumeLabel(cScheme, t[i]);
			int colorID = t[i];
			// Under SAME every volume of one molecule gets the same colour, keyed by its molecule
			// ID rather than by its type.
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
			MoleculeComponent mc1 = new MoleculeComponent(molArray[i].getMoleculeOrig());
			addComponent(mc1, true, mc, false); // adds it to th tree

			computeShape(mc1, molArray[i], cScheme, bin, scale, margin, iso);
		}

		VolumeOverlapGrid v = new VolumeOverlapGrid(molArray[0], molArray[1]);
		isoSpinner.setValue(iso);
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
		// The label always comes from the first type of the pair.
		int colorID = p[0];
		if (cScheme == AlignmentProperties.ColoringScheme.SAME) {
			// Under SAME the colour is keyed by the molecule count (2 here), not by a molecule ID
			// as in the single-molecule path. This keeps overlap volumes apart from the
			// per-molecule volumes coloured by getMolID.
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
		startOperation("Computing surface...");
		isoSpinner.setEnabled(true);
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

		// The overlap path reads its colouring scheme from the alignment result component, so the
		// type argument only affects single molecules.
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
		startOperation("Computing surface...");
		// The helper reports its own errors and returns null on failure, so null can reach the
		// caller.
		MolecularSurfaceComponent object = computeSurfaceT(surfaceType);
		this.checkPaletteChooser();
		finishOperation();
		return object;
	}

	/**
	 * Computes the surface of the given component.
	 */
	public MolecularSurfaceComponent computeSurface(MacroMoleculeComponent.MoleculeVisualizer mv, String surfaceType) {
		startOperation("Computing surface...");
		MolecularSurfaceComponent object = computeSurfaceT(mv, surfaceType);
		this.checkPaletteChooser();
		finishOperation();
		return object;
	}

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
					int visiblepolymers=0;
					Iterator mmcci = ((MacroMoleculeComponent)cell.getComponent(ci)).getComponentIterator();
					while (mmcci.hasNext()) {
						MacroMoleculeComponent.MoleculeVisualizer mv = (MacroMoleculeComponent.MoleculeVisualizer) mmcci.next();
						if ((mv instanceof PolymerVisualizer) && (mv.isVisible())) {
								visiblepolymers++;
								// This break leaves the visualizer loop at the first visible
								// polymer, so visible molecule visualizers after it in the same
								// macromolecule are not counted.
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
			if  ((molcount==1) && (mc!=null)) {
				return computeSurfaceT(mc,surfaceType);
			}
			
			// The second pass builds one surface over the visible polymers of the first
			// macromolecule that has any, then returns. Later macromolecules get no surface. If
			// there is neither a single molecule nor a visible polymer, null is returned.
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
							name += ((PolymerVisualizer) comp).getName() + ", ";
							polymerCount++;
						}
					}
					if (polymerCount != 0) {
						// This drops the trailing separator, e.g. "A, B, " becomes "A, B". name is
						// only appended for the macromolecule that is returned, so it never mixes
						// names from two of them.
						if (name.length() > 2) {
							name = name.substring(0, name.length() - 2);
						}
						MolecularSurfaceComponent msc = new MolecularSurfaceComponent(polywrap);
						msc.setProgressBar(progressBar);
						// The surface takes the scene's current quality and surface settings at
						// creation time.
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

	private MolecularSurfaceComponent computeSurfaceT(MacroMoleculeComponent.MoleculeVisualizer mv, String surfaceType) {
		try {
			// The surface is built from a one-element list holding only this visualizer.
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
			// As in addSurfaceComponent, ownership goes to the enclosing macromolecule if there is
			// one.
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
		startOperation("Computing surface...");
		try {
			// The progress bar is attached before the long simplification so that the run can
			// report progress.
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
		try {
			startOperation("Coloring surface...");
			// With no object, the property is set on the whole scene over the event's range;
			// otherwise it is set only on that object.
			if (uo == null) {
				graphicScene.setDrawProperty(evt.getEventID(), evt.getEventValue(), evt.getEventRange());
			} else {
				uo.setDrawProperty(evt.getEventID(), evt.getEventValue());
			}
			this.checkPaletteChooser();
			finishOperation();
			refresh();
			// The method returns true on success and false after an error has been reported.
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

	void checkPaletteChooser() {
		if (paletteChooser == null) {
			return;
		}
		boolean shouldBeEnabled = false;
		// The palette chooser is enabled while any surface in any cell uses colour mapping. Its
		// range is refreshed only in that case.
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
					// The break leaves only the inner loop; later cells are still scanned, which
					// does not change the result.
					if (((MolecularSurfaceComponent) component).getSurfaceType() == 5) {
						shouldBeEnabled = true;
						break;
					}
				}
			}
		}
		// setEnabled is called only when the state actually changes.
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
		// An empty scene is left as is and not refreshed.
		if (graphicScene.getGraphicComponentCount() == 0) {
			return;
		}
		for (int i = 0; i < graphicScene.getCellCount(); i++) {
			GraphicCell cell = graphicScene.getCell(i);
			Iterator ci = cell.getComponentIterator();
			while (ci.hasNext()) {
				// Every component in a cell is cast to GraphicComponent; only surfaces take the
				// new palette.
				GraphicComponent gc = (GraphicComponent) ci.next();
				if (gc instanceof MolecularSurfaceComponent) {
					((MolecularSurfaceComponent) gc).setPalette(palette);
				}
			}
		}
		this.refresh();
	}

	private void updateMappedPropertyValues() {
		if (paletteChooser == null) {
			return;
		}
		// The range covers only the active cell, while the enable check scans every cell. With no
		// surface in the active cell, both bounds stay 0.0.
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
				// The first surface seeds the range so that a starting 0.0 cannot widen it. For
				// example, ranges [-1, 2] and [-3, 1] give min -3 and max 2.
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
		try {
			GraphicCell cell = graphicScene.getActiveCell();
			if (cell != null) {
				// Each macromolecule in the active cell gets its own secondary structure
				// component. Without an active cell, nothing happens.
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
}
