/*
 * Builds and drives the right-click menu for nodes of the scene tree: a popup with fixed Selected,
 * Visible and Close items, plus kind-specific items and "Properties" submenus that are all built
 * once in the constructor. Before the popup is shown, getMenu reads the tree's last selected
 * object, adds or removes the kind-specific items, sets check boxes and radio buttons from the
 * object's draw properties, and returns one Properties submenu; addMenu then attaches it together
 * with the shared Quality submenu. Each action reads the tree's selection again when clicked,
 * sends a named property event to the GraphicScene and refreshes the scene. The class also saves a
 * ligand in a chosen chemical file format, opens a ligand in a sketch editor window whose edits
 * replace the scene component, and holds a background worker that cleans and aligns a molecule
 * against a reference.
 */
package beldetia.marvin.space.gui;

import beldetia.calculations.clean.Cleaner;
import beldetia.common.util.MProgressMonitor;
import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolExporter;
import beldetia.license.HasSpecialLicenseRule;
import beldetia.marvin.alignment.MMPAlignment;
import beldetia.marvin.beans.MSketchPane;
import beldetia.marvin.common.swing.modules.MolFileFilter;
import beldetia.marvin.space.BoundingBox;
import beldetia.marvin.space.GraphicComponent;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.IonVisualizer;
import beldetia.marvin.space.MSpaceEasy;
import beldetia.marvin.space.MacroMoleculeComponent;
import beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer;
import beldetia.marvin.space.MolecularSurfaceComponent;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.PharmacophoreArrow;
import beldetia.marvin.space.PharmacophorePoint;
import beldetia.marvin.space.PolymerVisualizer;
import beldetia.marvin.space.SecondaryStructureComponent;
import beldetia.marvin.space.UsableObject;
import beldetia.marvin.space.WaterVisualizer;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

/**
 * One popup instance serves every tree node, so each kind-specific item is added or removed on
 * every getMenu call, and check states are overwritten from the selected object rather than kept
 * per object.
 */
