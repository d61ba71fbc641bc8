/*
 * Aligns the molecules found in a scene and adds the result back to the scene as a new component.
 * align first collects every non-result molecule component through getMoleculesFrom, standardizing
 * each one and rejecting oversized ones. It then sends the list to alignShape or alignMMP,
 * depending on whether the orientation is MCS, and passes the produced component to showResult.
 * Both aligners return an AlignmentResultMoleculeComponent, which getMoleculesFrom skips, so
 * repeated runs do not feed earlier results back in. Any exception along the way is caught in
 * align and shown through the scene's event handler.
 */
package beldetia.marvin.space.gui;

import beldetia.license.HasSpecialLicenseRule;
import beldetia.license.LicenseException;
import beldetia.marvin.alignment.Alignment;
import beldetia.marvin.alignment.AlignmentException;
import beldetia.marvin.alignment.AlignmentMolecule;
import beldetia.marvin.alignment.AlignmentMoleculeFactory;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.alignment.AlignmentProperties.OrientationType;
import beldetia.marvin.alignment.MMPAlignment;
import beldetia.marvin.alignment.MMPAlignmentResult;
import beldetia.marvin.space.GraphicCell;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Aligns the molecules of a MarvinSpace scene.
 */
@HasSpecialLicenseRule
@Deprecated
public class AlignmentForMSpace {
    /**
     * Upper bound on atoms per molecule, counted after standardization: a molecule with 100 atoms
     * passes, and one with 101 stops the whole alignment.
     */
    public static final int MAX_ATOMCOUNT_TO_ALIGN = 100;

    /**
     * Instance copy of the limit that align passes to getMoleculesFrom.
     */
    private final int maxAtomCountToAlign = MAX_ATOMCOUNT_TO_ALIGN;
    private final GraphicScene graphicScene;

    /**
     * Read by alignShape to choose, for each molecule, the flexible and tr arguments of
     * Alignment.addMolecule.
     */
    public enum AlignmentFlexMode {
        ALL_RIGID, ALL_FLEX, SELECTED_FLEX;
    }

    /**
     * Marks a scene component as an alignment result. Besides the combined molecule, it keeps the
     * per-molecule AlignmentMolecule objects and the coloring scheme that was used.
     */
    public static class AlignmentResultMoleculeComponent extends MoleculeComponent { 
        private final Collection<AlignmentMolecule> molecules;
        private final ColoringScheme coloringScheme;

        AlignmentResultMoleculeComponent( final Molecule m, final Collection<AlignmentMolecule> molecules, final ColoringScheme cs) {
            super(m);
            this.molecules = molecules;
            this.coloringScheme = cs;
        }

        public Collection<AlignmentMolecule> getMolecules() {
            return molecules;
        }

        /**
         * Writes the modifiesOrigin field inherited from MoleculeComponent.
         */
        public void setModifiesOrigin(final boolean modif) {
            modifiesOrigin = modif;
        }

        public ColoringScheme getColoringScheme() {
            return coloringScheme;
        }
    }

    public AlignmentForMSpace(GraphicScene graphicScene) {
        this.graphicScene = graphicScene;
    }

    /**
     * Runs MMPAlignment.preprocess with true and repeats it with false only when that call throws
     * LicenseException. Other exceptions reach the caller, which inside align means an error
     * report.
     */
    public static Molecule standardize( final Molecule m) {
        Molecule ret;
        try{
            ret = MMPAlignment.preprocess(m, true);
        } catch ( LicenseException le) {
            ret = MMPAlignment.preprocess(m, false);
        }
        return ret;
    }

    /**
     * Holds a standardized molecule together with whether its component was selected at scan time;
     * later changes to the selection are not seen.
     */
    private static class SelectableMolecule {
        final Molecule m;
        final boolean selected;
        SelectableMolecule( final Molecule m, final boolean selected) {
            this.m = m;
            this.selected = selected;
        }
    }

