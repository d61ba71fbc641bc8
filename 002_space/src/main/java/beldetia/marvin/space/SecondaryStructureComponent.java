/*
 * Builds one ribbon visualizer for each visible protein or nucleic-acid chain of the parent
 * macromolecule component, and forwards drawing, the GL context, label queries and draw properties
 * to them. create() walks the parent's molecule visualizers and skips hidden or non-polymer ones
 * and chains with fewer than two backbone atoms. It keeps a running atom offset so rainbow
 * colouring carries on from one chain to the next. setDrawProperty() turns string property names
 * and values into calls on every visualizer's setters. The rvisualizers list is the state that all
 * methods share.
 */
package beldetia.marvin.space;

import beldetia.marvin.space.drawing.DefaultSettingsProvider;
import beldetia.struc.MacroMolecule;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

@Deprecated
public class SecondaryStructureComponent extends GraphicComponent implements UsableObject {
	/**
	 * Holds only RibbonVisualizer instances, since every forwarding method casts its entries to
	 * that type; create() rebuilds it and removal empties it.
	 */
	ArrayList rvisualizers = new ArrayList();

	/**
	 * Constant ribbon colour as RGB floats, white by default; SecondaryStructure.Color replaces it
	 * and passes it to each visualizer as the constant colour.
	 */
	protected float[] color = new float[] {1f, 1f, 1f};
	protected MacroMoleculeComponent mmc;

	/**
	 * The parent is stored before create() because create() reads its molecule visualizers and
	 * palettes.
	 */
	public SecondaryStructureComponent (MacroMoleculeComponent mmc) {
		this.mmc = mmc;
		create();
	}

	/**
	 * Asks the existing visualizers to rebuild themselves without changing which chains are
	 * covered; call create() when chain visibility or content has changed.
	 */
	public void reCreate () {
		Iterator i = rvisualizers.iterator();
		while (i.hasNext()) {
			RibbonVisualizer rv = (RibbonVisualizer)i.next();
			rv.recreate();
		}
	}

	public void create () {
		// Releasing and clearing first keeps repeated calls from duplicating ribbons; the bounding
		// box is only extended here, never reset.
		for (Object rv : rvisualizers)
			((RibbonVisualizer)rv).onRemove();
		rvisualizers.clear();
		// Running count of backbone atoms in the chains already added. For example, chains of 120
		// and 80 atoms get offsets 0 and 120, and a third chain would start at 200.
		int calphaIndex = 0;

		Iterator i = mmc.getComponentIterator();
		while (i.hasNext()) {
			MacroMoleculeComponent.MoleculeVisualizer mv = (MacroMoleculeComponent.MoleculeVisualizer)i.next();
			if (!(mv instanceof PolymerVisualizer) || !mv.isVisible())
				continue;

			MacroMolecule.Polymer p = ((PolymerVisualizer)mv).getPolymer();
			// A chain needs at least two C-alpha atoms to get a ribbon; skipped chains don't
			// advance the offset.
			if (p instanceof MacroMolecule.Protein && ((MacroMolecule.Protein)p).getCAlphaAtomIterator().getCount() > 1) {
				RibbonVisualizer rv = new RibbonVisualizer((MacroMolecule.Protein)p, this);
				rvisualizers.add(rv);
				rv.setChainNumber(((PolymerVisualizer)mv).getChainNumber());
				rv.setRainbowPalette(calphaIndex, mmc.getRainbowPalette());
				rv.setBFactorPalette(mmc.getBFactorPalette());
				calphaIndex += ((MacroMolecule.Protein)p).getCAlphaAtomIterator().getCount();
				boundingBox.setWithCondition(mv.getBoundingBox());
			} else if (p instanceof MacroMolecule.NucleicAcid && ((MacroMolecule.NucleicAcid)p).getBackboneAtomIterator().getCount() > 1) {
				RibbonVisualizer rv = new RibbonVisualizer((MacroMolecule.NucleicAcid)p, this);
				rvisualizers.add(rv);
				rv.setChainNumber(((PolymerVisualizer)mv).getChainNumber());
				rv.setRainbowPalette(calphaIndex, mmc.getRainbowPalette());
				rv.setBFactorPalette(mmc.getBFactorPalette());
				calphaIndex += ((MacroMolecule.NucleicAcid)p).getBackboneAtomIterator().getCount();
				boundingBox.setWithCondition(mv.getBoundingBox());
			}

		} // while
		boundingBox.ready();
	}
	