@HasSpecialLicenseRule
@Deprecated
public class JMSpaceTreePopup extends JPopupMenu
        implements ActionListener {

    /**
     * Receives all property events and refresh calls, and also serves as the parent component of
     * the save and overwrite dialogs.
     */
    private final GraphicScene graphicScene;
    /**
     * Source of the current object: every action calls getLastSelectedObject when it fires, so it
     * acts on whatever node is selected at click time, not on the node the menu was built for.
     */
    private final JMSpaceTree tree;
    /**
     * Order matters: closeActionPerformed treats the returned index 1 ("Yes") as confirmation, and
     * index 1 is also the preselected button.
     */
    static final Object[] closeConfirmOptions = {"No", "Yes"};
    static final String closeConfirmText = "This component will be removed from the scene. Are you sure?";
    static final String closeConfirmTitle = "Close Component";
    /**
     * Properties submenus, one per kind of object; getMenu returns exactly one of them, or a fresh
     * empty menu for other kinds.
     */
    JMenu proteinMenu;
    JMenu waterMenu;
    JMenu ionMenu;
    JMenu phMenu;
    JMenu phaMenu;
    JMenu surfaceMenu;
    JMenu secondaryMenu;
    /**
     * Surface submenus, put in the popup by getMenu for molecule components and for polymer
     * visualizers respectively.
     */
    JMenu surfaceLigandMenu;
    JMenu surfaceProteinMenu;
    /**
     * Handled in actionPerformed and applied only when the selected object is a molecular surface.
     */
    JMenuItem reduceTriangleCountMenuItem;
    /**
     * Enabled or disabled by setSurfaceValues each time a surface's menu is prepared.
     */
    JCheckBoxMenuItem showVolume;
    /**
     * Water check boxes, read back from the "Water.Hydrogens" and "Water.LonePairs" properties in
     * setWaterValues.
     */
    private JCheckBoxMenuItem waddHys;
    private JCheckBoxMenuItem waddLps;
    /**
     * Scene component created by the most recent AlignWorker run; the next run removes it before
     * adding its own result, and opening a sketch window resets it to null.
     */
    private MoleculeComponent lastEditedComponent;

    /**
     * Items that createMenus or getMenu use must exist before createMenus runs; listeners are
     * attached only at the end, once every item exists.
     */
    public JMSpaceTreePopup(GraphicScene graphicScene, JMSpaceTree jtree) {
        this.graphicScene = graphicScene;
        tree = jtree;
        // A heavyweight popup is a native window, so it is not hidden behind heavyweight
        // components; the submenus below are configured the same way.
        this.setLightWeightPopupEnabled(false);
        selectedMenuItem = new JCheckBoxMenuItem("Selected");
        visibleMenuItem = new JCheckBoxMenuItem("Visible");
        highlighted = new JCheckBoxMenuItem("Highlighted");
        saveMenuItem = new JMenuItem("Save as...");
        saveLigandFC = new JFileChooser();
        saveLigandFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
        long flags = 2L;
        // Each format returned by the registry lookup becomes its own file filter in the save
        // dialog.
        MFileFormat[] formats = MFileFormatUtil.findFormats(null, flags, flags | 0x80L | 0x100L);
        for (int i = 0; i < formats.length; i++) {
            MolFileFilter mff = new MolFileFilter(formats[i]);
            String s = mff.getFormat();
            // InChI is not offered as a save format
            if (!s.equals("inchi")) {
                saveLigandFC.addChoosableFileFilter(mff);
            }
        }
        // Catch-all filter added after the per-format filters.
        saveLigandFC.addChoosableFileFilter(new MolFileFilter("ALL_STRUCTURE_FILES"));
        closeMenuItem = new JMenuItem("Close");
        closeMenuItem.setActionCommand("Close");
        selectNeighborhoodMenuItem = new JMenuItem("Select neighborhood");
        zoomToPocketMenuItem = new JMenuItem("Zoom to pocket");
        openMarvinSketch = new JMenuItem("Open in MarvinSketch");
        displayInfo = new JMenuItem("Information...");
        // MarvinSketch may not be available
        try {
            // Any exception thrown while loading the class, not only a missing class, disables the
            // item; the item is still added to the popup, just greyed out.
            Class.forName("beldetia.marvin.beans.MSketchPane");
        } catch (Exception e) {
            openMarvinSketch.setEnabled(false);
        }
        extendSelectionMenuItem = new JMenuItem("Extend selection to residues");
        // Only these three items are permanent; every other popup item is added or removed per
        // node in getMenu.
        add(selectedMenuItem);
        add(visibleMenuItem);
        add(closeMenuItem);
        // graphic component specific items
        createMenus();
        // already created menu items with listeners
        selectedMenuItem.addActionListener(this);
        visibleMenuItem.addActionListener(this);
        saveMenuItem.addActionListener(this);
        closeMenuItem.addActionListener(this);
        highlighted.addActionListener(this);
        
        // These items move in and out of the popup in getMenu, but their listeners are attached
        // once here, so repeated adds never register a listener twice.
        selectNeighborhoodMenuItem.addActionListener(this);
        zoomToPocketMenuItem.addActionListener(this);
        openMarvinSketch.addActionListener(this);
        extendSelectionMenuItem.addActionListener(this);
        displayInfo.addActionListener(this);
    }

    /**
     * Gets the context menu by the last selected Tree node.
     * @return the menu
     */
    public JMenu getMenu() {
        // Close and Quality are re-enabled first because an earlier call may have disabled them
        // for part of a macromolecule or for a surface.
        UsableObject uo = tree.getLastSelectedObject();
        closeMenuItem.setEnabled(true);
        qualityMenu.setEnabled(true);
        // Returns before any item is added or removed, so the popup keeps the items of the
        // previous node; addMenu ignores the null.
        if (uo == null) {
            return null;
        }

        // Removed on every call and put back further down only for alignment results.
        remove(shapeOverlapMenu);

        // Adding a component that the popup already contains moves it to the end instead of
        // duplicating it, so these repeated adds are harmless and only change the order.
        if (uo instanceof MoleculeComponent) {
            add(highlighted);
        	add(selectNeighborhoodMenuItem);
        	add(zoomToPocketMenuItem);
            add(saveMenuItem);
            add(openMarvinSketch);
            add(surfaceLigandMenu);
            add(shapeLigandMenu);
        } else {
            remove(highlighted);
            remove(selectNeighborhoodMenuItem);
            remove(zoomToPocketMenuItem);
            remove(saveMenuItem);
            remove(openMarvinSketch);
            remove(surfaceLigandMenu);
            remove(shapeLigandMenu);
        }

        // The sketch item is added again here because the block above removed it for any object
        // that is not a MoleculeComponent.
        if (uo instanceof PolymerVisualizer) {
            add(extendSelectionMenuItem);
            add(openMarvinSketch);
            add(surfaceProteinMenu);
        } else {
            remove(extendSelectionMenuItem);
            remove(surfaceProteinMenu);
        }

        if (uo instanceof MacroMoleculeComponent) {
            add(displayInfo);
        } else {
            remove(displayInfo);
        }

        // For an alignment result, the Molecular Shape submenu is replaced by the single overlap
        // item; that item has no action command of its own, so it sends its label text "Shape of
        // Molecular Overlap" to computeShape.
        if (uo instanceof AlignmentForMSpace.AlignmentResultMoleculeComponent) {
            remove(shapeLigandMenu);
            add(shapeOverlapMenu);
        }

        // Graphic components fall through to the type checks below; molecule visualizers return
        // their own menu from the next branch. A ligand loaded on its own is both, and gets the
        // ligand menu.
        if (uo.isGraphicComponent()) {
            setGraphicComponentValues(uo.getGraphicComponent());
        }
        if (uo instanceof MoleculeVisualizer) {

            MoleculeVisualizer mv = (MoleculeVisualizer) uo;
            // A visualizer that belongs to a macromolecule cannot be closed on its own; only
            // standalone ones keep Close enabled.
            if (mv.getMacroMoleculeComponent() != null) {
                closeMenuItem.setEnabled(false);
            }

            // Each branch first sets the shared Selected, Visible and Quality items from the
            // visualizer's string properties, then fills the kind's own controls, for example
            // "Ligand.Quality" and "Ligand.DrawType" for a ligand.
            if (mv instanceof MoleculeComponent) {
                setMoleculeVisualizerValues(mv, "Ligand");
                setLigandValues((MoleculeComponent) mv);
                return ligandMenu;
            } else if (mv instanceof WaterVisualizer) {
                setMoleculeVisualizerValues(mv, "Water");
                setWaterValues((WaterVisualizer) mv);
                return waterMenu;
            } else if (mv instanceof IonVisualizer) {
                setMoleculeVisualizerValues(mv, "Ion");
                setIonValues((IonVisualizer) mv);
                return ionMenu;
            } else if (mv instanceof PolymerVisualizer) {
                setMoleculeVisualizerValues(mv, "MacroMolecule");
                setProteinValues((PolymerVisualizer) mv);
                return proteinMenu;
            }
        }
        // Surfaces get the Properties menu but with the Quality submenu disabled.
        if (uo instanceof MolecularSurfaceComponent) {
            setSurfaceValues((MolecularSurfaceComponent) uo);
        	qualityMenu.setEnabled(false);
            return surfaceMenu;
        }
        if (uo instanceof PharmacophorePoint) {
            setPharmacophoreValues((PharmacophorePoint) uo);
            return phMenu;
        }
        if (uo instanceof PharmacophoreArrow) {
            setPharmacophoreArrowValues((PharmacophoreArrow) uo);
            return phaMenu;
        }
        if (uo instanceof SecondaryStructureComponent) {
            setSecondaryStructureValues((SecondaryStructureComponent) uo);
            return secondaryMenu;
        }
        // Fallback for any other kind: a new empty menu on each call, which still receives the
        // Quality submenu in addMenu.
        return new JMenu("Properties");
    }
    /**
     * Holds only the last menu passed to addMenu; removePreviouslyAddedMenu does not clear it, and
     * removing a menu that is no longer a child does nothing.
     */
    JMenu previouslyAddedMenu = null;

    /**
     * Adds a JMenu to the popup menu.
     * @param menu the JMenu to be added
     */
    public void addMenu(JMenu menu) {
        // A null menu from getMenu leaves previouslyAddedMenu pointing at the older menu.
        if (menu == null) {
            return;
        }
        previouslyAddedMenu = menu;
        // qualityMenu is a single component, so adding it here takes it out of whichever
        // Properties menu held it before.
        menu.add(qualityMenu);
        this.add(menu);
    }

    /**
     * Removes the previously added JMenu from the popup menu.
     */
    public void removePreviouslyAddedMenu() {
        if (previouslyAddedMenu != null) {
            this.remove(previouslyAddedMenu);
        }
    }

    /**
     * Looks up "componentType.type" first and falls back to the bare type, for example
     * "Ligand.DrawType" and then "DrawType". The radio button whose label, with spaces removed,
     * equals the value ignoring case is selected, so "Secondary Structure" matches
     * "SecondaryStructure". If no label matches, nothing is selected here and the previous
     * selection stays.
     */
    private void setValues(
            MoleculeVisualizer mv, String type, String componentType, ArrayList rbcontainer) {
        // get either general or specific setting
        String t = mv.getDrawProperty(componentType + "." + type);
        if (t == null) {
            t = mv.getDrawProperty(type);
        }
        if (t == null) {
            // A missing property is only printed; the radio buttons keep whatever state the
            // previous node left them in.
            System.out.println(type +
                    " is not properly set in " + componentType + ".");
            return;
        }
        Iterator i = rbcontainer.iterator();
        while (i.hasNext()) {
            JRadioButtonMenuItem rb = (JRadioButtonMenuItem) i.next();
            String s = rb.getText().replaceAll(" ", "");
            if (s.equalsIgnoreCase(t)) {
                rb.setSelected(true);
            }
        }

    }

    // GraphicComponent version of the previous method
    private void setValues(
            GraphicComponent gc, String type, String componentType, ArrayList rbcontainer) {
        // get either general or specific setting
        String t = gc.getDrawProperty(componentType + "." + type);
        if (t == null) {
            t = gc.getDrawProperty(type);
        }
        if (t == null) {
            System.out.println(type +
                    " is not properly set in " + componentType + ".");
            return;
        }
        // Same matching as the MoleculeVisualizer overload: labels with spaces removed, compared
        // without regard to case.
        Iterator i = rbcontainer.iterator();
        while (i.hasNext()) {
            JRadioButtonMenuItem rb = (JRadioButtonMenuItem) i.next();
            String s = rb.getText().replaceAll(" ", "");
            if (s.equalsIgnoreCase(t)) {
                rb.setSelected(true);
            }
        }

    }

    private void setLigandValues(MoleculeComponent mv) {
        // The cast selects the MoleculeVisualizer overload of setValues.
        setValues((MoleculeVisualizer) mv, "DrawType", "Ligand", ligandDrawTypes);
        setValues((MoleculeVisualizer) mv, "ColorType", "Ligand", ligandColorTypes);
        String hydrogens = mv.getDrawProperty("Ligand.Hydrogens");
        // "true".equals yields false for a missing property, so an unset value shows as unchecked
        // rather than failing.
        addHys.setState("true".equals(hydrogens));
        String lps = mv.getDrawProperty("Ligand.LonePairs");
        addLps.setState("true".equals(lps));
        // The highlight state comes from the component itself, not from a draw property.
        highlighted.setState(mv.isHighlighted());
    }

    private void setProteinValues(PolymerVisualizer mv) {
        setValues(mv, "DrawType", "MacroMolecule", proteinDrawTypes);
        setValues(mv, "ColorType", "MacroMolecule", proteinColorTypes);
        // Same pattern as the ligand, but with "MacroMolecule." keys and the protein check boxes.
        String hydrogens = mv.getDrawProperty("MacroMolecule.Hydrogens");
        praddHys.setState("true".equals(hydrogens));
        String lps = mv.getDrawProperty("MacroMolecule.LonePairs");
        praddLps.setState("true".equals(lps));
    }

    private void setWaterValues(WaterVisualizer mv) {
        setValues(mv, "DrawType", "Water", waterDrawTypes);
        setValues(mv, "ColorType", "Water", waterColorTypes);
        String hydrogens = mv.getDrawProperty("Water.Hydrogens");
        waddHys.setState("true".equals(hydrogens));
        String lps = mv.getDrawProperty("Water.LonePairs");
        waddLps.setState("true".equals(lps));
    }

    /**
     * Ions have only draw and color types; they have no hydrogen or lone-pair boxes.
     */
    private void setIonValues(IonVisualizer mv) {
        setValues(mv, "DrawType", "Ion", ionDrawTypes);
        setValues(mv, "ColorType", "Ion", ionColorTypes);
    }

    /**
     * Every type box is taken from the point's own flags, so the menu shows the stored combination
     * even where phTypeChanged would clear a box.
     */
    private void setPharmacophoreValues(PharmacophorePoint ph) {
        setValues(ph, "DrawType", "PharmacophorePoint", phpDrawTypes);
        phAcceptor.setState(ph.isAcceptor());
        phDonor.setState(ph.isDonor());
        phAromatic.setState(ph.isAromatic());
        phHydrophobic.setState(ph.isHydrophobic());
        phAnionic.setState(ph.isAnionic());
        phCationic.setState(ph.isCationic());
        phExcluded.setState(ph.isExcluded());
    }

    private void setPharmacophoreArrowValues(PharmacophoreArrow pha) {
        setValues(pha, "DrawType", "PharmacophoreArrow", phaDrawTypes);
    }

    private void setSurfaceValues(MolecularSurfaceComponent surface) {
        // The draw and color settings use the "Surface" prefix, for example "Surface.ColorType"
        // and then "ColorType".
        setValues(surface, "DrawType", "Surface", surfaceDrawTypes);
        setValues(surface, "ColorType", "Surface", surfaceColorTypes);
        // The volume option is enabled only for color type 7, a mapped property grid; otherwise
        // its state is left as it was.
        showVolume.setEnabled(surface.getColorType() == 7);
        if (showVolume.isEnabled()) {
            showVolume.setState(surface.isVolumeVisible());
        }
    }

    private void setSecondaryStructureValues(SecondaryStructureComponent ssc) {
        setValues(ssc, "DrawType", "SecondaryStructure", secondaryDrawTypes);
        setValues(ssc, "ColorType", "SecondaryStructure", secondaryColorTypes);
    }

    /**
     * The numeric quality maps to a radio button: 2 selects Medium, 3 selects High, and any other
     * value, including 0 or 1, selects Low.
     */
    private void setGraphicComponentValues(GraphicComponent gc) {
        selectedMenuItem.setState(gc.isSelected());
        visibleMenuItem.setState(gc.isVisible());

        int quality = gc.getRenderingQuality();
        switch (quality) {
            case 2:
                mediumMenuItem.setSelected(true);
                break;
            case 3:
                highMenuItem.setSelected(true);
                break;
            default:
                lowMenuItem.setSelected(true);
                break;
        }
    }

    /**
     * Quality is a string here: "High", "Medium" or "Low", ignoring case. Any other value leaves
     * the radio selection unchanged. For an object that is both a graphic component and a
     * visualizer, this call follows setGraphicComponentValues, so the string setting decides.
     */
    private void setMoleculeVisualizerValues(
            MoleculeVisualizer mv,
            String name) {
        selectedMenuItem.setState(mv.isSelected());
        visibleMenuItem.setState(mv.isVisible());

        String quality = mv.getDrawProperty(name + ".Quality");
        if (quality == null) {
            System.out.println("Quality is not properly set in " + name + ".");
        } else {
            if (quality.equalsIgnoreCase("High")) {
                highMenuItem.setSelected(true);
            } else if (quality.equalsIgnoreCase("Medium")) {
                mediumMenuItem.setSelected(true);
            } else if (quality.equalsIgnoreCase("Low")) {
                lowMenuItem.setSelected(true);
            }
        }

    }
    JMenu ligandMenu;

    /**
     * createActionListeners has to run first: the radio-button menus below receive
     * drawTypeActionListener and colorTypeActionListener, which are still null until that call.
     */
    private void createMenus() {
        GuiFactory guiFactory = new GuiFactory();

        createActionListeners();

        // menus
        ligandMenu = new JMenu("Properties");
        ligandMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        proteinMenu = new JMenu("Properties");
        proteinMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        waterMenu = new JMenu("Properties");
        waterMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        ionMenu = new JMenu("Properties");
        ionMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        phMenu = new JMenu("Properties");
        phMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        phaMenu = new JMenu("Properties");
        phaMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        surfaceMenu = new JMenu("Properties");
        surfaceMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        secondaryMenu = new JMenu("Properties");
        secondaryMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        // create drawTypes
        ligandDrawTypes = new ArrayList();
        JMenu dligandMenu = guiFactory.getRadioButtonMenu("Draw Type",
                GuiFactory.ligandDrawTypes, ligandDrawTypes,
                drawTypeActionListener);

        proteinDrawTypes = new ArrayList();
        JMenu dproteinMenu = guiFactory.getRadioButtonMenu("Draw Type",
                GuiFactory.proteinDrawTypes, proteinDrawTypes,
                drawTypeActionListener);

        secondaryDrawTypes = new ArrayList();
        JMenu dsecondaryMenu = guiFactory.getRadioButtonMenu("Draw Type",
                GuiFactory.secondaryDrawTypes, secondaryDrawTypes,
                drawTypeActionListener);

        waterDrawTypes = new ArrayList();
        JMenu dwaterMenu = guiFactory.getRadioButtonMenu("Draw Type",
                GuiFactory.waterDrawTypes, waterDrawTypes,
                drawTypeActionListener);
        
        ionDrawTypes = new ArrayList();
        JMenu dionMenu = guiFactory.getRadioButtonMenu("Draw Type",
                GuiFactory.ionDrawTypes, ionDrawTypes,
                drawTypeActionListener);

        // Labels must equal the stored DrawType values once spaces are dropped and case is
        // ignored, or setValues selects nothing for that component.
        String[] phpdt = {"Dotted", "Mesh", "Solid", "Transparent"};
        phpDrawTypes = new ArrayList();
        JMenu dtphMenu = guiFactory.getRadioButtonMenu("Draw Type", phpdt, phpDrawTypes,
                drawTypeActionListener);

        String[] phadt = {"Mesh", "Solid", "Transparent"};
        phaDrawTypes = new ArrayList();
        JMenu dtphaMenu = guiFactory.getRadioButtonMenu("Draw Type", phadt, phaDrawTypes,
                drawTypeActionListener);

        String[] surfdt = {"Dot", "Mesh", "Solid", "Transparent"};
        surfaceDrawTypes = new ArrayList();
        JMenu sdtMenu = guiFactory.getRadioButtonMenu("Draw Type", surfdt, surfaceDrawTypes,
                drawTypeActionListener);

        // create colorTypes
        String[] lct = {"Constant", "CPK"};
        ligandColorTypes = new ArrayList();
        JMenu cligandMenu = guiFactory.getRadioButtonMenu("Color Type", lct, ligandColorTypes,
                colorTypeActionListener);

        // Multi-word labels such as "Secondary Structure" and "B-factor" still match through the
        // space-stripping in setValues; "B-factor" keeps its hyphen.
        String[] pct = {"Constant", "CPK", "Residue", "Chain",
            "Secondary Structure", "Rainbow", "B-factor"};
        proteinColorTypes = new ArrayList();
        JMenu cproteinMenu = guiFactory.getRadioButtonMenu("Color Type", pct, proteinColorTypes,
                colorTypeActionListener);

        String[] wct = {"Constant", "CPK"};
        waterColorTypes = new ArrayList();
        JMenu cwaterMenu = guiFactory.getRadioButtonMenu("Color Type", wct, waterColorTypes,
                colorTypeActionListener);
        
        String[] ict = {"Constant", "CPK"};
        ionColorTypes = new ArrayList();
        JMenu cionMenu = guiFactory.getRadioButtonMenu("Color Type", ict, ionColorTypes,
                colorTypeActionListener);

        // "Electrostatic Potential" is compared as "ElectrostaticPotential" when a surface's
        // ColorType is looked up.
        String[] surfct = {"Constant", "Atom Type", "Residue Type",
            "Chain Type", "Electrostatic Potential", "Secondary Structure Type", "Rainbow","B-factor"
        };
        surfaceColorTypes = new ArrayList();
        JMenu csurfaceMenu = guiFactory.getRadioButtonMenu("Color Type", surfct, surfaceColorTypes,
                colorTypeActionListener);

        String[] secct = {"Constant", "Residue", "Chain",
            "Secondary Structure", "Rainbow", "B-factor"};
        secondaryColorTypes = new ArrayList();
        JMenu csecondaryMenu = guiFactory.getRadioButtonMenu("Color Type", secct,
                secondaryColorTypes, colorTypeActionListener);

        // new surface related items
        surfaceLigandMenu = new JMenu("Surface");
        surfaceLigandMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        surfaceProteinMenu = new JMenu("Surface");
        surfaceProteinMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        // new shape related items
        shapeLigandMenu = new JMenu("Molecular Shape");
        shapeLigandMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // A plain item rather than a submenu; getMenu puts it in the popup only for alignment
        // results.
        shapeOverlapMenu = new JMenuItem("Shape of Molecular Overlap");
        shapeProteinMenu = new JMenu("Molecular Shape");
        shapeProteinMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        JMenu tphMenu = new JMenu("Type");
        tphMenu.getPopupMenu().setLightWeightPopupEnabled(false);

        // These defaults apply only until getMenu first runs; the setters overwrite them from the
        // object's properties.
        addHys = new JCheckBoxMenuItem("Hydrogens", false);
        praddHys = new JCheckBoxMenuItem("Hydrogens", false);
        waddHys = new JCheckBoxMenuItem("Hydrogens", false);

        addLps = new JCheckBoxMenuItem("Lone Pairs", true);
        praddLps = new JCheckBoxMenuItem("Lone Pairs", true);
        waddLps = new JCheckBoxMenuItem("Lone Pairs", false);

        // surface and shape menu items
        JMenuItem lshowVDW = new JMenuItem("van der Waals");
        lshowVDW.setActionCommand("van der Waals");
        JMenuItem lshowSAS = new JMenuItem("Solvent accessible");
        lshowSAS.setActionCommand("Solvent-accessible");
        JMenuItem lshowGauss = new JMenuItem("Blobby");
        lshowGauss.setActionCommand("Blobby");
        JMenuItem lshowConnolly = new JMenuItem("Connolly");
        lshowConnolly.setActionCommand("Connolly");

        // The label's lower-case "waals" differs from the ligand item, but the command sent is the
        // same "van der Waals".
        JMenuItem showVDW = new JMenuItem("van der waals");
        showVDW.setActionCommand("van der Waals");
        JMenuItem showSAS = new JMenuItem("Solvent accessible");
        showSAS.setActionCommand("Solvent-accessible");
        JMenuItem showGauss = new JMenuItem("Blobby");
        showGauss.setActionCommand("Blobby");
        JMenuItem showConnolly = new JMenuItem("Connolly");
        showConnolly.setActionCommand("Connolly");

        JMenuItem lshowAtomTypes = new JMenuItem("ATOM_TYPES");
        lshowAtomTypes.setActionCommand("ATOM_TYPES");
        JMenuItem lshowExtendedAtomTypes = new JMenuItem("EXTENDED_ATOMTYPES");
        lshowExtendedAtomTypes.setActionCommand("EXTENDED_ATOMTYPES");
        JMenuItem lshowPharmacophore = new JMenuItem("PHARMACOPHORE");
        lshowPharmacophore.setActionCommand("PHARMACOPHORE");
        JMenuItem lshowSame = new JMenuItem("SAME");
        lshowSame.setActionCommand("SAME");

        // MacroMolecule specific shape menus
        JMenuItem showAtomTypes = new JMenuItem("ATOM_TYPES");
        showAtomTypes.setActionCommand("ATOM_TYPES");
        JMenuItem showExtendedAtomTypes = new JMenuItem("EXTENDED_ATOMTYPES");
        showExtendedAtomTypes.setActionCommand("EXTENDED_ATOMTYPES");
        JMenuItem showPharmacophore = new JMenuItem("PHARMACOPHORE");
        lshowPharmacophore.setActionCommand("PHARMACOPHORE");
        JMenuItem showSame = new JMenuItem("SAME");
        lshowSame.setActionCommand("SAME");

        // surface specific menuitems
        reduceTriangleCountMenuItem = new JMenuItem("Reduce triangle count");
        reduceTriangleCountMenuItem.setActionCommand(
                "Surface.Simplification");
        significantDrawing = new JCheckBoxMenuItem("Significant drawing");
        significantDrawing.setActionCommand(
                "Surface.SignificantDrawing");
        showVolume = new JCheckBoxMenuItem("Show Volume");
        showVolume.setActionCommand("Surface.ShowVolume");

        // pharmacophore specific menuitems
        phAcceptor = new JCheckBoxMenuItem("Acceptor", true);
        phAcceptor.setActionCommand("PharmacophorePoint.Acceptor");
        phDonor = new JCheckBoxMenuItem("Donor", false);
        phDonor.setActionCommand("PharmacophorePoint.Donor");
        phHydrophobic = new JCheckBoxMenuItem("Hydrophobic", false);
        phHydrophobic.setActionCommand("PharmacophorePoint.Hydrophobic");
        phAromatic = new JCheckBoxMenuItem("Aromatic", false);
        phAromatic.setActionCommand("PharmacophorePoint.Aromatic");
        phAnionic = new JCheckBoxMenuItem("Anionic", false);
        phAnionic.setActionCommand("PharmacophorePoint.Anionic");
        phCationic = new JCheckBoxMenuItem("Cationic", false);
        phCationic.setActionCommand("PharmacophorePoint.Cationic");
        phExcluded = new JCheckBoxMenuItem("Excluded", false);
        phExcluded.setActionCommand("PharmacophorePoint.Excluded");

        // rendering quality radiobuttonmenuitems
        qualityMenu = new JMenu("Quality");
        qualityMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        highMenuItem = new JRadioButtonMenuItem("High");
        highMenuItem.setActionCommand("High");
        mediumMenuItem = new JRadioButtonMenuItem("Medium");
        mediumMenuItem.setSelected(true);
        mediumMenuItem.setActionCommand("Medium");
        lowMenuItem = new JRadioButtonMenuItem("Low");
        lowMenuItem.setActionCommand("Low");

        // The group keeps exactly one of the three selected, so the setSelected calls in getMenu
        // deselect the other two.
        ButtonGroup qualitybg = new ButtonGroup();
        qualitybg.add(highMenuItem);
        qualitybg.add(mediumMenuItem);
        qualitybg.add(lowMenuItem);

        // Hydrogen and lone-pair boxes sit inside the Draw Type submenus of ligand, macromolecule
        // and water.
        dligandMenu.add(addHys);
        dligandMenu.add(addLps);
        dproteinMenu.add(praddHys);
        dproteinMenu.add(praddLps);
        dwaterMenu.add(waddHys);
        dwaterMenu.add(waddLps);

        // create menu structure
        phMenu.add(tphMenu);
        tphMenu.add(phAcceptor);
        tphMenu.add(phDonor);
        tphMenu.add(phHydrophobic);
        tphMenu.add(phAromatic);
        tphMenu.add(phAnionic);
        tphMenu.add(phCationic);
        tphMenu.add(phExcluded);
        phMenu.add(dtphMenu);
        phaMenu.add(dtphaMenu);

        surfaceLigandMenu.add(lshowConnolly);
        surfaceLigandMenu.add(lshowVDW);
        surfaceLigandMenu.add(lshowSAS);
        surfaceLigandMenu.addSeparator();
        surfaceLigandMenu.add(lshowGauss);
        surfaceProteinMenu.add(showConnolly);
        surfaceProteinMenu.add(showVDW);
        surfaceProteinMenu.add(showSAS);
        surfaceProteinMenu.addSeparator();
        surfaceProteinMenu.add(showGauss);

        shapeLigandMenu.add(lshowAtomTypes);
        shapeLigandMenu.add(lshowExtendedAtomTypes);
        shapeLigandMenu.add(lshowPharmacophore);
        shapeLigandMenu.add(lshowSame);
        shapeProteinMenu.add(showAtomTypes);
        shapeProteinMenu.add(showExtendedAtomTypes);
        shapeProteinMenu.add(showPharmacophore);
        shapeProteinMenu.add(showSame);

        qualityMenu.add(highMenuItem);
        qualityMenu.add(mediumMenuItem);
        qualityMenu.add(lowMenuItem);

        // Each Properties menu gets its draw and color submenus here; Quality is added later by
        // addMenu.
        ligandMenu.add(dligandMenu);
        ligandMenu.add(cligandMenu);
        ligandMenu.add(surfaceLigandMenu);

        proteinMenu.add(dproteinMenu);
        proteinMenu.add(cproteinMenu);
        proteinMenu.add(surfaceProteinMenu);

        waterMenu.add(dwaterMenu);
        waterMenu.add(cwaterMenu);

        ionMenu.add(dionMenu);
        ionMenu.add(cionMenu);

        surfaceMenu.add(significantDrawing);
        surfaceMenu.add(showVolume);
        surfaceMenu.add(reduceTriangleCountMenuItem);
        surfaceMenu.add(sdtMenu);
        surfaceMenu.add(csurfaceMenu);
        secondaryMenu.add(dsecondaryMenu);
        secondaryMenu.add(csecondaryMenu);

        // pharmacophore type ActionListener, unchecks the incompatible types
        ActionListener phTypeActionListener = (ActionEvent evt) -> {
                if (evt.getSource() == phAcceptor) {
                    phTypeChanged(phAcceptor, new JCheckBoxMenuItem[]{phExcluded, phHydrophobic});
                } else if (evt.getSource() == phDonor) {
                    phTypeChanged(phDonor, new JCheckBoxMenuItem[]{phExcluded, phHydrophobic});
                } else if (evt.getSource() == phHydrophobic) {
                    phTypeChanged(phHydrophobic, new JCheckBoxMenuItem[]{phExcluded, phDonor, phAcceptor});
                } else if (evt.getSource() == phAromatic) {
                    phTypeChanged(phAromatic, new JCheckBoxMenuItem[]{phExcluded});
                } else if (evt.getSource() == phAnionic) {
                    phTypeChanged(phAnionic, new JCheckBoxMenuItem[]{phExcluded, phCationic});
                } else if (evt.getSource() == phCationic) {
                    phTypeChanged(phCationic, new JCheckBoxMenuItem[]{phExcluded, phAnionic});
                } else if (evt.getSource() == phExcluded) {
                    phTypeChanged(phExcluded, new JCheckBoxMenuItem[]{phAcceptor, phDonor,
                                phHydrophobic, phAromatic, phAnionic, phCationic});
                }
        };

        ActionListener prSecondaryActionListener = (ActionEvent evt) -> {
                UsableObject obj = tree.getLastSelectedObject();
                if (obj != null) {
                    graphicScene.processComponentEvent(
                            obj,
                            "MacroMolecule.SecondaryStructure." + evt.getActionCommand(),
                            "" + ((JCheckBoxMenuItem) evt.getSource()).getState());
                    graphicScene.refresh();
                }
        };
        // listeners
        ActionListener qualityActionListener = (ActionEvent evt) -> {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj != null) {
                graphicScene.processComponentEvent(
                        obj,
                        "Quality",
                        evt.getActionCommand());
                graphicScene.refresh();
            }

        };

        // The cast relies on the surface submenus being shown only for molecule components and
        // polymer visualizers. The surface is computed first, then the event is recorded under
        // "ShowSurface" with the chosen command.
        ActionListener showSurfaceActionListener = (ActionEvent evt) -> {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj != null) {
                MoleculeVisualizer mv = (MoleculeVisualizer) obj;
                graphicScene.getEventHandler().computeSurface(mv, evt.getActionCommand());
                graphicScene.getEventHandler().registerEvent("ShowSurface", evt.getActionCommand(), obj);
                graphicScene.refresh();
            }
        };

        // Unlike the surface listener, this one checks the type, and it logs any failure of the
        // shape computation at SEVERE without showing a dialog.
        ActionListener showShapeActionListener = (ActionEvent evt) -> {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj != null) {
                try {
                    if (obj instanceof MoleculeVisualizer) {
                        MoleculeVisualizer mv = (MoleculeVisualizer) obj;
                        graphicScene.getEventHandler().computeShape(mv, evt.getActionCommand());
                        graphicScene.getEventHandler().registerEvent("ShowMolecularShape", evt.getActionCommand(), obj);
                        graphicScene.refresh();
                    } else {
                        System.err.println("Unhandled molecule component type: " + obj);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(JMSpaceTreePopup.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };

        // ADD LISTENERS
        // pharmacophore type ActionListener
        phAcceptor.addActionListener(phTypeActionListener);
        phDonor.addActionListener(phTypeActionListener);
        phHydrophobic.addActionListener(phTypeActionListener);
        phAromatic.addActionListener(phTypeActionListener);
        phAnionic.addActionListener(phTypeActionListener);
        phCationic.addActionListener(phTypeActionListener);
        phExcluded.addActionListener(phTypeActionListener);

        highMenuItem.addActionListener(qualityActionListener);
        mediumMenuItem.addActionListener(qualityActionListener);
        lowMenuItem.addActionListener(qualityActionListener);

        lshowVDW.addActionListener(showSurfaceActionListener);
        lshowSAS.addActionListener(showSurfaceActionListener);
        lshowGauss.addActionListener(showSurfaceActionListener);
        lshowConnolly.addActionListener(showSurfaceActionListener);
        showVDW.addActionListener(showSurfaceActionListener);
        showSAS.addActionListener(showSurfaceActionListener);
        showGauss.addActionListener(showSurfaceActionListener);
        showConnolly.addActionListener(showSurfaceActionListener);

        lshowAtomTypes.addActionListener(showShapeActionListener);
        lshowExtendedAtomTypes.addActionListener(showShapeActionListener);
        lshowPharmacophore.addActionListener(showShapeActionListener);
        lshowSame.addActionListener(showShapeActionListener);
        shapeOverlapMenu.addActionListener(showShapeActionListener);
        showAtomTypes.addActionListener(showShapeActionListener);
        showExtendedAtomTypes.addActionListener(showShapeActionListener);
        showPharmacophore.addActionListener(showShapeActionListener);
        showSame.addActionListener(showShapeActionListener);

        // The hydrogen and lone-pair listeners come from createActionListeners, which ran at the
        // start of this method.
        addHys.addActionListener(addHydrogensActionListener);
        praddHys.addActionListener(addHydrogensActionListener);
        waddHys.addActionListener(addHydrogensActionListener);
        addLps.addActionListener(addLonePairsActionListener);
        praddLps.addActionListener(addLonePairsActionListener);
        waddLps.addActionListener(addLonePairsActionListener);

        // The surface-only items go through actionPerformed rather than through a dedicated
        // listener.
        reduceTriangleCountMenuItem.addActionListener(this);
        significantDrawing.addActionListener(this);
        showVolume.addActionListener(this);

    }

    /**
     * Each listener finds its component kind by checking which radio-button list contains the
     * source, so a button must belong to exactly one list for the right property prefix to be
     * used.
     */
    private void createActionListeners() {
        drawTypeActionListener = (ActionEvent e) -> {
            Object source = e.getSource();
            if (surfaceDrawTypes.contains(source)) { // surface
                componentDrawTypeActionPerformed("Surface", e);
            } else if (ligandDrawTypes.contains(source)) { // ligand
                componentDrawTypeActionPerformed("Ligand", e);
            } else if (proteinDrawTypes.contains(source)) { // macromolecule
                componentDrawTypeActionPerformed("MacroMolecule", e);
            } else if (waterDrawTypes.contains(source)) { // water
                componentDrawTypeActionPerformed("Water", e);
            } else if (ionDrawTypes.contains(source)) { // ion
                componentDrawTypeActionPerformed("Ion", e);
            } else if (phpDrawTypes.contains(source)) { // pharmacophore
                componentDrawTypeActionPerformed("PharmacophorePoint", e);
            } else if (phaDrawTypes.contains(source)) { // pharmacophore arrow
                componentDrawTypeActionPerformed("PharmacophoreArrow", e);
            } else if (secondaryDrawTypes.contains(source)) { // secondary structure
                componentDrawTypeActionPerformed("SecondaryStructure", e);
            }
        };

        colorTypeActionListener = (ActionEvent e) -> {
            Object source = e.getSource();
            if (ligandColorTypes.contains(source)) { // ligand
                componentColorTypeActionPerformed(
                        "Ligand", e);
            } else if (proteinColorTypes.contains(source)) { // macromolecule  
                componentColorTypeActionPerformed(
                        "MacroMolecule", e);
            } else if (waterColorTypes.contains(source)) { // water 
                componentColorTypeActionPerformed(
                        "Water", e);
            } else if (ionColorTypes.contains(source)) { // ion
                componentColorTypeActionPerformed(
                        "Ion", e);
            } else if (surfaceColorTypes.contains(source)) {// surface
                componentColorTypeActionPerformed(
                        "Surface", e);
            } else if (secondaryColorTypes.contains(source)) {// secondary structure
                componentColorTypeActionPerformed(
                        "SecondaryStructure", e);
            }
        };

        // The property name depends on which box fired, for example "Water.Hydrogens", and its
        // value is the box state as "true" or "false"; the scene is refreshed after any of the
        // three.
        addHydrogensActionListener = (ActionEvent evt) -> {
                UsableObject obj = tree.getLastSelectedObject();
                if (obj == null) {
                    return;
                } else if (evt.getSource() == addHys) {
                    graphicScene.processComponentEvent(
                            obj,
                            "Ligand.Hydrogens",
                            addHys.getState() + "");
                } else if (evt.getSource() == praddHys) {
                    graphicScene.processComponentEvent(
                            obj,
                            "MacroMolecule.Hydrogens",
                            praddHys.getState() + "");
                } else if (evt.getSource() == waddHys) {
                    graphicScene.processComponentEvent(
                            obj,
                            "Water.Hydrogens",
                            waddHys.getState() + "");
                }
                graphicScene.refresh();
        };

        // Same scheme as the hydrogen listener, with "Ligand.LonePairs", "MacroMolecule.LonePairs"
        // and "Water.LonePairs".
        addLonePairsActionListener = (ActionEvent evt) -> {
                UsableObject obj = tree.getLastSelectedObject();
                if (obj == null) {
                    return;
                } else if (evt.getSource() == addLps) {
                    graphicScene.processComponentEvent(
                            obj,
                            "Ligand.LonePairs",
                            addLps.getState() + "");
                } else if (evt.getSource() == praddLps) {
                    graphicScene.processComponentEvent(
                            obj,
                            "MacroMolecule.LonePairs",
                            praddLps.getState() + "");
                } else if (evt.getSource() == waddLps) {
                    graphicScene.processComponentEvent(
                            obj,
                            "Water.LonePairs",
                            waddLps.getState() + "");
                }
                graphicScene.refresh();
        };
    }

    /**
     * Sends the clicked box's state, then turns off each incompatible box that was on and sends
     * "false" for it; boxes already off send nothing. For example, checking Excluded while Donor
     * and Aromatic are on sends three events: Excluded true, Donor false, Aromatic false.
     */
    private void phTypeChanged(JCheckBoxMenuItem phCheckBox, JCheckBoxMenuItem[] excluded) {
        UsableObject obj = tree.getLastSelectedObject();
        if (obj != null) {
            graphicScene.processComponentEvent(obj, phCheckBox.getActionCommand(), phCheckBox.getState() + "");
            for (int i = 0; i < excluded.length; i++) {
                if (excluded[i].getState()) {
                    excluded[i].setState(false);
                    graphicScene.processComponentEvent(obj, excluded[i].getActionCommand(), excluded[i].getState() + "");
                }
            }
            graphicScene.refresh();
            // The refresh has set the types, which the node's name lists.
            tree.refreshTree();
        }
    }

    /**
     * Sends "componentType.DrawType" with the radio button's command, for example
     * "Surface.DrawType" with "Mesh", then refreshes.
     */
    private void componentDrawTypeActionPerformed(String componentType, ActionEvent evt) {
        UsableObject obj = tree.getLastSelectedObject();
        if (obj == null) {
            return;
        }
        graphicScene.processComponentEvent(
                obj,
                componentType + ".DrawType",
                evt.getActionCommand());
        graphicScene.refresh();
    }

    /**
     * Same pattern as the draw type, with the "componentType.ColorType" property.
     */
    private void componentColorTypeActionPerformed(String componentType, ActionEvent evt) {
        UsableObject obj = tree.getLastSelectedObject();
        if (obj == null) {
            return;
        }
        graphicScene.processComponentEvent(obj,
                componentType + ".ColorType",
                evt.getActionCommand());
        graphicScene.refresh();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        // Dispatches by event source; whichever branch runs, the scene is refreshed once at the
        // end, including after save and close.
        Object source = e.getSource();
        if (source == selectedMenuItem) {
            // Toggles selection on the object and records "select" or "unSelect" with an empty
            // value.
            UsableObject uo = tree.getLastSelectedObject();
            if (selectedMenuItem.getState()) {
                uo.select();
                graphicScene.getEventHandler().registerEvent("select", "", uo);
            } else {
                uo.unSelect();
                graphicScene.getEventHandler().registerEvent("unSelect", "", uo);
            }
        } else if (source == visibleMenuItem) {
            // The visible flag is applied first and then recorded; the tree is redrawn only when
            // the node has children.
            tree.getLastSelectedObject().setVisible(visibleMenuItem.getState());
            graphicScene.getEventHandler().registerEvent("setVisible", visibleMenuItem.getState() + "", tree.getLastSelectedObject());
            if (!tree.getLastSelectedNode().isLeaf()) {
                tree.refreshTree();
            }
        } else if (source == saveMenuItem) {
            saveActionPerformed();
        } else if (source == closeMenuItem) {
            closeActionPerformed();
        } else if (source == openMarvinSketch) {
            openMarvinSketch();
        } else if (source == displayInfo) {
            // Opens the information dialog for the selected macromolecule; any failure is reported
            // through handleMyErrors.
            UsableObject obj = tree.getLastSelectedObject();
            if (obj instanceof MacroMoleculeComponent) {
                try {

                    PDBInfo pdbInfo = new PDBInfo(graphicScene,
                            ((MacroMoleculeComponent) obj).getMacroMolecule());
                    pdbInfo.setVisible(true);
                } catch (Exception ex) {
                    graphicScene.getEventHandler().handleMyErrors(ex, "Error");
                }
            }
        } else if (source == highlighted) {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj instanceof MoleculeComponent) {
                ((MoleculeComponent) obj).setHighlighted(highlighted.getState());
            }
        } else if (source == selectNeighborhoodMenuItem) {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj instanceof MoleculeComponent) {
                // The component's bounding box is set into a new box, the new box is extended by
                // 2, and the active cell selects its elements that lie inside it.
                BoundingBox bb = new BoundingBox();
                bb.setWithCondition(((MoleculeComponent) obj).getBoundingBox());
                bb.extend(2f);
                graphicScene.getActiveCell().selectComponentElementsInside(bb);
            }
        } else if (source == zoomToPocketMenuItem) {
        	UsableObject obj = tree.getLastSelectedObject();
        		if (obj instanceof MoleculeComponent) {
        			MoleculeComponent mc = (MoleculeComponent) obj;
        			// Only molecule components can be zoomed to; any other kind does nothing.
        			graphicScene.getEventHandler().zoomToPocket(mc);
        		}
        } else if (source == extendSelectionMenuItem) {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj instanceof PolymerVisualizer) {
                ((PolymerVisualizer) obj).extendSelectionToResidues();
            }
        } else if (source == reduceTriangleCountMenuItem) {
            // Surface simplification runs through the event handler and only for molecular
            // surfaces.
            UsableObject obj = tree.getLastSelectedObject();
            if (obj != null) {
                if (obj instanceof MolecularSurfaceComponent) {
                    graphicScene.getEventHandler().surfaceSimplification((MolecularSurfaceComponent) obj);
                }
            }
        } else if (source == significantDrawing) {
            UsableObject obj = tree.getLastSelectedObject();
            if (obj != null) {
                if (obj instanceof MolecularSurfaceComponent) {

                    try {
                        // The event is recorded before the drawing mode changes; a failure in
                        // either step shows an error instead of propagating.
                        graphicScene.getEventHandler().registerEvent("exclusiveDrawing",
                                significantDrawing.getState() + "", obj);
                        ((MolecularSurfaceComponent) obj).setExclusiveDrawing(significantDrawing.getState());
                    } catch (Exception ex) {
                        graphicScene.getEventHandler().handleMyErrors(ex, "Error");
                    }
                }
            }
        } else if (source == showVolume) {
            // Applies the check box state to the surface's volume display.
            UsableObject obj = tree.getLastSelectedObject();
            if (obj != null) {
                if (obj instanceof MolecularSurfaceComponent) {
                    ((MolecularSurfaceComponent) obj).showVolume(showVolume.getState());
                }
            }
        }
        graphicScene.refresh();
    }
    /**
     * A single chooser is reused, so its current directory and selected filter carry over from one
     * save to the next.
     */
    JFileChooser saveLigandFC;

    /**
     * mol stays null unless the selected object is a molecule component; the Save item is added to
     * the popup only for those.
     */
    private void saveActionPerformed() {
        UsableObject obj = tree.getLastSelectedObject();
        Molecule mol = null;
        if (obj instanceof MoleculeComponent) {
            mol = ((MoleculeComponent) obj).getMolecule();
        }

        int returnVal = saveLigandFC.showSaveDialog(graphicScene);
        File newfile = null;

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (saveLigandFC.getSelectedFile() != null) {
                // Answering No to the overwrite question opens the save dialog again through a
                // recursive call; Yes, or a file that does not exist yet, continues with the save.
                if (confirmOverwrite(saveLigandFC.getSelectedFile()) == JOptionPane.NO_OPTION) {
                    saveActionPerformed();
                    return;
                }
                newfile = saveLigandFC.getSelectedFile();

                FileFilter ff = saveLigandFC.getFileFilter();
                MolFileFilter mff = null;
                String fmt = null;
                // Lower-case extension of the chosen name, or null when it has none.
                String ext = MFileFormatUtil.getFileExtensionLC(newfile);
                if (ff instanceof MolFileFilter) {
                    mff = (MolFileFilter) ff;
                    fmt = mff.getFormat();
                    // A name without an extension takes the filter's extension, so "ligand" saved
                    // with a filter whose extension is "sdf" becomes "ligand.sdf".
                    if (ext == null) {
                        ext = mff.getExtension();
                        newfile = new File(newfile.getPath() + "." + ext);
                    }
                }
                // Reached without an extension only when no MolFileFilter supplied one; the format
                // name then becomes the extension.
                if (ext == null) {
                    if (fmt != null) {
                        ext = fmt;
                        newfile = new File(newfile.getPath() + "." + ext);
                    }
                } else {
                    // A recognised extension overrides the chosen filter's format unless a
                    // one-format filter already accepts the file, or unless the filter is Sybyl
                    // and the file ends in ".mol", which keeps Sybyl output for ".mol" names.
                    if ((fmt == null || !mff.accept(newfile)) && (fmt == null || !fmt.equals("sybyl") || !ext.equals("mol"))) {
                        // For example, "x.pdb" saved through a filter that does not accept that
                        // name gets the most likely format for ".pdb" instead of the filter's
                        // format.
                        fmt = MFileFormatUtil.getMostLikelyMolFormat("." + ext);
                    }
                }
                // No format could be determined, so an error dialog is shown and nothing is
                // written.
                if (fmt == null) {
                    JOptionPane.showMessageDialog(null,
                            "Cannot determine output format from extension for file " + newfile.getName(),
                            "Unknown output file format",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The molecule is exported to a string in the chosen format and written with
                // platform line separators.
                save(newfile, MolExporter.toFormat(mol, fmt));
            }
        }
    }

    private void closeActionPerformed() {
        UsableObject obj = tree.getLastSelectedObject();
        // Only graphic components can be closed; a visualizer inside a macromolecule already has
        // Close disabled by getMenu.
        if (obj != null && obj.isGraphicComponent()) {
            int n = JOptionPane.showOptionDialog(tree, closeConfirmText, closeConfirmTitle,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    closeConfirmOptions, closeConfirmOptions[1]);
            // index 1 is "Yes"
            if (n == 1) {
                // The component is removed from the scene before its node is removed from the
                // tree, and then the scene is redrawn.
                graphicScene.removeComponent(obj.getGraphicComponent());
                tree.removeCurrentNode();
                graphicScene.refresh();
            }
        }
    }
    JCheckBoxMenuItem significantDrawing;

    /**
     * Returns YES_OPTION only when the file exists and the user agrees, and NO_OPTION when the
     * user declines or closes the dialog. For a file that does not exist it returns CANCEL_OPTION,
     * which the caller treats as permission because it only checks for NO_OPTION.
     */
    private int confirmOverwrite(final File f) {
        int mode;
        if (f.exists()) {
            mode = JOptionPane.showConfirmDialog(graphicScene, "File " + f.getName() + " exists. Overwrite?", "File exists", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            return mode == JOptionPane.YES_OPTION ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
        }
        return JOptionPane.CANCEL_OPTION;
    }
    JMenuItem saveMenuItem;
    JMenuItem closeMenuItem;
    JMenuItem selectNeighborhoodMenuItem;
    JMenuItem zoomToPocketMenuItem;
    JMenuItem extendSelectionMenuItem;
    JMenuItem openMarvinSketch;
    JMenuItem displayInfo;
    JCheckBoxMenuItem selectedMenuItem;
    JCheckBoxMenuItem visibleMenuItem;
    JCheckBoxMenuItem highlighted;
    JMenu qualityMenu;
    /**
     * Rendering quality radio buttons in one ButtonGroup; set by both quality setters and read by
     * qualityActionListener through their commands.
     */
    private JRadioButtonMenuItem highMenuItem;
    private JRadioButtonMenuItem mediumMenuItem;
    private JRadioButtonMenuItem lowMenuItem;
    ActionListener drawTypeActionListener;
    ActionListener colorTypeActionListener;
    ActionListener addHydrogensActionListener;
    ActionListener addLonePairsActionListener;
    private ArrayList ligandDrawTypes;
    private ArrayList proteinDrawTypes;
    private ArrayList waterDrawTypes;
    private ArrayList ionDrawTypes;
    private ArrayList secondaryDrawTypes;
    private ArrayList phpDrawTypes;
    private ArrayList phaDrawTypes;
    private ArrayList surfaceDrawTypes;
    private ArrayList ligandColorTypes;
    private ArrayList proteinColorTypes;
    private ArrayList waterColorTypes;
    private ArrayList ionColorTypes;
    private ArrayList secondaryColorTypes;
    private ArrayList surfaceColorTypes;
    private JCheckBoxMenuItem addHys;
    private JCheckBoxMenuItem praddHys;
    private JCheckBoxMenuItem addLps;
    private JCheckBoxMenuItem praddLps;
    private JCheckBoxMenuItem phAcceptor;
    private JCheckBoxMenuItem phDonor;
    private JCheckBoxMenuItem phAromatic;
    private JCheckBoxMenuItem phHydrophobic;
    private JCheckBoxMenuItem phAnionic;
    private JCheckBoxMenuItem phCationic;
    private JCheckBoxMenuItem phExcluded;
    JMenu shapeLigandMenu;
    JMenu shapeProteinMenu;
    JMenuItem shapeOverlapMenu;
    /**
     * Scene component kept in step with the open sketch window; a "mol" change replaces it with a
     * new component, and AlignWorker.done replaces it with the aligned one.
     */
    private MoleculeComponent lastSelectedComponent;

    private void openMarvinSketch() {
        // Works only for molecule components; for any other selection the item does nothing.
        if (!(tree.getLastSelectedObject() instanceof MoleculeComponent)) {
            return;
        }
        JFrame frame = new JFrame();
        frame.setTitle("MarvinSketch");
        MSpaceEasy.setIconImage(frame);

        MSketchPane sketchPane = new MSketchPane();
        lastSelectedComponent = (MoleculeComponent) tree.getLastSelectedObject();
        // Cleared so that an alignment after this window opens does not remove a component from an
        // earlier session.
        lastEditedComponent = null;
        Molecule original3D = lastSelectedComponent.getMolecule();
        // The molecule is marked three-dimensional and its atom aliases are removed before the
        // sketch pane receives it.
        original3D.setDim(3);
        MMPAlignment.removeAtomAliases(original3D);
        sketchPane.setMol(original3D);
        // Every property change first clears the component's atom selection. When the pointer is
        // over an atom, the atom with the same index in the scene component is selected, provided
        // that index is within its atom count: pointing at index 5 of a component with 4 atoms
        // selects nothing.
        PropertyChangeListener pcl = (PropertyChangeEvent evt) -> {
                lastSelectedComponent.unSelectAllAtoms();
                if (evt.getPropertyName().equalsIgnoreCase("objectAtPointer") && evt.getNewValue() instanceof MolAtom) {
                    MolAtom ma = (MolAtom) evt.getNewValue();
                    int atomseq = ma.getParent().indexOf(ma);
                    if (lastSelectedComponent.getMolecule().getAtomCount() > atomseq) {
                        lastSelectedComponent.selectAtom(atomseq);
                    }
                }
                graphicScene.refresh();
                // A "mol" change removes the current component, if it is still in the scene, and
                // adds a clone of the sketch's molecule; that new component becomes
                // lastSelectedComponent, so the next edit replaces it in turn.
                if (evt.getPropertyName().equalsIgnoreCase("mol")) {
                    if (graphicScene.containsComponent(lastSelectedComponent)) {
                        graphicScene.removeComponent(lastSelectedComponent);
                        graphicScene.getEventHandler().updateSelectionBar(lastSelectedComponent);
                    }
                    lastSelectedComponent = graphicScene.getEventHandler().setMoleculeWithoutChange(sketchPane.getMol().clone(),false);
                    graphicScene.refresh();
                }
        };
        sketchPane.addPropertyChangeListener(pcl);
        frame.getContentPane().add(sketchPane);
        // Closing the window disposes it; the scene component it produced stays in the scene.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Cleans and aligns a molecule off the event thread; done runs on the event thread and swaps
     * the result into the scene in place of the previous edited component.
     */
    private final class AlignWorker extends SwingWorker<Molecule, Object> {
        private final Molecule toAlign;
        private final Molecule reference;
        private MMPAlignment mmp;
        /**
         * An atomic flag, because cancel and the progress callbacks can run on different threads.
         */
        private final AtomicBoolean cancelled=new AtomicBoolean(false);

        AlignWorker(Molecule reference, Molecule toAlign) {
            this.toAlign = toAlign;
            this.reference = reference;
        }
        
        @Override
        protected Molecule doInBackground() throws Exception {
            mmp = null;
            
            // Only the largest fragment of the input is cleaned and aligned.
            Molecule processed = MMPAlignment.keepLargestFragment(toAlign);
            // The monitor does not report progress; setProgressValue and isCanceled only expose
            // the cancel flag, so cancelling stops the clean.
            Cleaner.clean(processed, 3, "", new MProgressMonitor() { // clean 3D
               
                public boolean setProgressValue(int x) {
                    return !cancelled.get();
                }
                
                public void setMaximum(int v) {
                    
                }
                
                public MProgressMonitor newInstance() {
                    throw new UnsupportedOperationException();
                }
                
                public boolean isDialogVisible() {
                    return false;
                }
                
                public boolean isCanceled() {
                    return cancelled.get();
                }
                
                public void initProgressMonitor(String note, int min, int max) {
                }
                
                public int getMaximum() {
                    return Integer.MAX_VALUE;
                }
                
                public int getLevel() {
                    return 0;
                }
                
                public MProgressMonitor getChild() {
                    throw new UnsupportedOperationException();
                }
            });
            // After a cancelled clean the input is returned unaligned; done ignores it because the
            // flag is set.
            if (cancelled.get()) {
                return toAlign;
            }
            // Stored in a field so that cancel can reach the running alignment; a cancel that
            // comes during the clean only sets the flag.
            mmp = new MMPAlignment(reference, processed);
            Molecule ret = mmp.calculate().getMolecule2Aligned();            
            // The result is renamed with an "Edited " prefix, so a molecule named "X" becomes
            // "Edited X".
            ret.setName("Edited "+ret.getName());
            return ret;
        }
        
        /**
         * This no-argument method does not call SwingWorker.cancel(boolean); it sets the flag and
         * forwards to the alignment if one has started.
         */
        public void cancel() {
            cancelled.set(true);         
            if (mmp != null) {
                mmp.cancel();
            }
        }

        @Override
        protected void done() {
            // A cancelled run leaves the scene unchanged.
            if (cancelled.get()) {
                return;
            }
            Molecule aligned;
            try {
                aligned = get();
                // The previous edited component is removed only if it is still in the scene, so
                // each alignment leaves a single edited copy.
                if (lastEditedComponent != null && graphicScene.containsComponent(lastEditedComponent)) {
                    graphicScene.removeComponent(lastEditedComponent);
                    graphicScene.getEventHandler().updateSelectionBar(lastEditedComponent);
                }
                lastEditedComponent = graphicScene.getEventHandler().setMoleculeWithoutChange(aligned,false);
                graphicScene.refresh();
                // Later sketch edits now replace the aligned component.
                lastSelectedComponent = lastEditedComponent;
            } catch (Exception e) {
                graphicScene.getEventHandler().handleMyErrors(e, "Error");
            }
        }
    }
    

    /**
     * A null string writes no molecule text; the file then holds only one line separator. Returns
     * false when the write fails.
     */
    private boolean save(final File f, final String moleculeStr) {
        StringBuilder sb = new StringBuilder();

        if (moleculeStr != null) {
            sb.append(moleculeStr);
        }
        return simpleWrite(f, sb.toString(), false);
    }

    /**
     * Rewrites each '\n' as the platform line separator and always ends the output with one. For
     * "A\nB" the loop writes "A" and a separator, then "B" and a separator, and stops once index 4
     * passes length 3. A '\r' before '\n' is kept, and append false replaces any existing file.
     */
    private boolean simpleWrite(final File f, final String molstr, final boolean append) {
        String eol = System.getProperty("line.separator");
        // The writer is closed also when a write throws.
        try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(f.getPath(), append),StandardCharsets.UTF_8)) {
            int index = 0;
            do {
                int eolindex = molstr.indexOf('\n', index);
                if (eolindex == -1) {
                    eolindex = molstr.length();
                }
                fw.write(molstr.substring(index, eolindex));
                fw.write(eol);
                index = eolindex + 1;
            } while (index < molstr.length());
            fw.close();
            return true;
        } catch (IOException ex) {
            graphicScene.getEventHandler().handleMyErrors(ex, "Error");
            return false;
        }
    }
}