    /**
     * Scans every component of every cell in order. An oversized molecule stops the alignment:
     * the exception's message is reported by align.
     */
    private static List<SelectableMolecule> getMoleculesFrom( final GraphicScene graphicScene, final int max) {
        // Molecules are collected by cell index, then component index. The order matters because
        // alignShape treats the first and second molecule specially, and alignMMP uses the first
        // two as its pair.
        List<SelectableMolecule> ret = new ArrayList<SelectableMolecule>();
        for (int c = 0; c < graphicScene.getCellCount(); c++) {
            GraphicCell cell = graphicScene.getCell(c);
            for (int i = 0; i < cell.getComponentCount(); i++) {
                if (cell.getComponent(i) instanceof MoleculeComponent && !(cell.getComponent(i) instanceof AlignmentResultMoleculeComponent)) {  // results of previous alignments are skipped
                    MoleculeComponent mc = (MoleculeComponent) cell.getComponent(i);
                    final Molecule m = standardize(mc.getMolecule());
                    // The limit is checked against the standardized molecule's atom count, not the
                    // scene molecule's.
                    if (m.getAtomCount() > max) { // -> e.g. proteins
                        throw new IllegalArgumentException("The current alignment protocol is "
                        + " developped for drug sized molecules only. Proteins and other bigger molecules are "
                        + "not accepted.");
                    } else {
                        ret.add(new SelectableMolecule(m, mc.isSelected()));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * With exactly one cell, every component already in it is hidden and the result is added
     * there; with zero or several cells, a new cell is created first. The view is then reset,
     * refreshed and the operation finished, in that order. Failures are printed and reported here,
     * so they never reach align.
     */
    private static void showResult( final GraphicScene graphicScene, final AlignmentResultMoleculeComponent arc) {
        try {
            if (graphicScene.getCellCount() == 1) {
                GraphicCell cell = graphicScene.getCell(0);
                for (int i = 0; i < cell.getComponentCount(); i++) {
                    cell.getComponent(i).setVisible(false);
                }
            } else {
                graphicScene.createNewCell();
            }
            graphicScene.getEventHandler().addComponent( arc, true, null, true);
            graphicScene.getEventHandler().resetView();
            graphicScene.refresh();
            graphicScene.getEventHandler().finishOperation();
        } catch (Exception ex) {
            ex.printStackTrace();
            graphicScene.getEventHandler().handleMyErrors(ex.getMessage(), "Alignment error", JOptionPane.OK_OPTION);
        }
    }

    private static AlignmentResultMoleculeComponent alignShape( final AlignmentProperties at, final AlignmentFlexMode afm, final Iterable<SelectableMolecule> it) {
        if (at.getOrientation() == OrientationType.MCS) {
            throw new IllegalArgumentException("MCS alignment is not used anymore but the much sophisticated MMPAlignment.");
        }
        try {
            Alignment al = new Alignment(at);
            // This first pass only looks for any selected molecule. The iterable is walked twice,
            // which the List built by getMoleculesFrom allows.
            boolean isThereSelected = false;
            for (SelectableMolecule m : it) {
                if (m.selected) {
                    isThereSelected = true;
                    break;
                }
            }

            boolean first = true;  // at least one molecule should be transformable
            int molCount = 0;
            // ALL_RIGID makes no molecule flexible and sets tr only for the first. ALL_FLEX makes
            // every molecule flexible with tr set. SELECTED_FLEX makes selected molecules flexible
            // with tr set. When nothing is selected under SELECTED_FLEX, the second molecule
            // (molCount 1) gets tr: three unselected molecules get tr false, true, false and all
            // stay rigid.
            for (SelectableMolecule m : it) {
                boolean flexible = true;
                boolean tr = first;
                if ( afm == AlignmentFlexMode.ALL_RIGID) {
                    flexible = false;
                } else if ( afm == AlignmentFlexMode.ALL_FLEX) {
                    flexible = true;
                    tr = true;
                } else if ( afm == AlignmentFlexMode.SELECTED_FLEX) {
                    flexible = m.selected;
                    tr = flexible;
                    if (!isThereSelected && molCount == 1) {
                        tr = true;
                    }
                }
                al.addMolecule( m.m, flexible, tr);
                first = false;
                molCount++;
            }

            // The range check comes after addMolecule has run for every molecule. One or seven
            // molecules end in the exception below, which align shows to the user.
            if (molCount >= 2 && molCount <= 6) {
                al.align();

                // The result name is the coloring label followed by the mode, e.g. "Align by
                // <label> Selected is flexible." under SELECTED_FLEX.
                String s = "Align by " + al.getNodeColor().getLabel();
                if ( afm == AlignmentFlexMode.ALL_RIGID) {
                    s += " All rigid.";
                } else if ( afm == AlignmentFlexMode.ALL_FLEX) {
                    s += " All flexible.";
                } else if ( afm == AlignmentFlexMode.SELECTED_FLEX) {
                    s += " Selected is flexible.";
                }

                Molecule result = al.getAlignedMoleculesAsFragments();
                result.setName(s);
                return new AlignmentResultMoleculeComponent( result, al.getMolecules(), al.getNodeColor().getScheme());
            } else {
                throw new IllegalArgumentException("Molecule count should be between 2 and 6 to align.");
            }
        } catch (AlignmentException ae) {
            // The AlignmentException is kept as the cause, so the new exception's message is the
            // cause's toString, and that is the text align reports.
            throw new IllegalStateException( ae);
        }
    }

    /**
     * Requires exactly two molecules, checked by pulling at most three from the iterator. The
     * first molecule is the reference unless the second is selected. With both selected the second
     * becomes the reference; with only the first selected the roles stay as collected.
     */
    private static AlignmentResultMoleculeComponent alignMMP( final AlignmentProperties at, final AlignmentFlexMode afm, final Iterable<SelectableMolecule> it) {
        if (at.getOrientation() != OrientationType.MCS) {
            throw new IllegalArgumentException("Only MMPAlignment is accepted here.");
        }
        try {
            Iterator<SelectableMolecule> its = it.iterator();
            if (!its.hasNext()) {
                throw new IllegalArgumentException("This type of alignment works only for exactly two molecules.");
            }
            SelectableMolecule first = its.next();
            if (!its.hasNext()) {
                throw new IllegalArgumentException("This type of alignment works only for exactly two molecules.");
            }
            SelectableMolecule second = its.next();
            if (its.hasNext()) {
                throw new IllegalArgumentException("This type of alignment works only for exactly two molecules.");
            }

            Molecule reference = first.m;
            Molecule toAlign = second.m;
            if( second.selected) {
                reference = second.m;
                toAlign = first.m;
            }

            MMPAlignment mmp = new MMPAlignment( reference, toAlign);
            MMPAlignmentResult resultMMP = mmp.calculate();
            List<AlignmentMolecule> list = new ArrayList<AlignmentMolecule>();
            // The two AlignmentMolecules get indexes 0 and 1, extended atom type coloring matching
            // the result component, and false for both flags. They describe the inputs, while the
            // displayed molecule comes from resultMMP.
            AlignmentMoleculeFactory amf = new AlignmentMoleculeFactory();
            amf.setColor(ColoringScheme.EXTENDED_ATOMTYPES);
            list.add( amf.generate(0, reference, false, false));  // reference
            list.add( amf.generate(1, toAlign, false, false));    // alignedToReference
            return new AlignmentResultMoleculeComponent(resultMMP.toMolecule(), list, ColoringScheme.EXTENDED_ATOMTYPES);
        } catch (AlignmentException ae) {
            throw new IllegalStateException(ae);
        }
    }

    /**
     * The orientation type alone picks the aligner. Every exception from collecting or aligning,
     * including the size and count checks, becomes an error message through the scene's handler
     * instead of propagating to the caller.
     */
    public void align( final AlignmentProperties at, final AlignmentFlexMode afm) {
        try {
            Iterable<SelectableMolecule> it = getMoleculesFrom(graphicScene, maxAtomCountToAlign);
            AlignmentResultMoleculeComponent arc;
            if( at.getOrientation() != AlignmentProperties.OrientationType.MCS) {
                arc = alignShape( at, afm, it);
            } else {
                arc = alignMMP( at, afm, it);
            }
            showResult(graphicScene, arc);
        } catch (Exception e) {
            graphicScene.getEventHandler().handleMyErrors(e.getMessage(), "Alignment error", JOptionPane.OK_OPTION);
        }
    }
}