	/**
	 * Runs the base-class cleanup, then releases and drops each visualizer, so later draw and
	 * property calls iterate an empty list.
	 */
	public void onRemoveGraphicComponent() {
		super.onRemoveGraphicComponent();
		Iterator i = rvisualizers.iterator();
		while (i.hasNext())
			((RibbonVisualizer)i.next()).onRemove();
		rvisualizers.clear();
		color = null;
	}

	public Color getColor() {
		return Utils.toColor(color);
	}

	/**
	 * Concatenates each visualizer's labels in list order; with no visualizers the result is an
	 * empty array, not null.
	 */
	public ComponentElement[] getLabelInformation(String labelType) {
		ArrayList ce = new ArrayList();
		for (int i=0; i<rvisualizers.size(); i++) {
			ComponentElement[] cei = ((RibbonVisualizer)rvisualizers.get(i)).getLabelInformation(labelType);
			ce.addAll(Arrays.asList(cei));
		}
		return (ComponentElement[])ce.toArray(new ComponentElement[0]);
	}

	/**
	 * Hands the same gl and glu to every current visualizer; visualizers made by a later create()
	 * don't get them from here.
	 */
	public void setGL(GL2 gl, GLU glu) {
		this.gl = gl;
		Iterator i = rvisualizers.iterator();
		while (i.hasNext()) {
			RibbonVisualizer rv = (RibbonVisualizer)i.next();
			rv.setGL(gl, glu);
		}
	}

	/**
	 * A hidden component draws nothing; otherwise each chain's ribbon is drawn in creation order.
	 */
	public void draw() {
		if (!visible)
			return;
		Iterator i = rvisualizers.iterator();
		while (i.hasNext()) {
			RibbonVisualizer rv = (RibbonVisualizer)i.next();
			rv.draw();
		}
	}

	public double locateObject(int x, int y) {
		return -1;
	}

	public void setDrawProperty(String propertyName, String propertyValue) throws Exception {
		// A bare "Quality" name is rewritten as "SecondaryStructure.Quality" and handled by the
		// recursive call.
		if (propertyName.equals("Quality")) {
			setDrawProperty("SecondaryStructure."+propertyName, propertyValue);
			return;
		}

		// Colors.* names only trigger a refresh here, then return at the prefix check below
		// because they lack the SecondaryStructure prefix.
		if (propertyName.startsWith("Colors.")) {
			// color settings changed, let the visualizers update their colors
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.refresh();
			}
		}

		if (!propertyName.startsWith("SecondaryStructure"))
			return;

		// The value is stored before it is interpreted, so it is recorded even when the name or
		// value is unrecognised or the parsing below throws.
		storeDrawProperty(propertyName, propertyValue);
		// Draw type names, compared ignoring case, map to codes 1 to 8 in the order Wire, Trace,
		// Tube, PipeAndPlank, RibbonLines, Ribbon, CartoonSquare, Cartoon; an unknown name changes
		// nothing.
		if (propertyName.equalsIgnoreCase("SecondaryStructure.DrawType")) {
			if (propertyValue.equalsIgnoreCase("Wire")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(1);
				}
			} else if (propertyValue.equalsIgnoreCase("Trace")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(2);
				}
			} else if (propertyValue.equalsIgnoreCase("Tube")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(3);
				}
			} else if (propertyValue.equalsIgnoreCase("PipeAndPlank")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(4);
				}
			} else if (propertyValue.equalsIgnoreCase("RibbonLines")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(5);
				}
			} else if (propertyValue.equalsIgnoreCase("Ribbon")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(6);
				}
			} else if (propertyValue.equalsIgnoreCase("CartoonSquare")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(7);
				}
			} else if (propertyValue.equalsIgnoreCase("Cartoon")) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setDrawType(8);
				}
			}
		} else if (propertyName.equalsIgnoreCase("SecondaryStructure.ColorType")) {
			// -1 marks an unrecognised scheme name, which leaves the visualizers' colour type as
			// it was.
			int colorType = -1;
			if (propertyValue.equalsIgnoreCase("Constant")) {
				colorType = VisibleMolecule.COLOR_CONSTANT;
			} else if (propertyValue.equalsIgnoreCase("Chain")) {
				colorType = VisibleMolecule.COLOR_CHAIN;
			} else if (propertyValue.equalsIgnoreCase("Residue")) {
				colorType = VisibleMolecule.COLOR_RESIDUE;
			} else if (propertyValue.equalsIgnoreCase("SecondaryStructure")) {
				colorType = VisibleMolecule.COLOR_SECONDARY_STRUCTURE;
			} else if (propertyValue.equalsIgnoreCase("Rainbow")) {
				colorType = VisibleMolecule.COLOR_RAINBOW;
			} else if (propertyValue.equalsIgnoreCase("B-factor")) {
				colorType = VisibleMolecule.COLOR_BFACTOR;
			}

			if (colorType != -1) {
				Iterator i = rvisualizers.iterator();
				while (i.hasNext()) {
					RibbonVisualizer rv = (RibbonVisualizer)i.next();
					rv.setColorType(colorType);
				}
			}
		} else if (propertyName.equals("SecondaryStructure.Color")) {
			// The decoded colour replaces the field, then its three components go to each
			// visualizer.
			color = DefaultSettingsProvider.decodeColor(propertyValue);
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setConstantColor(color[0], color[1], color[2]);
			}
		} else if (propertyName.equals("SecondaryStructure.Quality")) {
			// Maps low, medium and high to 1, 2 and 3; an unknown value or the current
			// renderingQuality returns early, so setQuality isn't called again for the same level.
			int quality = -1;
			if (propertyValue.equalsIgnoreCase("medium")) {
				quality = 2;
			} else if (propertyValue.equalsIgnoreCase("high")) {
				quality = 3;
			} else if (propertyValue.equalsIgnoreCase("low")) {
				quality = 1;
			}
			if (quality == -1 || quality == renderingQuality)
				return;

			renderingQuality = quality;
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setQuality(quality);
			}
		} else if (propertyName.equals("SecondaryStructure.HelixWidth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				// Parsing happens inside the loop, so a malformed number throws
				// NumberFormatException out of this method, and with no visualizers nothing is
				// parsed at all.
				rv.setHelixWidth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.HelixDepth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setHelixDepth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.HelixShift")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setHelixShift(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.HelixArrow")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				// Boolean.parseBoolean never throws: any text other than "true" in any case gives
				// false.
				rv.setHelixArrow(Boolean.parseBoolean(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.HelixArrowWidth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setHelixArrowWidth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.SheetWidth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setSheetWidth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.SheetDepth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setSheetDepth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.SheetArrow")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setSheetArrow(Boolean.parseBoolean(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.SheetArrowWidth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setSheetArrowWidth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.CoilWidth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setCoilWidth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.CoilDepth")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setCoilDepth(Float.parseFloat(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.CoilUniform")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				rv.setCoilUniform(Boolean.parseBoolean(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.Threads")) {
			Iterator i = rvisualizers.iterator();
			while (i.hasNext()) {
				RibbonVisualizer rv = (RibbonVisualizer)i.next();
				// A non-integer value throws NumberFormatException here, as with the float
				// settings.
				rv.setThreads(Integer.parseInt(propertyValue));
			}
		} else if (propertyName.equals("SecondaryStructure.Visible")) {
			// The flag set here is the one draw() checks before drawing anything.
			setVisible(Boolean.parseBoolean(propertyValue));
		} else
			System.out.println("Undefined draw property: "+propertyName+", "+propertyValue);
	}
}
