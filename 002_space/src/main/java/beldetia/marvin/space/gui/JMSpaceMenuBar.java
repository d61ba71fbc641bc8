/*
 * Builds the MarvinSpace main menu bar and turns each menu choice into a call on the shared
 * GraphicScene or MSpaceEventHandler. The constructor creates the menus, the file choosers and the
 * PDB download dialog. It then wires each item either to this object's actionPerformed, which
 * dispatches on the event source, or to a per-group lambda that sends a property name and value
 * through graphicScene.processEvent and then refreshes. setValues and callback work in the other
 * direction, re-selecting items from the scene's draw properties or from handler events.
 * createActionListeners must run before the radio menus are built, and setHelpMenu must be called
 * with the frame before the Help items respond.
 */
package beldetia.marvin.space.gui;

import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolExporter;
import beldetia.formats.MolInputStream;
import beldetia.license.gui.LicenseManagerGUI;
import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.beans.MSketchPane;
import beldetia.marvin.common.swing.modules.AboutDialogImpl;
import beldetia.marvin.common.swing.modules.MolFileFilter;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MonitorableInputStream;
import beldetia.marvin.space.Colors;
import beldetia.marvin.space.GraphicCell;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MSpaceEasy;
import beldetia.marvin.space.MSpaceEventHandler;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.ParentPanelIface;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;

/**
 * The menu bar is also registered as the CallbackIface of the scene's event handler, so it hears
 * about hydrogen display changes made elsewhere (see callback). It implements ActionListener for
 * the file, edit, log, label-colour and display items whose handling needs private helpers; most
 * other items get lambdas in the constructor.
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class JMSpaceMenuBar extends JMenuBar implements ActionListener, CallbackIface {

    /**
     * The choosers are created once and kept, so each dialog reopens in the folder last visited.
     * openMoleculesFC allows several files at once, and that drives the multi-cell logic of both
     * Open and Add.
     */
    JFileChooser openMoleculesFC;
    JFileChooser openPropertiesFC;
    JFileChooser saveImageFC;
    JFileChooser savePDBFC;
    JFileChooser saveMoleculesFC;
    /**
     * Modal dialog for entering a PDB code. createPDBDialog builds it once in the constructor;
     * afterwards it is only shown and hidden.
     */
    MSpaceDialog pdbDialog;
    /**
     * Scene that receives the display property changes via processEvent or setDrawProperty, and
     * that serves as the parent of the dialogs and choosers shown here.
     */
    private final GraphicScene graphicScene;
    /**
     * Handler used for file loading, logging, image export and error display. Some actions instead
     * call graphicScene.getEventHandler(), and the constructor registers this menu bar for
     * callbacks with that handler.
     */
    private final MSpaceEventHandler eventHandler;
    private final JMSpaceOptionsDialog optionsDialog;
    private final JMenuItem newMenuItem;
    private final JMenuItem openMenuItem;
    private final JMenuItem openPDBMenuItem;
    private final JMenuItem openPropertyMenuItem;
    private final JMenuItem exportImageMenuItem;
    private final JMenuItem saveImageMenuItem;
    private final JMenuItem loadSMenuItem;
    private final JMenuItem contents;
    private final JMenuItem licenses;
    private final JMenuItem aboutjvm;
    private final JMenuItem closeMenuItem;//CLOSE SHOULD NOT CLOSE MARVINSPACE; DELETES ALL COMPONENTS
    private final JMenuItem exitMenuItem;
    private final JMenuItem copyMenuItem;
    private final JMenuItem cutMenuItem;
    private final JMenuItem pasteMenuItem;
    private final JMenuItem sketchMenuItem;
    private final JMenuItem rigidAlignment;
    private final JMenuItem flexibleAlignment;
    private final JMenuItem detailedAlignment;
    private final JMenuItem saveMenuItem;
    private final JMenuItem logCreate;
    private final JMenuItem logClose;
    private final JMenuItem logOpen;
    private final JMenuItem logSaveView;
    /**
     * Shared by every draw-type radio item; it works out the component type from which list holds
     * the event source. It is assigned in createActionListeners before the menus are built,
     * because the constructor passes the field's current value to the factory.
     */
    ActionListener drawTypeActionListener;
    /**
     * Colour-type counterpart of drawTypeActionListener, shared by all the Color Type radio items
     * and assigned at the same time.
     */
    ActionListener colorTypeActionListener;
    //DrawingTypes menus:
    private final ArrayList ligandDrawTypes;
    /**
     * Each list is handed empty to GuiFactory.getRadioButtonMenu for one Draw Type submenu.
     * drawTypeActionListener later tests membership to pick the property prefix, and
     * setDrawTypeValues casts the elements to JRadioButtonMenuItem when re-selecting.
     */
    private final ArrayList proteinDrawTypes;
    private final ArrayList waterDrawTypes;
    private final ArrayList ionDrawTypes;
    private final ArrayList secondaryDrawTypes;
    private final ArrayList phpDrawTypes;
    private final ArrayList phaDrawTypes;
    private final ArrayList surfaceDrawTypes;
    //ColorTypes menus:
    private final ArrayList ligandColorTypes;
    /**
     * Same scheme for the Color Type submenus: colorTypeActionListener tests membership, and
     * setColorTypeValues re-selects from the ".ColorType" properties.
     */
    private final ArrayList proteinColorTypes;
    private final ArrayList waterColorTypes;
    private final ArrayList ionColorTypes;
    private final ArrayList secondaryColorTypes;
    private final ArrayList surfaceColorTypes;
    /**
     * Hydrogen and lone-pair toggles for ligand (addHys, addLps), macromolecule (pr prefix) and
     * water (w prefix), placed at the end of the matching Draw Type submenus. Water hydrogens
     * start checked and the others unchecked, until setValues or callback overwrite them from the
     * scene.
     */
    private final JCheckBoxMenuItem addHys;
    private final JCheckBoxMenuItem addLps;
    private final JCheckBoxMenuItem praddHys;
    private final JCheckBoxMenuItem praddLps;
    private final JCheckBoxMenuItem waddHys;
    private final JCheckBoxMenuItem waddLps;
    private final JCheckBoxMenuItem labelsOnSelection;
    private final JCheckBoxMenuItem coordinateSystem;
    private final JCheckBoxMenuItem l2dMenuItem;
    private final JCheckBoxMenuItem labelBackground;
    private final JCheckBoxMenuItem labelBorder;
    private final JCheckBoxMenuItem labelOnlyOnHeavyAtoms;
    private final JCheckBoxMenuItem depthcue;
    private final JCheckBoxMenuItem antialias;
    private final JCheckBoxMenuItem idleRotation;
    /**
     * The quality items share one ButtonGroup, so exactly one stays selected. Medium is selected
     * at start, and setQuality re-selects from the Quality property.
     */
    private final JRadioButtonMenuItem highMenuItem;
    private final JRadioButtonMenuItem mediumMenuItem;
    private final JRadioButtonMenuItem lowMenuItem;

    private final JMenuItem optionsMenuItem;
    private final JMenuItem labelBackgroundColor;
    private final JMenuItem labelForegroundColor;
    private final JMenuItem labelBorderColor;
    /**
     * showOptionDialog returns the index of the chosen option, and index 0 equals
     * JOptionPane.YES_OPTION. So in each array the first entry (Cancel or No) is the one that
     * tests equal to YES_OPTION, and the handlers act when the result differs from it. Example: in
     * exitOptions, Yes is index 1, the result 1 is not YES_OPTION, and the program exits.
     */
    static final Object[] closeOptions = {"Cancel", "Close Components"};
    static final String closeText = "All components are about to be closed.\nClick \"Cancel\" to prevent it.";
    static final String exitText = "Do you really want to exit MarvinSpace?";
    static final Object[] exitOptions = {"No", "Yes"};
    static final Object[] confirmOptions = {"No", "Close components"};
    static final String confirmText = "Do you really want to close all components before opening the new one?";
    static final String toEmptyCell = "Do you want to add the selected molecule to an empty cell?";
    static final Object[] toEmptyCellOptions = {"No", "Yes"};
    static final String toEmptyCellTitle = "Add to empty cell";
    static final String closeTitle = "Close all components";
    static final String exitTitle = "Exit MarvinSpace";

    /**
     * Builds every menu, attaches the listeners, creates the file choosers and registers for
     * handler callbacks as the last step. graphicSceneP is read at once (for
     * Label.OnlyOnHeavyAtoms), so it must not be null. The options dialog is only stored here and
     * is shown on demand.
     */
    public JMSpaceMenuBar(GraphicScene graphicSceneP, MSpaceEventHandler eventHandlerP, JMSpaceOptionsDialog optdiaP) {

        graphicScene = graphicSceneP;
        eventHandler = eventHandlerP;
        optionsDialog = optdiaP;
        GuiFactory guiFactory = new GuiFactory();
        // Must come before the radio menus below. getRadioButtonMenu receives
        // drawTypeActionListener and colorTypeActionListener by value, so unassigned fields would
        // be passed as null.
        createActionListeners();
        // Creates pdbDialog now, so openPDBActionPerformed only has to show it.
        createPDBDialog();
        //File menu
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        // A lightweight popup is painted inside its window and can be covered by heavyweight AWT
        // components. Turning it off makes the popup a separate heavyweight window, and the same
        // call is repeated for the other menus built in this constructor.
        fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // The item labelled Open... carries the action command New and runs
        // newMenuItemActionPerformed, which may clear the scene first. Add... (command Open) only
        // adds to the scene.
        newMenuItem = new JMenuItem("Open...", 'O');
        newMenuItem.setActionCommand("New");
        newMenuItem.setMnemonic('O');
        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        openMenuItem = new JMenuItem("Add...", 'A');
        openMenuItem.setActionCommand("Open");
        openMenuItem.setMnemonic('A');
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        openPDBMenuItem = new JMenuItem("Open from RCSB PDB...", 'A');
        openPDBMenuItem.setActionCommand("OpenPDB");
        // Replaces the 'A' mnemonic given to the constructor, leaving A to Add....
        openPDBMenuItem.setMnemonic('P');
        openPDBMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        openPropertyMenuItem = new JMenuItem("Open property file...", 'P');
        openPropertyMenuItem.setActionCommand("MapProperty");
        openPropertyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        saveMenuItem = new JMenuItem("Save as...", 'S');
        saveMenuItem.setActionCommand("Save");
        saveMenuItem.setMnemonic('S');
        saveImageMenuItem = new JMenuItem("Save screen as...", 'I');
        saveImageMenuItem.setActionCommand("SaveScreen");
        saveImageMenuItem.setMnemonic('I');
        // No action command is set here; actionPerformed identifies this item by reference. Its
        // enabled state is recomputed each time the File menu's state changes (see the listener
        // below).
        exportImageMenuItem = new JMenuItem("Export image...");
        
        // The four log items are routed through actionPerformed to logActionPerformed, which tells
        // them apart by these action command strings.
        logCreate = new JMenuItem("Create Log File...");
        logCreate.setActionCommand("LogCreate");
        
        logSaveView = new JMenuItem("Log current view");
        logSaveView.setToolTipText("Save current view in current log file");
        logSaveView.setActionCommand("LogSaveView");
        
        logClose = new JMenuItem("Close Log File");
        logClose.setActionCommand("LogClose");
        
        logOpen = new JMenuItem("Process Existing Log File...");
        logOpen.setActionCommand("LogOpen");
        
        closeMenuItem = new JMenuItem("Close");
        closeMenuItem.setActionCommand("Close");
        exitMenuItem = new JMenuItem("Exit");
        exitMenuItem.setMnemonic('X');
        exitMenuItem.setActionCommand("Exit");
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
        loadSMenuItem = new JMenuItem("Load surface...");
        loadSMenuItem.setActionCommand("Load Surface");
        //Edit menu
        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');
        editMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        copyMenuItem = new JMenuItem("Copy");
        copyMenuItem.setActionCommand("Copy");
        copyMenuItem.setMnemonic('C');
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        cutMenuItem = new JMenuItem("Cut");
        cutMenuItem.setActionCommand("Cut");
        pasteMenuItem = new JMenuItem("Paste");
        pasteMenuItem.setActionCommand("Paste");
        pasteMenuItem.setMnemonic('P');
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        sketchMenuItem = new JMenuItem("Open MarvinSketch");
        sketchMenuItem.setActionCommand("MSketch");
        // Looks the sketcher class up at run time. If that throws an Exception, the item stays in
        // the Edit menu but is disabled.
        try {
            Class.forName("beldetia.marvin.beans.MSketchPane");
        } catch (Exception e) {
            sketchMenuItem.setEnabled(false);
        }
        
        JMenu showMenu = new JMenu("Show");
        showMenu.setMnemonic('S');
        showMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        //labelsSubMenu
        JMenu labelsMenu = new JMenu("Labels");
        labelsMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem atomsMI = new JMenuItem("Atoms");
        // Each label item's action command is passed unchanged to the handler's createLabels; for
        // example, the Residues item sends Residue.
        atomsMI.setActionCommand("Atom");
        JMenuItem bondsMI = new JMenuItem("Bonds");
        bondsMI.setActionCommand("Bond");
        JMenuItem residuesMI = new JMenuItem("Residues");
        residuesMI.setActionCommand("Residue");
        JMenuItem moleculesMI = new JMenuItem("Molecules");
        moleculesMI.setActionCommand("Molecule");
        JMenuItem secondaryMI = new JMenuItem("Secondary structures");
        secondaryMI.setActionCommand("SecondaryStructure");
        //surfaceSubMenu
        JMenu surfaceMenu = new JMenu("Surface");
        surfaceMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem showVDW = new JMenuItem("van der Waals");
        // Each surface item sends its action command as the ShowSurface value. The solvent
        // accessible item sends Solvent-accessible, with a hyphen, although its label has a space.
        showVDW.setActionCommand("van der Waals");
        JMenuItem showSAS = new JMenuItem("Solvent accessible");
        showSAS.setActionCommand("Solvent-accessible");
        JMenuItem showGauss = new JMenuItem("Blobby");
        showGauss.setActionCommand("Blobby");
        JMenuItem showConnolly = new JMenuItem("Connolly");
        showConnolly.setActionCommand("Connolly");
        // This item has no action command. showSecondaryActionListener sends the current
        // SecondaryStructure.DrawType property instead.
        JMenuItem ssMenuItem = new JMenuItem("Secondary Structure");
        //Show selected menu items

        coordinateSystem = new JCheckBoxMenuItem("Coordinate System", false);

        //Show menu end 

        //displayMenu
        JMenu displayMenu = new JMenu("Display");
        displayMenu.setMnemonic('D');
        displayMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        //DrawingType menu
        JMenu modeMenu = new JMenu("Draw Type");
        modeMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        ligandDrawTypes = new ArrayList();
        // getRadioButtonMenu builds a submenu titled by its first argument from the label array
        // and is given the empty list to fill. For the first five groups the labels come from
        // GuiFactory's static arrays; the rest are local below.
        JMenu ligandMenu = guiFactory.getRadioButtonMenu("Ligand", GuiFactory.ligandDrawTypes, ligandDrawTypes, drawTypeActionListener);
        proteinDrawTypes = new ArrayList();
        JMenu proteinMenu = guiFactory.getRadioButtonMenu("MacroMolecule", GuiFactory.proteinDrawTypes, proteinDrawTypes, drawTypeActionListener);
        waterDrawTypes = new ArrayList();
        JMenu waterMenu = guiFactory.getRadioButtonMenu("Water", GuiFactory.waterDrawTypes, waterDrawTypes, drawTypeActionListener);
        ionDrawTypes = new ArrayList();
        JMenu ionMenu = guiFactory.getRadioButtonMenu("Ion", GuiFactory.ionDrawTypes, ionDrawTypes, drawTypeActionListener);
        secondaryDrawTypes = new ArrayList();
        JMenu secondaryMenu = guiFactory.getRadioButtonMenu("Secondary Structure", GuiFactory.secondaryDrawTypes, secondaryDrawTypes, drawTypeActionListener);
        //PPN
        
        String[] phpdt = {"Dotted", "Mesh", "Solid", "Transparent"};
        phpDrawTypes = new ArrayList();
        JMenu phpMenu = guiFactory.getRadioButtonMenu("Pharmacophore Point", phpdt, phpDrawTypes, drawTypeActionListener);
        //PPA
        String[] phadt = {"Mesh", "Solid", "Transparent"};
        phaDrawTypes = new ArrayList();
        JMenu phaMenu = guiFactory.getRadioButtonMenu("Pharmacophore Arrow", phadt, phaDrawTypes, drawTypeActionListener);
        //surface draw type
        String[] surfdt = {"Dot", "Mesh", "Solid", "Transparent"};
        surfaceDrawTypes = new ArrayList();
        JMenu sdtMenu = guiFactory.getRadioButtonMenu("Surface", surfdt, surfaceDrawTypes, drawTypeActionListener);
        //Hydrogen menu are added in Draw type menu
        addHys = new JCheckBoxMenuItem("Hydrogens", false);
        addLps = new JCheckBoxMenuItem("Lone Pairs", false);
        praddHys = new JCheckBoxMenuItem("Hydrogens", false);
        praddLps = new JCheckBoxMenuItem("Lone Pairs", false);
        waddHys = new JCheckBoxMenuItem("Hydrogens", true);
        waddLps = new JCheckBoxMenuItem("Lone Pairs", false);


        //ColorType Menu
        JMenu colorMenu = new JMenu("Color Type");
        colorMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // Color labels, like draw type labels, are compared with their spaces removed. For example,
        // "Secondary Structure" is compared as "SecondaryStructure" against the ".ColorType" property.
        String lct[] = {"Constant", "CPK"};
        ligandColorTypes = new ArrayList();
        JMenu cligandMenu = guiFactory.getRadioButtonMenu("Ligand", lct, ligandColorTypes, colorTypeActionListener);
        // Only spaces are removed before matching: "Secondary Structure" compares as
        // SecondaryStructure, while "B-factor" keeps its hyphen and must be stored as B-factor.
        String[] pct = {"Constant", "CPK", "Residue", "Chain", "Secondary Structure", "Rainbow", "B-factor"};
        proteinColorTypes = new ArrayList();
        JMenu cproteinMenu = guiFactory.getRadioButtonMenu("MacroMolecule", pct, proteinColorTypes, colorTypeActionListener);
        String[] wct = {"Constant", "CPK"};
        waterColorTypes = new ArrayList();
        JMenu cwaterMenu = guiFactory.getRadioButtonMenu("Water", wct, waterColorTypes, colorTypeActionListener);
        String[] ict = {"Constant", "CPK"};
        ionColorTypes = new ArrayList();
        JMenu cionMenu = guiFactory.getRadioButtonMenu("Ion", ict, ionColorTypes, colorTypeActionListener);
        // The surface labels differ from those of the other groups. A stored ColorType re-selects
        // an item only when it equals the label without spaces, for example AtomType or
        // ElectrostaticPotential.
        String[] surfct = {"Constant", "Atom Type", "Residue Type", "Chain Type", "Electrostatic Potential", "Secondary Structure Type", "Rainbow", "B-factor"};
        surfaceColorTypes = new ArrayList();
        JMenu csurfaceMenu = guiFactory.getRadioButtonMenu("Surface", surfct, surfaceColorTypes, colorTypeActionListener);
        String[] secct = {"Constant", "Residue", "Chain", "Secondary Structure", "Rainbow", "B-factor"};
        secondaryColorTypes = new ArrayList();
        JMenu csecondaryMenu = guiFactory.getRadioButtonMenu("Secondary Structure", secct, secondaryColorTypes, colorTypeActionListener);
        // There are two separate Labels menus. clabelMenu goes under Color Type with the three
        // colour choosers, and labelMenu goes under Draw Type with the plane, size and frame
        // options.
        JMenu clabelMenu = new JMenu("Labels");
        clabelMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenu labelMenu = new JMenu("Labels");
        labelMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        l2dMenuItem = new JCheckBoxMenuItem("Draw in plane");
        l2dMenuItem.setActionCommand("Label.Draw2D");
        // Starts checked. setValues does not read Label.Draw2D back, so this state changes only
        // when the user clicks it.
        l2dMenuItem.setState(true);
        // Small, Medium and Large send their action command as the Label.Size value through
        // labelSizeActionListener. The quality item also uses the command Medium; the two are told
        // apart because they have different listeners.
        JRadioButtonMenuItem smallMenuItem = new JRadioButtonMenuItem("Small");
        smallMenuItem.setActionCommand("Small");
        JRadioButtonMenuItem medMenuItem = new JRadioButtonMenuItem("Medium");
        medMenuItem.setActionCommand("Medium");
        medMenuItem.setSelected(true);
        JRadioButtonMenuItem largeMenuItem = new JRadioButtonMenuItem("Large");
        largeMenuItem.setActionCommand("Large");
        labelBackground = new JCheckBoxMenuItem("Background", true);
        labelBackground.setActionCommand("Label.Background");
        labelBorder = new JCheckBoxMenuItem("Border", true);
        labelBorder.setActionCommand("Label.Border");
        // The initial state comes from the scene. Boolean.parseBoolean gives false for a null or
        // non-"true" property, and true for "true" in any letter case.
        labelOnlyOnHeavyAtoms = new JCheckBoxMenuItem("Show only on heavy atoms", Boolean.parseBoolean(graphicScene.getDrawProperty("Label.OnlyOnHeavyAtoms")));
        labelOnlyOnHeavyAtoms.setActionCommand("Label.OnlyOnHeavyAtoms");
        // These three items go to labelColorActionPerformed, which uses the action command as the
        // property key both to read the current colour and to store the new one.
        labelBackgroundColor = new JMenuItem("Background...");
        labelBackgroundColor.setActionCommand("Label.BackgroundColor");
        labelBackgroundColor.addActionListener(this); //labelColorActionPerformed
        labelForegroundColor = new JMenuItem("Foreground...");
        labelForegroundColor.setActionCommand("Label.ForegroundColor");
        labelForegroundColor.addActionListener(this);
        labelBorderColor = new JMenuItem("Border...");
        labelBorderColor.setActionCommand("Label.BorderColor");
        labelBorderColor.addActionListener(this);
        //Quality Menu
        JMenu qualityMenu = new JMenu("Quality");
        qualityMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        highMenuItem = new JRadioButtonMenuItem("High");
        highMenuItem.setActionCommand("High");
        mediumMenuItem = new JRadioButtonMenuItem("Medium");
        mediumMenuItem.setSelected(true);
        mediumMenuItem.setActionCommand("Medium");
        lowMenuItem = new JRadioButtonMenuItem("Low");
        lowMenuItem.setActionCommand("Low");
        //Display sub menus
        labelsOnSelection = new JCheckBoxMenuItem("Labels on selection", false);
        depthcue = new JCheckBoxMenuItem("Depth cue", false);
        depthcue.setActionCommand("Depthcue");
        // Anti-alias and depth cue reach actionPerformed and are matched by reference; depthcue's
        // action command is set but not used for dispatch.
        antialias = new JCheckBoxMenuItem("Anti-alias", false);

        //Display menu end  ...
        //OPTIONS menu  
        optionsMenuItem = new JMenuItem("Options...");
        optionsMenuItem.setActionCommand("Options");
        optionsMenuItem.setMnemonic('P');
        
        //Animation menu
        JMenu animationMenu = new JMenu("Animation");
        animationMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem demo = new JMenuItem("Play Demo");
        demo.setActionCommand("AnimationDemo");
        JMenuItem stopDemo = new JMenuItem("Stop Demo");
        stopDemo.setActionCommand("StopAnimationDemo");
        // Auto Rotation passes its checkbox state straight to the handler's idleRotation.
        idleRotation = new JCheckBoxMenuItem("Auto Rotation", false);
        //Animation menu end
        //Cell menu
        JMenu cellsMenu = new JMenu("Layout");
        cellsMenu.setMnemonic('L');
        cellsMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // Each layout item's action command is sent as the Layout value, for example "Add row" or
        // "Delete column", and the scene is refreshed.
        JMenuItem addrow = new JMenuItem("Add row");
        addrow.setActionCommand("Add row");
        JMenuItem addcol = new JMenuItem("Add column");
        addcol.setActionCommand("Add column");
        JMenuItem delrow = new JMenuItem("Delete row");
        delrow.setActionCommand("Delete row");
        JMenuItem delcol = new JMenuItem("Delete column");
        delcol.setActionCommand("Delete column");
        // Synchronous mode sends the checkbox state as the string "true" or "false" under
        // SynchronousMode, with no refresh.
        JCheckBoxMenuItem synchronous = new JCheckBoxMenuItem("Synchronous mode", false);
        synchronous.setActionCommand("SynchronousMode");
        // Resets the view in every cell; the work is deferred to the event queue by its listener.
        JMenuItem resetAll = new JMenuItem("Reset view in all cells");
        resetAll.setActionCommand("ResetAll");
        
        // Alignment menu
        JMenu alignmentMenu = new JMenu("Alignment");
        alignmentMenu.setMnemonic('A');
        alignmentMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // Rigid and flexible alignment run at once on every molecule; Details & align opens a
        // dialog for setting options first.
        rigidAlignment = new JMenuItem("Rigid for all molecule");
        rigidAlignment.setActionCommand("Rigid");
        rigidAlignment.setMnemonic('R');
        flexibleAlignment = new JMenuItem("Flexible for all molecule");
        flexibleAlignment.setActionCommand("Flexible");
        flexibleAlignment.setMnemonic('F');
        detailedAlignment = new JMenuItem("Details & align");
        detailedAlignment.setActionCommand("Details");
        detailedAlignment.setMnemonic('D');

        //HELP menu
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
        helpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
        // No listeners are attached to these three items here; setHelpMenu adds them once a frame
        // is known.
        contents = new JMenuItem("Contents");
        licenses = new JMenuItem("Licenses...");
        aboutjvm = new JMenuItem("About MarvinSpace");
        //Button Group inits
        ButtonGroup labelsizebg = new ButtonGroup();
        labelsizebg.add(smallMenuItem);
        labelsizebg.add(medMenuItem);
        labelsizebg.add(largeMenuItem);
        ButtonGroup qualitybg = new ButtonGroup();
        qualitybg.add(highMenuItem);
        qualitybg.add(mediumMenuItem);
        qualitybg.add(lowMenuItem);
        add(fileMenu);
        
        //adding items to fileMenu
        fileMenu.add(newMenuItem);
        fileMenu.add(openMenuItem);
        fileMenu.add(openPDBMenuItem);
        fileMenu.add(openPropertyMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(saveMenuItem);
        fileMenu.add(saveImageMenuItem);
        fileMenu.add(exportImageMenuItem);
        //Export Image Menu Item is enabled only if one Cell is avaiable
        fileMenu.addChangeListener((ChangeEvent e) -> {
            boolean enabled = graphicScene.getActiveCellIndex() >= 0 && graphicScene.getCellCount() == 1;
            exportImageMenuItem.setEnabled(enabled);
        });
        fileMenu.addSeparator();

        fileMenu.add(logCreate);
        fileMenu.add(logSaveView);
        fileMenu.add(logClose);
        fileMenu.add(logOpen);
        fileMenu.addSeparator();

        fileMenu.add(exitMenuItem);
        //adding editMenu and items
        add(editMenu);
        editMenu.add(copyMenuItem);
        editMenu.add(cutMenuItem);
        editMenu.add(pasteMenuItem);
        editMenu.addSeparator();
        editMenu.add(sketchMenuItem);
        add(displayMenu);
        // The hydrogen and lone-pair checkboxes are appended after the radio items inside the
        // ligand, macromolecule and water submenus.
        displayMenu.add(modeMenu);
        modeMenu.add(ligandMenu);
        ligandMenu.add(addHys);
        ligandMenu.add(addLps);
        modeMenu.add(proteinMenu);
        proteinMenu.add(praddHys);
        proteinMenu.add(praddLps);
        modeMenu.add(waterMenu);
        waterMenu.add(waddHys);
        waterMenu.add(waddLps);
        modeMenu.add(ionMenu);
        modeMenu.add(phpMenu);
        modeMenu.add(phaMenu);
        modeMenu.add(sdtMenu);
        modeMenu.add(secondaryMenu);

        // The label formatting menu sits at the end of Draw Type, after the component groups.
        modeMenu.add(labelMenu);

        labelMenu.add(l2dMenuItem);
        labelMenu.addSeparator();
        labelMenu.add(smallMenuItem);
        labelMenu.add(medMenuItem);
        labelMenu.add(largeMenuItem);
        labelMenu.addSeparator();
        labelMenu.add(labelBackground);
        labelMenu.add(labelBorder);
        labelMenu.add(labelOnlyOnHeavyAtoms);
        displayMenu.add(colorMenu);
        colorMenu.add(cligandMenu);
        colorMenu.add(cproteinMenu);
        colorMenu.add(cwaterMenu);
        colorMenu.add(cionMenu);
        colorMenu.add(csurfaceMenu);
        colorMenu.add(csecondaryMenu);
        colorMenu.add(clabelMenu);
        clabelMenu.add(labelBackgroundColor);
        clabelMenu.add(labelForegroundColor);
        clabelMenu.add(labelBorderColor);

        displayMenu.add(qualityMenu);
        qualityMenu.add(highMenuItem);
        qualityMenu.add(mediumMenuItem);
        qualityMenu.add(lowMenuItem);

        displayMenu.addSeparator();
        displayMenu.add(depthcue);
        displayMenu.add(antialias);
        displayMenu.addSeparator();
        displayMenu.add(optionsMenuItem);
        add(showMenu);
        
        //adding to showMenu
        showMenu.add(labelsMenu);
        labelsMenu.add(atomsMI);
        labelsMenu.add(residuesMI);
        labelsMenu.add(moleculesMI);
        labelsMenu.add(secondaryMI);

        showMenu.add(surfaceMenu);
        surfaceMenu.add(showConnolly);
        surfaceMenu.add(showVDW);
        surfaceMenu.add(showSAS);
        surfaceMenu.addSeparator();
        surfaceMenu.add(showGauss);


        showMenu.add(ssMenuItem);
        showMenu.add(labelsOnSelection);
        showMenu.add(coordinateSystem);
        
        //Animation menu
        add(animationMenu);
        animationMenu.add(demo);
        animationMenu.add(stopDemo);
        animationMenu.add(idleRotation);

        add(cellsMenu);
        cellsMenu.add(addrow);
        cellsMenu.add(addcol);
        cellsMenu.add(delrow);
        cellsMenu.add(delcol);
        cellsMenu.add(resetAll);
        cellsMenu.addSeparator();
        cellsMenu.add(synchronous);

        add(alignmentMenu);
        alignmentMenu.add(rigidAlignment);
        alignmentMenu.add(flexibleAlignment);
        alignmentMenu.add(detailedAlignment);
   
        //Help menu and items
        add(helpMenu);
        helpMenu.add(contents);
        helpMenu.add(licenses);
        helpMenu.add(aboutjvm);
        // These items are routed through actionPerformed, which picks the handler by comparing the
        // event source.
        newMenuItem.addActionListener(this);
        openMenuItem.addActionListener(this);
        openPDBMenuItem.addActionListener(this);
        openPropertyMenuItem.addActionListener(this);
        saveImageMenuItem.addActionListener(this);
        exportImageMenuItem.addActionListener(this);
        loadSMenuItem.addActionListener(this);
        logCreate.addActionListener(this);
        logClose.addActionListener(this);
        logOpen.addActionListener(this);
        logSaveView.addActionListener(this);
        
        closeMenuItem.addActionListener(this);
        exitMenuItem.addActionListener(this);
        optionsMenuItem.addActionListener(this);
        // Anti-alias and depth cue also go through actionPerformed.
        antialias.addActionListener(this);
        depthcue.addActionListener(this);
        //create fileChoosers to be used 
        openMoleculesFC = new JFileChooser();
        openMoleculesFC.setMultiSelectionEnabled(true);
        openPropertiesFC = new JFileChooser();
        saveImageFC = new JFileChooser();
        savePDBFC = new JFileChooser();
        saveMoleculesFC = new JFileChooser();

        // Save as... is the only File item wired straight to a lambda rather than to
        // actionPerformed.
        saveMenuItem.addActionListener(e-> {saveStrucs();});
        // set openChooser
        MolFileFilter mff1 = new MolFileFilter("ALL_STRUCTURE_FILES");
        MolFileFilter mff2 = new MolFileFilter("mol");
        MolFileFilter mff3 = new MolFileFilter("cube");
        MolFileFilter mff4 = new MolFileFilter("pdb");
        openMoleculesFC.addChoosableFileFilter(mff2);
        openMoleculesFC.addChoosableFileFilter(mff3);
        openMoleculesFC.addChoosableFileFilter(mff4);
        openMoleculesFC.addChoosableFileFilter(mff1);
        // The property chooser accepts cube files and Charmm grid files ending in .phi80.
        openPropertiesFC.addChoosableFileFilter(mff3);
        
        addFileFilter(openPropertiesFC, ".phi80", "Charmm Grid Files (*.phi80)");

        //set savePicture formats
        saveImageFC.setFileFilter(new ImageFilter("jpg"));
        saveImageFC.setFileFilter(new ImageFilter("bmp"));
        saveImageFC.setFileFilter(new ImageFilter("png"));
        //set savePDB files only pdb
        savePDBFC.addChoosableFileFilter(mff4);
        // saveStrucs reads the extension of the selected MolFileFilter when the typed name has no
        // known format.
        saveMoleculesFC.addChoosableFileFilter(mff2);
        saveMoleculesFC.addChoosableFileFilter(new MolFileFilter("sdf"));// MDL
        saveMoleculesFC.addChoosableFileFilter(new MolFileFilter("mrv"));// marvin format
        saveMoleculesFC.addChoosableFileFilter(mff1);

        // One listener serves all three hydrogen checkboxes. It maps the source to a property
        // prefix and sends the new state as "true" or "false", then refreshes regardless of the
        // source.
        ActionListener addHydrogensActionListener = (ActionEvent evt) -> {
            if (evt.getSource() == addHys) {
                graphicScene.processEvent("Ligand.Hydrogens", "" + addHys.getState());
            } else if (evt.getSource() == praddHys) {
                graphicScene.processEvent("MacroMolecule.Hydrogens", "" + praddHys.getState());
            } else if (evt.getSource() == waddHys) {
                graphicScene.processEvent("Water.Hydrogens", "" + waddHys.getState());
            }
            graphicScene.refresh();
        };

        // Same pattern for lone pairs, using the ".LonePairs" properties.
        ActionListener addLonePairsActionListener = (ActionEvent evt) -> {
            if (evt.getSource() == addLps) {
                graphicScene.processEvent("Ligand.LonePairs", "" + addLps.getState());
            } else if (evt.getSource() == praddLps) {
                graphicScene.processEvent("MacroMolecule.LonePairs", "" + praddLps.getState());
            } else if (evt.getSource() == waddLps) {
                graphicScene.processEvent("Water.LonePairs", "" + waddLps.getState());
            }
            graphicScene.refresh();
        };

        // Goes straight to the event handler; no scene property is set and no refresh is
        // requested.
        ActionListener labelsOnSelectionActionListener = (ActionEvent evt) -> {
            graphicScene.getEventHandler().setShowLabelsOnSelection(labelsOnSelection.getState());
        };
        
        ActionListener coordinateSystemActionListener = (ActionEvent evt) -> {
            graphicScene.getEventHandler().showCoordinateSystem(coordinateSystem.getState());
        };

        // The first three items send their own action command as the key through processEvent.
        // OnlyOnHeavyAtoms is written with setDrawProperty instead, and any exception from that
        // call is caught so the refresh still follows.
        ActionListener labelTypeActionListener = (ActionEvent evt) -> {
            if (evt.getSource() == l2dMenuItem) {
                graphicScene.processEvent(evt.getActionCommand(), "" + l2dMenuItem.getState());
            } else if (evt.getSource() == labelBackground) {
                graphicScene.processEvent(evt.getActionCommand(), "" + labelBackground.getState());
            } else if (evt.getSource() == labelBorder) {
                graphicScene.processEvent(evt.getActionCommand(), "" + labelBorder.getState());
            } else if (evt.getSource() == labelOnlyOnHeavyAtoms) {
                try {
                    graphicScene.setDrawProperty(evt.getActionCommand(), Boolean.toString(labelOnlyOnHeavyAtoms.getState()));
                } catch (Exception e) {
                }
            }
            graphicScene.refresh();
        };

        // The value is the size item's action command: Small, Medium or Large.
        ActionListener labelSizeActionListener = (ActionEvent evt) -> {
            graphicScene.processEvent("Label.Size", evt.getActionCommand());
            graphicScene.refresh();
        };
        // Shared by the five label items; the handler receives the object kind from the action
        // command.
        ActionListener labelsActionListener = e-> {
            graphicScene.getEventHandler().createLabels(e.getActionCommand());
            graphicScene.refresh();
        };

        // The value is High, Medium or Low, the same strings that setQuality compares when reading
        // the property back.
        ActionListener qualityActionListener = (ActionEvent evt) -> {
            graphicScene.processEvent("Quality", evt.getActionCommand());
            graphicScene.refresh();
        };

        ActionListener cellActionListener = (ActionEvent evt) -> {
            graphicScene.processEvent("Layout", evt.getActionCommand());
            graphicScene.refresh();
        };

        ActionListener synchronousActionListener = (ActionEvent evt) -> {
            graphicScene.processEvent("SynchronousMode", "" + synchronous.getState());
        };

        // The reset is queued with invokeLater, so it runs after the current menu event has
        // finished.
        ActionListener resetAllActionListener = (ActionEvent evt) -> {
            SwingUtilities.invokeLater(()-> {
                graphicScene.resetAll();
                graphicScene.refresh();
            });
        };

        ActionListener showSurfaceActionListener = evt -> {
            graphicScene.processEvent("ShowSurface", evt.getActionCommand());
            graphicScene.refresh();
        };

        // Re-sends the currently stored secondary structure draw type as the
        // ShowSecondaryStructure value, so the structure is shown in whatever style was last
        // chosen.
        ActionListener showSecondaryActionListener = evt -> {
            String type = graphicScene.getDrawProperty("SecondaryStructure.DrawType");
            graphicScene.processEvent("ShowSecondaryStructure", type);
            graphicScene.refresh();
        };

        //Add Action listeners
        copyMenuItem.addActionListener(this);
        cutMenuItem.addActionListener(this);
        pasteMenuItem.addActionListener(this);
        sketchMenuItem.addActionListener(this);

        ssMenuItem.addActionListener(showSecondaryActionListener);

        labelsOnSelection.addActionListener(labelsOnSelectionActionListener);
        
        coordinateSystem.addActionListener(coordinateSystemActionListener);
        
        addHys.addActionListener(addHydrogensActionListener);
        praddHys.addActionListener(addHydrogensActionListener);
        waddHys.addActionListener(addHydrogensActionListener);
        
        addLps.addActionListener(addLonePairsActionListener);
        praddLps.addActionListener(addLonePairsActionListener);
        waddLps.addActionListener(addLonePairsActionListener);

        smallMenuItem.addActionListener(labelSizeActionListener);
        medMenuItem.addActionListener(labelSizeActionListener);
        largeMenuItem.addActionListener(labelSizeActionListener);
        l2dMenuItem.addActionListener(labelTypeActionListener);
        labelBackground.addActionListener(labelTypeActionListener);
        labelBorder.addActionListener(labelTypeActionListener);
        labelOnlyOnHeavyAtoms.addActionListener(labelTypeActionListener);

        highMenuItem.addActionListener(qualityActionListener);
        mediumMenuItem.addActionListener(qualityActionListener);
        lowMenuItem.addActionListener(qualityActionListener);

        depthcue.addActionListener(this);
        
        addrow.addActionListener(cellActionListener);
        addcol.addActionListener(cellActionListener);
        delrow.addActionListener(cellActionListener);
        delcol.addActionListener(cellActionListener);
        
        synchronous.addActionListener(synchronousActionListener);

        resetAll.addActionListener(resetAllActionListener);
        showVDW.addActionListener(showSurfaceActionListener);
        showSAS.addActionListener(showSurfaceActionListener);
        showGauss.addActionListener(showSurfaceActionListener);
        showConnolly.addActionListener(showSurfaceActionListener);

        atomsMI.addActionListener(labelsActionListener);
        bondsMI.addActionListener(labelsActionListener);
        residuesMI.addActionListener(labelsActionListener);
        moleculesMI.addActionListener(labelsActionListener);
        secondaryMI.addActionListener(labelsActionListener);

        // Each click builds a fresh AlignmentForMSpace on the scene with the
        // GAUSS_FAST_EXTENDED_ATOMTYPE setting; rigid and flexible differ only in the flex mode.
        rigidAlignment.addActionListener(e -> {
            AlignmentForMSpace align = new AlignmentForMSpace(graphicScene);
            align.align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE,
                    AlignmentForMSpace.AlignmentFlexMode.ALL_RIGID);
        });

        flexibleAlignment.addActionListener(e -> {
            AlignmentForMSpace align = new AlignmentForMSpace(graphicScene);
            align.align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE,
                    AlignmentForMSpace.AlignmentFlexMode.ALL_FLEX);
        });
        
        // A new details dialog is created on each click.
        detailedAlignment.addActionListener(e -> {
            AlignmentDialog ad = new AlignmentDialog(graphicScene);
            ad.setVisible(true);
        });

        // Play and Stop call the handler's animation methods directly; neither item keeps a
        // checked state.
        demo.addActionListener(e-> {graphicScene.getEventHandler().startAnimation();});
        stopDemo.addActionListener(e-> {graphicScene.getEventHandler().stopAnimation();});

        idleRotation.addActionListener(e-> {graphicScene.getEventHandler().idleRotation(idleRotation.getState());});

        // Registration is the last step, after every checkbox exists, because callback reads
        // addHys, praddHys and waddHys.
        graphicScene.getEventHandler().registerEventCallback(this);
    }

    /**
     * Adds support for a file filter based on file extension.
     */
    private void addFileFilter(JFileChooser chooser, String ext, String desc) {
        // Directories are always accepted so the user can browse into them. The file name is
        // lowercased but ext is not, so ext must be given in lower case; ".phi80" then matches
        // GRID.PHI80.
        chooser.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f != null) {
                    if (f.isDirectory()) {
                        return true;
                    }
                    String fileName = f.getName().toLowerCase();
                    if (fileName.endsWith(ext)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return desc;
            }
        });
    }
    
    /**
     * Walks up the component tree from the ParentPanelIface, which must also be a Component, to
     * the nearest Window and uses that as the dialog owner. If none is found, the loop ends at
     * null and null is passed on. The program name and version come from the same object, and the
     * graphics text from GraphicScene.GLInfo.
     */
    private void createAboutDialog(ParentPanelIface ppi) {
        AboutDialogImpl ajvm = new AboutDialogImpl();
        Component parent = (Component) ppi;
        while (parent != null) {
            if (parent instanceof Window) {
                break;
            }
            parent = parent.getParent();
        }
        ajvm.setParent((Window) parent);
        ajvm.setProgramName(ppi.getProgName());
        ajvm.setVersion(ppi.getVersion());
        ajvm.setGraphicsData(GraphicScene.GLInfo + "\n");
        ajvm.show();
    }

    /**
     * Attaches the Help item listeners, which need the frame. Contents and About act only when the
     * frame also implements ParentPanelIface, while Licenses works with any frame.
     */
    public void setHelpMenu(final JFrame frame) {


        contents.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (!(frame instanceof ParentPanelIface)) {
                   return;
                }
                // The leading "/" makes getResource resolve the path from the classpath root; the
                // resulting URL is handed to the help window through its callback interface.
                String s = "help/marvinspace/index.html";
                try {
                    URL url = this.getClass().getResource("/" + s);
                    MarvinSpaceHelp win = new MarvinSpaceHelp();
                    win.callback("setTitle", "MarvinSpace Help");
                    win.callback("setPPanel", frame);
                    win.callback("showURL", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The license dialog is created with the frame as parent on each click.
        licenses.addActionListener(e-> {
            JDialog d = LicenseManagerGUI.createDialog(frame);
            d.setVisible(true);
        });

        aboutjvm.addActionListener((ActionEvent evt) -> {
            try {
                if (!(frame instanceof ParentPanelIface)) {
                   return;
                }
                createAboutDialog((ParentPanelIface) frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Applies the checkbox state directly to the scene rather than through processEvent.
     */
    private void antialiasActionPerformed() {
        graphicScene.setAntialias(antialias.getState());
    }
    
    /**
     * Sends the new state as the string "true" or "false" under the Depthcue key.
     */
    private void depthcueActionPerformed() {
        graphicScene.processEvent("Depthcue", "" + depthcue.getState());
    }

    /**
     * The options are No (index 0) and Close components (index 1); the caller clears the scene
     * when the result is anything other than 0.
     */
    private int showCloseConfirmDialog() {
        return JOptionPane.showOptionDialog(graphicScene, confirmText, closeTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, confirmOptions, confirmOptions[1]);
    }

    /**
     * Asked once, when a second file is about to be loaded. Yes (index 1) makes the callers create
     * a new cell for the second and every later file.
     */
    private int showToEmptyDialog() {
        return JOptionPane.showOptionDialog(graphicScene, toEmptyCell, toEmptyCellTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, toEmptyCellOptions, toEmptyCellOptions[1]);
    }

    /**
     * Builds the error text from the open chooser's selected file path.
     */
    private String getLoadingErrorMessage() {
        return "Cannot load " + openMoleculesFC.getSelectedFile().getAbsolutePath();
    }

    /*
     removing components , set scene size =1,1 or adding new cells
     */
    private void newMenuItemActionPerformed() {
        // Runs for Open.... The chooser is modal, so this call returns only after the user
        // confirms or cancels.
        int returnVal = openMoleculesFC.showOpenDialog(graphicScene);
        graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = openMoleculesFC.getSelectedFiles();
            if (files == null) {
                return;
            }
            // The load is queued with invokeLater and runs on the event thread after this handler
            // returns; files is captured as an effectively final local.
            SwingUtilities.invokeLater(()-> {
                try {
                    // If components are already present and Close components is chosen, the scene
                    // is emptied, shrunk to one cell, and cell 0 becomes active. If No is chosen,
                    // the existing components stay and the new files are added to them.
                    if (graphicScene.getGraphicComponentCount() > 0) {
                        if (showCloseConfirmDialog() != JOptionPane.YES_OPTION) {
                            graphicScene.removeAllComponents();
                            graphicScene.setSceneSize(1, 1);
                            graphicScene.setActiveCell(0);
                        }
                    }
                    // Example with three files and Yes: file 1 goes into the current cell, then
                    // the question is asked, and files 2 and 3 each get a new cell. With No, all
                    // three load into the current cell. A single file never triggers the question.
                    boolean multicell = false;
                    for (int i = 0; i < files.length; i++) {
                        if (i == 1) {
                            multicell = showToEmptyDialog() != JOptionPane.YES_OPTION;
                        }
                        if (multicell) {
                            graphicScene.createNewCell();
                        }
                        eventHandler.readMoleculeFile(files[i].getAbsolutePath());
                    }
                    // Resets the view in all cells, whereas Add only calls resetView.
                    graphicScene.resetAll();
                } catch (Throwable e) {
                    graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    eventHandler.handleMyErrors(e, getLoadingErrorMessage());
                }//CATCHES ALL ERROR
                graphicScene.refresh();
            });
            // A second refresh is queued after the load task.
            SwingUtilities.invokeLater(graphicScene::refresh);
        }
        graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Same flow as newMenuItemActionPerformed, except that existing components are never removed
     * and only the current view is reset afterwards.
     */
    private void openMenuItemActionPerformed() {
        int returnVal = openMoleculesFC.showOpenDialog(graphicScene);
        graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = openMoleculesFC.getSelectedFiles();
            if (files == null) {
                return;
            }
            SwingUtilities.invokeLater(() -> {
                try {
                    boolean multicell = false;
                    for (int i = 0; i < files.length; i++) {
                        if (i == 1) {
                            multicell = showToEmptyDialog() != JOptionPane.YES_OPTION;
                        }
                        if (multicell) {
                            graphicScene.createNewCell();
                        }
                        eventHandler.readMoleculeFile(files[i].getAbsolutePath());
                    }
                    graphicScene.resetView();
                } // catches all errors during molecule load
                catch (Throwable e) {
                    graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    eventHandler.handleMyErrors(e, getLoadingErrorMessage());
                }
            });
            SwingUtilities.invokeLater(graphicScene::refresh);
        }
        graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * The dialog is modal, so this call blocks until Ok, Cancel or a completed save hides it.
     */
    private void openPDBActionPerformed() {
        pdbDialog.setVisible(true);
    }

    /**
     * Writes the molecules of all cells into one file. The format is the text after the chosen
     * name's last dot when it is one of MFileFormatUtil.getMolfileFormats(); otherwise the
     * selected filter's extension is appended.
     */
    private void saveStrucs() {
        OutputStream out = null;
        MolExporter exporter = null;
        try {
            if (saveMoleculesFC.showSaveDialog(graphicScene) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File toSave = saveMoleculesFC.getSelectedFile();
            String filename = toSave.getName();
            // Example: "ligand" has no dot, so ext is "ligand". If that is not a known format and
            // the sdf filter is selected, the file becomes ligand.sdf. With "ligand.mol" the ext
            // is "mol" and the name is kept as typed.
            String[] nameParts = filename.split("[.]");
            // modifies if necessary the file name with new extension
            String ext = nameParts[nameParts.length - 1];
            String[] acceptableExt = MFileFormatUtil.getMolfileFormats();
            // Filters that are not MolFileFilter, such as the accept-all filter, add no extension.
            String selExt = saveMoleculesFC.getFileFilter() instanceof MolFileFilter ? ((MolFileFilter) saveMoleculesFC.getFileFilter()).getExtension() : "";
            boolean acc = false;
            for (int i = 0; i < acceptableExt.length && !acc; i++) {
                if (acceptableExt[i].equals(ext)) {
                    acc = true;
                }
            }
            if (!acc) {
                // With no filter extension there is nothing to append, so the save stops with an
                // error before any file is opened.
                if(selExt.equals("")){
                    eventHandler.handleMyErrors("Cannot recognize molecule format.", "Error saving file", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    filename += "." + selExt;
                    ext = selExt;
                    // The new File is built from the full selected path plus the extension, so the
                    // chosen folder is kept.
                    toSave = new File(saveMoleculesFC.getSelectedFile() + "." + ext);
                }
            }
            // The stream is opened only after the name is settled; FileOutputStream creates the
            // file or truncates an existing one.
            out = new FileOutputStream(toSave);
            exporter = new MolExporter(out, ext);
            // Output order is cells by index and, within a cell, components by index; components
            // that are not MoleculeComponent are skipped.
            for (int c = 0; c < graphicScene.getCellCount(); c++) {
                GraphicCell cell = graphicScene.getCell(c);
                for (int i = 0; i < cell.getComponentCount(); i++) {
                    if (cell.getComponent(i) instanceof MoleculeComponent) {
                        MoleculeComponent mc = (MoleculeComponent) cell.getComponent(i);
                        exporter.write(mc.getMolecule());
                    }
                }
            }
        } catch (ClassCastException | MolExportException cc) {
            eventHandler.handleMyErrors("Cannot recognize molecule format.", "Error saving file", JOptionPane.ERROR_MESSAGE);
        } catch (FileNotFoundException f) {
            eventHandler.handleMyErrors("Cannot find file.", "Error saving file", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ioe) {
            eventHandler.handleMyErrors("IO error occurred.", "Error saving file", JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                if (exporter != null) {
                    exporter.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                eventHandler.handleMyErrors("IO error occurred at closin file.", "Error saving file", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Builds the modal PDB code dialog: a label and text field above Ok, Cancel and Save as...
     * buttons, each hiding the dialog when done.
     */
    private void createPDBDialog() {
        pdbDialog = new MSpaceDialog(graphicScene, "Open from RCSB Protein Data Bank", true);
        //Create an text field.
        JTextField tf = new JTextField("");
        tf.setPreferredSize(new Dimension(100, 30));
        JLabel pl = new JLabel("Enter PDB code: ");

        JPanel tfp = new JPanel();
        tfp.setLayout(new BoxLayout(tfp, BoxLayout.X_AXIS));
        tfp.add(Box.createHorizontalGlue());
        tfp.add(pl);
        tfp.add(Box.createRigidArea(new Dimension(20, 0)));
        tfp.add(tf);
        tfp.add(Box.createHorizontalGlue());

        //Create some buttons.
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(evt-> {
            pdbDialog.setVisible(false);
        });

        JButton setButton = new JButton("Ok");
        // Loads the entered code into the scene, then hides the dialog whether or not loading
        // succeeded; loadPDBFromRCSB reports its own errors.
        setButton.addActionListener(evt-> {
            String pdbId = tf.getText();
            if (pdbId != null) {
                loadPDBFromRCSB(pdbId);
            } // eo if
            pdbDialog.setVisible(false);
        });

        JButton saveButton = new JButton("Save as...");
        // Prefills the file name as the code plus .pdb, for example 1abc gives 1abc.pdb. On
        // approval the structure is first loaded into the scene, then fetched again and copied to
        // the chosen file. If the chooser is cancelled, the PDB dialog stays open.
        saveButton.addActionListener((ActionEvent evt) -> {
            String pdbId = tf.getText();
            if (pdbId == null) {
                return;
            }
            savePDBFC.setSelectedFile(new File(pdbId + ".pdb"));
            int returnVal = savePDBFC.showSaveDialog(graphicScene);
            File pdbFile = null;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                pdbFile = savePDBFC.getSelectedFile();
                if (pdbFile == null) {
                    eventHandler.handleMyErrors("PDB file could not be saved", "Warning", JOptionPane.WARNING_MESSAGE);
                }
                loadPDBFromRCSB(pdbId);
                if (pdbFile != null) {
                    try { //open the connection
                        // The download URL comes from the one-argument MSpaceEasy.getRCSBLink, and
                        // the connection's content length is passed to the monitoring stream.
                        URLConnection conn = new URL(MSpaceEasy.getRCSBLink(pdbId)).openConnection();
                        // Bytes are copied as they come; both streams are closed also on failure.
                        try (InputStream is = new MonitorableInputStream(conn.getInputStream(), conn.getContentLength());
                                FileOutputStream fw = new FileOutputStream(pdbFile.getPath())) {
                            for (int b = is.read(); b != -1; b = is.read()) {
                                fw.write(b);
                            }
                        }
                    } catch (Exception e) {
                        eventHandler.handleMyErrors(e, "Error saving PDB file");
                    }
                } // eo if
                pdbDialog.setVisible(false);
            }
        });
        // Pressing Enter in the text field triggers Ok.
        pdbDialog.getRootPane().setDefaultButton(setButton);

        //Lay out the buttons from left to right.
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        buttonPane.add(setButton);
        buttonPane.add(cancelButton);
        buttonPane.add(saveButton);

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(tfp);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        mainPanel.add(buttonPane);
        mainPanel.add(Box.createVerticalGlue());

        pdbDialog.setContentPane(mainPanel);
        pdbDialog.pack();
    }

    /**
     * Shows a progress message while the stream is opened, marks the operation finished, reads the
     * stream through the handler, resets the view and refreshes. Any Throwable along the way is
     * caught and its message is shown in an error dialog.
     */
    private void loadPDBFromRCSB(String pdbId) {
        try {
            eventHandler.startOperation("Connecting to " + "http://www.rcsb.org" + "...");
            MolInputStream ms = MSpaceEasy.getMolInputStream(MSpaceEasy.getRCSBLink(pdbId, true));
            eventHandler.finishOperation();
            eventHandler.readPDB(ms);
            graphicScene.resetView();
            eventHandler.refresh();
            
        } catch (Throwable ex) {
            eventHandler.handleMyErrors(ex.getMessage(), "Error loading PDB file", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The chosen file is read later through invokeLater; unlike the molecule loaders, this method
     * leaves the cursor unchanged.
     */
    private void openPropertyMenuItemActionPerformed() {
        int returnVal = openPropertiesFC.showOpenDialog(graphicScene);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            final File file = openPropertiesFC.getSelectedFile();
            if (file == null) {
                return;
            }
            SwingUtilities.invokeLater(() -> {
                eventHandler.readPropertyFile(file.getPath());
            });
        }
    }

    /**
     * Saves the scene at its current size. The format is the selected ImageFilter's extension, or
     * png when another filter, such as the accept-all one, is selected.
     */
    private void saveImageMenuItemActionPerformed() {
        int returnVal = saveImageFC.showSaveDialog(graphicScene);
        graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (returnVal == JFileChooser.APPROVE_OPTION && saveImageFC.getSelectedFile() != null) {
            String ext = "png";
            if (saveImageFC.getFileFilter() instanceof ImageFilter) {
                ext = ((ImageFilter) saveImageFC.getFileFilter()).getExtension();
            }
            // NO_OPTION means the file exists and the user declined. The method then calls itself,
            // reopening the chooser until a new name is picked, an overwrite is accepted, or the
            // chooser is cancelled.
            if (confirmOverwrite(saveImageFC.getSelectedFile().getPath(), ext) == JOptionPane.NO_OPTION) {
                saveImageMenuItemActionPerformed();
                return;
            }
            // Anti-aliasing is forced on and the scene redrawn before capture. It then returns to
            // the state of the menu's checkbox.
            graphicScene.setAntialias(true);
            graphicScene.refresh();
            eventHandler.exportImage(saveImageFC.getSelectedFile().getPath(), ext);
            graphicScene.setAntialias(antialias.getState());
        }
        graphicScene.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void loadSurfaceMenuItemActionPerformed() {
    }

    /**
     * Compares against the action commands set in the constructor; any other command does nothing.
     */
    private void logActionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("LogCreate")) {
            eventHandler.startLog();
        } else if (e.getActionCommand().equals("LogClose")) {
            eventHandler.closeLog();
        } else if (e.getActionCommand().equals("LogOpen")) {
            eventHandler.processLog();
        } else if (e.getActionCommand().equals("LogSaveView")) {
            eventHandler.logCurrentView();
        }

    }

    /**
     * The confirmation is queued with invokeLater. Cancel is index 0, equal to YES_OPTION, so
     * components are removed for Close Components or any other non-zero result.
     */
    private void closeActionPerformed () {
        SwingUtilities.invokeLater(()-> {
            int n = JOptionPane.showOptionDialog(graphicScene, closeText, closeTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, closeOptions, closeOptions[1]);
            if (n != JOptionPane.YES_OPTION) {
                graphicScene.removeAllComponents();
                graphicScene.refresh();
            }
        });
    }

    /**
     * No is index 0, equal to YES_OPTION, so System.exit(0) runs for Yes or any other non-zero
     * result and ends the whole JVM.
     */
    private void exitActionPerformed() {
        int n = JOptionPane.showOptionDialog(graphicScene, exitText, exitTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, exitOptions, exitOptions[1]);
        if (n != JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    /**
     * The dialog instance comes from the constructor; it is only made visible here.
     */
    private void optionsMenuItemActionPerformed() {
        optionsDialog.setVisible(true);
    }

    /**
     * Copy, Cut and Paste are delegated to the scene's event handler; MSketch opens a sketcher
     * window.
     */
    private void editActionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("Copy")) {
            graphicScene.getEventHandler().copy();
        } else if (evt.getActionCommand().equals("Cut")) {
            graphicScene.getEventHandler().cut();
        } else if (evt.getActionCommand().equals("Paste")) {
            graphicScene.getEventHandler().paste();
        } else if (evt.getActionCommand().equals("MSketch")) {
            openMarvinSketch();
        }
    }

    /**
     * Opens a separate MarvinSketch window seeded with the selected molecules, and mirrors every
     * edit back into the scene as a new molecule component.
     */
    private void openMarvinSketch() {
        JFrame frame = new JFrame();
        frame.setTitle("MarvinSketch");
        MSpaceEasy.setIconImage(frame);


        final MSketchPane sp = new MSketchPane();

        frame.setContentPane(sp);


        // Moves the sketch pane's own menu bar onto the frame, so it appears where a top-level
        // window's menu bar normally goes.
        JMenuBar menubar = sp.getJMenuBar();
        sp.setJMenuBar(null);
        frame.setJMenuBar(menubar);


        // Each selected molecule is cloned and fused into one new Molecule for the sketcher; an
        // empty selection gives an empty Molecule.
        ArrayList molecules = eventHandler.getSelectedMolecules();
        Molecule mol = new Molecule();

        for (int i = 0; i < molecules.size(); i++) {
            mol.fuse(((Molecule) molecules.get(i)).clone());
        }
        sp.setMol(mol);

        // On each "mol" change (name compared ignoring case), the component this listener added
        // last is removed if it is still in the scene, and a new one is added from the current
        // sketch. mc belongs to this listener, so each sketcher window replaces only its own
        // result and leaves the molecules it started from in place.
        PropertyChangeListener pcl = new PropertyChangeListener() {

            MoleculeComponent mc = null;


            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("mol")) {

                    if (mc != null && graphicScene.containsComponent(mc)) {
                        graphicScene.removeComponent(mc);
                        graphicScene.getEventHandler().updateSelectionBar(mc);
                    }
                    mc = graphicScene.getEventHandler().setMoleculeWithoutChange(sp.getMol(), false);
                    SwingUtilities.invokeLater(graphicScene::refresh);
                }
            }
        };
        sp.addPropertyChangeListener(pcl);

        // Closing the sketcher only disposes of its frame; the last component it added stays in
        // the scene.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Re-selects the menu items from the scene's current draw properties. Label and anti-alias
     * items are not covered here.
     */
    public void setValues() {

        // Uses setSelected, which fires no ActionEvent, so re-selecting items here sends nothing
        // back to the scene. A group whose property is null keeps its current selection.
        setDrawTypeValues("Ligand", ligandDrawTypes);
        setDrawTypeValues("MacroMolecule", proteinDrawTypes);
        setDrawTypeValues("Water", waterDrawTypes);
        setDrawTypeValues("Ion", ionDrawTypes );
        setDrawTypeValues("PharmacophorePoint", phpDrawTypes );
        setDrawTypeValues("PharmacophoreArrow", phaDrawTypes );
        setDrawTypeValues("Surface", surfaceDrawTypes);
        setDrawTypeValues("SecondaryStructure", secondaryDrawTypes);

        setColorTypeValues("Ligand", ligandColorTypes);
        setColorTypeValues("MacroMolecule", proteinColorTypes);
        setColorTypeValues("Water", waterColorTypes);
        setColorTypeValues("Ion", ionColorTypes);
        setColorTypeValues("Surface", surfaceColorTypes);
        setColorTypeValues("SecondaryStructure", secondaryColorTypes);
        setDepthCue();
        setHydrogens();
        setQuality();    
    }

    /**
     * setState changes only the checkbox and fires no ActionEvent, so the scene is not told; it
     * mirrors a state the scene already has.
     */
    public void setDepthcue(boolean state) {
        depthcue.setState(state);
    }
    
    public void setAntialias(boolean state) {
        antialias.setState(state);
    }
    
    /**
     * Example: a stored Ligand.DrawType of "ballandstick" re-selects the item labelled "Ball and
     * Stick", because spaces are removed and case is ignored. If no label matches, the selection
     * is left as it was.
     */
    private void setDrawTypeValues(String componentType, ArrayList rbcontainer) {
        String drawType = graphicScene.getDrawProperty(componentType + ".DrawType");
        if (drawType == null) {
            return;
        }
        JRadioButtonMenuItem rb;
        String s;
        for (Iterator i = rbcontainer.iterator(); i.hasNext();) {
            rb = (JRadioButtonMenuItem) i.next();
            s = rb.getText().replace(" ", "");
            if (s.equalsIgnoreCase(drawType)) {
                rb.setSelected(true);
            }
        }
    }

    /**
     * Same matching as setDrawTypeValues against the ".ColorType" property: spaces are removed and
     * case is ignored.
     */
    private void setColorTypeValues(String componentType, ArrayList rbcontainer) {
        String colorType = graphicScene.getDrawProperty(componentType + ".ColorType");
        if (colorType == null) {
            return;
        }
        JRadioButtonMenuItem rb;
        String s;
        for (Iterator i = rbcontainer.iterator(); i.hasNext();) {
            rb = (JRadioButtonMenuItem) i.next();
            s = rb.getText().replaceAll(" ", "");
            if (s.equalsIgnoreCase(colorType)) {
                rb.setSelected(true);
            }
        }
    }

    /**
     * A missing Depthcue property leaves the checkbox as it is; any value other than "true"
     * unchecks it.
     */
    private void setDepthCue() {
        String dc = graphicScene.getDrawProperty("Depthcue");
        if (dc == null) {
            return;
        }
        depthcue.setSelected(Boolean.parseBoolean(dc));

    }

    /**
     * Each of the six toggles is read from its own property and left unchanged when that property
     * is null.
     */
    private void setHydrogens() {
        String value;

        value = graphicScene.getDrawProperty("Ligand.Hydrogens");
        if (value != null) {
            addHys.setSelected(Boolean.parseBoolean(value));
        }
        value = graphicScene.getDrawProperty("Ligand.LonePairs");
        if (value != null) {
            addLps.setSelected(Boolean.parseBoolean(value));
        }
        value = graphicScene.getDrawProperty("MacroMolecule.Hydrogens");
        if (value != null) {
            praddHys.setSelected(Boolean.parseBoolean(value));
        }
        value = graphicScene.getDrawProperty("MacroMolecule.LonePairs");
        if (value != null) {
            praddLps.setSelected(Boolean.parseBoolean(value));
        }
        value = graphicScene.getDrawProperty("Water.Hydrogens");
        if (value != null) {
            waddHys.setSelected(Boolean.parseBoolean(value));
        }
        value = graphicScene.getDrawProperty("Water.LonePairs");
        if (value != null) {
            waddLps.setSelected(Boolean.parseBoolean(value));
        }
    }
    /**
     * Values are compared ignoring case; an unknown value leaves the current quality selection in
     * place.
     */
    private void setQuality(){
        String quality = graphicScene.getDrawProperty("Quality");
        if (quality == null) {
            return;
        }
        if (quality.equalsIgnoreCase("Low")){
            lowMenuItem.setSelected(true);
        }else if(quality.equalsIgnoreCase("Medium")){
            mediumMenuItem.setSelected(true);
        }else if(quality.equalsIgnoreCase("High")){
            highMenuItem.setSelected(true);
        }
    }

    // returns 0 to overwrite, 1 if the user declined, 2 if the file does not exist
    private int confirmOverwrite(String fileName, String format) {
        // The extension is appended when the name ends with neither its lower- nor upper-case
        // form: "shot" with png is checked as shot.png, and "shot.PNG" as given, but "shot.Png"
        // becomes shot.Png.png.
        if (!fileName.endsWith("." + format) && !fileName.endsWith("." + format.toUpperCase())) {
            fileName = fileName + "." + format;
        }
        File f = new File(fileName);
        if (f.exists()) {
            int answer = JOptionPane.showConfirmDialog(graphicScene,
                    "File " + f.getName() + " exists. Overwrite?",
                    "File exists",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            // Yes maps to OK_OPTION (0); No or a closed dialog maps to NO_OPTION (1), which makes
            // the callers reopen their chooser.
            return (answer == JOptionPane.YES_OPTION) ? JOptionPane.OK_OPTION : JOptionPane.NO_OPTION;
        } else {
            return JOptionPane.CANCEL_OPTION;
        }
    }

    /**
     * The action command doubles as the property key, for example Label.BackgroundColor. A missing
     * value starts the chooser at black, and a stored one is parsed by Color.decode, which reads
     * forms such as #RRGGBB. Cancelling returns null and changes nothing.
     */
    private void labelColorActionPerformed(final java.awt.event.ActionEvent e) {
        String cs = graphicScene.getDrawProperty(e.getActionCommand());
        Color col = (cs == null) ? Color.black : Color.decode(cs);
        Color newColor = JColorChooser.showDialog(graphicScene, "Choose Color", col);
        if (newColor != null) {
            graphicScene.processEvent(e.getActionCommand(), Colors.toHexString(newColor));
        }
    }

    /**
     * Dispatch is by the identity of the event source, and the first match wins. Items wired to
     * lambdas never reach this method. Export image... builds a new dialog each time, so it starts
     * at the scene's current size.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == openMenuItem) {
            openMenuItemActionPerformed();
        } else if (source == openPDBMenuItem) {
            openPDBActionPerformed();
        } else if (source == openPropertyMenuItem) {
            openPropertyMenuItemActionPerformed();
        } else if (source == newMenuItem) {
            newMenuItemActionPerformed();
        } else if (source == saveImageMenuItem) {
            saveImageMenuItemActionPerformed();
        } else if (source == exportImageMenuItem) {
            ExportImageDialog eid = new ExportImageDialog();
            eid.setVisible(true);
        }else if (source == optionsMenuItem) {
            optionsMenuItemActionPerformed();
        } else if (source == loadSMenuItem) {
            loadSurfaceMenuItemActionPerformed();
        } else if (source == closeMenuItem) {//CLOSE SHOULD NOT CLOSE MARVINSPACE; DELETES ALL COMPONENTS
            closeActionPerformed();
        } else if (source == exitMenuItem) {
            exitActionPerformed();
        } else if (source == antialias) {
            antialiasActionPerformed();
        } else if (source == depthcue) {
            depthcueActionPerformed();
        } else if (source == copyMenuItem
                || source == cutMenuItem
                || source == pasteMenuItem
                || source == sketchMenuItem) {
            editActionPerformed(e);
        } else if (source == logCreate
                || source == logClose
                || source == logOpen
                || source == logSaveView) {
            logActionPerformed(e);
        } else if (source == labelBackgroundColor
                || source == labelForegroundColor
                || source == labelBorderColor) {
            labelColorActionPerformed(e);
        }
    }

    /**
     * Keeps the three hydrogen checkboxes in step with changes made elsewhere. value must be a
     * String, and parseBoolean treats anything other than "true" as false. setState fires no
     * ActionEvent, so the update does not send the property back. Other event IDs are ignored, and
     * null is always returned.
     */
    @Override
    public Object callback(String eventID, Object value) {
        if (Objects.equals(eventID, "Ligand.Hydrogens")) {
            boolean boolValue = Boolean.parseBoolean((String) value);
            if (addHys.getState() != boolValue) {
                addHys.setState(boolValue);
            }
        } else if (Objects.equals(eventID, "MacroMolecule.Hydrogens")) {
            boolean boolValue = Boolean.parseBoolean((String) value);
            if (praddHys.getState() != boolValue) {
                praddHys.setState(boolValue);
            }
        } else if (Objects.equals(eventID, "Water.Hydrogens")) {
            boolean boolValue = Boolean.parseBoolean((String) value);
            if (waddHys.getState() != boolValue) {
                waddHys.setState(boolValue);
            }
        }
        return null;
    }

    /**
     * Filter for one image extension. Both image save paths read getExtension() from the selected
     * filter to choose the output format.
     */
    private static class ImageFilter extends FileFilter {

        String ext;

        ImageFilter(String ext) {
            this.ext = ext;
        }

        /**
         * Directories pass so the user can navigate; a file passes when its extension equals ext,
         * ignoring case.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                return extension.equalsIgnoreCase(ext);
            }
            return false;
        }

        public String getExtension() {
            return ext;
        }

        /**
         * Example: "scene.PNG" gives png. ".png" (dot at index 0) and "scene." (dot last) give
         * null, so accept rejects such names.
         */
        public String getExtension(File f) {
            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 && i < s.length() - 1) {
                extension = s.substring(i + 1).toLowerCase();
            }
            return extension;
        }

        //The description of this filter
        public String getDescription() {
            // For example, jpg gives the description "JPG Image".
            return ext.toUpperCase() + " Image";
        }
    }

    /**
     * Modal dialog in which the user picks the output size; on Ok it asks for a file and exports
     * at that size. width and height start at the scene's size when the dialog is created, and
     * they are the values used for the export.
     */
    private class ExportImageDialog extends MSpaceDialog {
        JFormattedTextField wField;
        JFormattedTextField hField;
        JRadioButtonMenuItem s0, s1, s2, s3, s4, s5, s6, s7;
        JFileChooser fc;
        PropertyChangeListener pcl;
        ActionListener al;
        /**
         * These initialisers run after the super constructor and before the constructor body, so
         * the scene size is already stored when createGUI fills the fields.
         */
        int width = graphicScene.getWidth();
        int height = graphicScene.getHeight();

        ExportImageDialog() {
            super(graphicScene, "Export image", true);
            fc = new JFileChooser();
            createGUI();
            // Set after createGUI. The last call leaves png current, while tga is the fallback in
            // exportImageMenuItemActionPerformed when another filter is selected.
            fc.setFileFilter(new ImageFilter("tga"));
            fc.setFileFilter(new ImageFilter("bmp"));
            fc.setFileFilter(new ImageFilter("jpg"));
            fc.setFileFilter(new ImageFilter("png"));
        }

        private void createGUI() {
            // Listens to every property of both fields, not only "value". While the fields are
            // disabled it does nothing, so preset sizes are kept. Once they are enabled it reads
            // both fields; for example, enabling them for Custom fires an "enabled" change that
            // loads whatever the fields hold.
            pcl = (PropertyChangeEvent evt) -> {
                if (!wField.isEnabled()) {
                    return;
                }
                width = ((Number) wField.getValue()).intValue();
                height = ((Number) hField.getValue()).intValue();
            };

            // Each size choice first disables the fields. Presets set width and height directly,
            // and Custom (s7, the else branch) re-enables the fields; the presets do not write
            // into them.
            al = (ActionEvent evt) -> {
                Object s = evt.getSource();
                wField.setEnabled(false);
                hField.setEnabled(false);
                if (s == s0) {
                    width = graphicScene.getWidth();
                    height = graphicScene.getHeight();
                } else if (s == s1) {
                    width = 320;
                    height = 240;
                } else if (s == s2) {
                    width = 640;
                    height = 480;
                } else if (s == s3) {
                    width = 1024;
                    height = 768;
                } else if (s == s4) {
                    width = 1280;
                    height = 960;
                } else if (s == s5) {
                    width = 2000;
                    height = 1500;
                } else if (s == s6) {
                    width = 3200;
                    height = 2400;
                } else {
                    wField.setEnabled(true);
                    hField.setEnabled(true);
                }
            };

            // Current size starts selected, matching the scene size copied into width and height
            // at creation.
            s0 = new JRadioButtonMenuItem("Current size", true);
            s1 = new JRadioButtonMenuItem("320 x 240");
            s2 = new JRadioButtonMenuItem("640 x 480");
            s3 = new JRadioButtonMenuItem("1024 x 768");
            s4 = new JRadioButtonMenuItem("1280 x 960");
            s5 = new JRadioButtonMenuItem("2000 x 1500");
            s6 = new JRadioButtonMenuItem("3200 x 2400");
            s7 = new JRadioButtonMenuItem("Custom");
            s0.addActionListener(al);
            s1.addActionListener(al);
            s2.addActionListener(al);
            s3.addActionListener(al);
            s4.addActionListener(al);
            s5.addActionListener(al);
            s6.addActionListener(al);
            s7.addActionListener(al);

            ButtonGroup bg = new ButtonGroup();
            bg.add(s0);
            bg.add(s1);
            bg.add(s2);
            bg.add(s3);
            bg.add(s4);
            bg.add(s5);
            bg.add(s6);
            bg.add(s7);

            Dimension textFieldSize = new Dimension(40, 20);
            JLabel wLabel = new JLabel("Width (pixels)");
            // setValue with an int stores an Integer, so the Number cast in pcl holds for the
            // initial value.
            wField = new JFormattedTextField();
            wField.setValue(width);
            wField.setHorizontalAlignment(JTextField.RIGHT);
            wField.setMaximumSize(textFieldSize);
            wField.setPreferredSize(textFieldSize);
            wField.setEnabled(false);
            wField.addPropertyChangeListener(pcl);

            JPanel wp = new JPanel();
            wp.setLayout(new BoxLayout(wp, BoxLayout.X_AXIS));
            wp.setAlignmentY(Component.TOP_ALIGNMENT);
            wp.add(Box.createRigidArea(new Dimension(20, 0)));
            wp.add(wLabel);
            wp.add(Box.createRigidArea(new Dimension(20, 0)));
            wp.add(wField);

            JLabel hLabel = new JLabel("Height (pixels)");
            hField = new JFormattedTextField();
            hField.setValue(height);
            hField.setHorizontalAlignment(JTextField.RIGHT);
            hField.setMaximumSize(textFieldSize);
            hField.setPreferredSize(textFieldSize);
            hField.setEnabled(false);
            hField.addPropertyChangeListener(pcl);

            JPanel hp = new JPanel();
            hp.setLayout(new BoxLayout(hp, BoxLayout.X_AXIS));
            hp.setAlignmentY(Component.TOP_ALIGNMENT);
            hp.add(Box.createRigidArea(new Dimension(20, 0)));
            hp.add(hLabel);
            hp.add(Box.createRigidArea(new Dimension(20, 0)));
            hp.add(hField);

            JPanel rYPanel = new JPanel();
            rYPanel.setLayout(new BoxLayout(rYPanel, BoxLayout.Y_AXIS));
            rYPanel.add(s0);
            rYPanel.add(s1);
            rYPanel.add(s2);
            rYPanel.add(s3);
            rYPanel.add(s4);
            rYPanel.add(s5);
            rYPanel.add(s6);
            rYPanel.add(s7);
            rYPanel.setMinimumSize(new Dimension(160, 140));

            JPanel rXPanel = new JPanel();
            rXPanel.setLayout(new BoxLayout(rXPanel, BoxLayout.X_AXIS));
            rXPanel.add(Box.createHorizontalGlue());
            rXPanel.add(rYPanel);
            rXPanel.add(Box.createHorizontalGlue());

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(Box.createVerticalGlue());
            panel.add(Box.createRigidArea(new Dimension(0, 10)));
            panel.add(rXPanel);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
            panel.add(wp);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
            panel.add(hp);
            panel.add(Box.createRigidArea(new Dimension(0, 10)));
            panel.add(createButtonPane());
            panel.add(Box.createRigidArea(new Dimension(0, 10)));
            panel.add(Box.createVerticalGlue());
            panel.setPreferredSize(new Dimension(250, 250));

            getContentPane().add(panel);
            pack();
        }

        /**
         * Ok and Cancel share a row; both hide and dispose of the dialog, and only Ok exports.
         */
        private JPanel createButtonPane() {
            //Create some buttons.
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(evt-> {
                setVisible(false);
                dispose();
            });

            JButton setButton = new JButton("Ok");
            // Hides the dialog, runs the save chooser, queues the export, then disposes of the
            // dialog. The queued task reads width, height and fc after disposal; the object's
            // fields still hold their values.
            setButton.addActionListener(evt-> {
                setVisible(false);
                exportImageMenuItemActionPerformed();
                dispose();
            });
            setButton.setActionCommand("Ok");
            getRootPane().setDefaultButton(setButton);

            //Lay out the buttons from left to right.
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(setButton);
            buttonPane.add(Box.createRigidArea(new Dimension(20, 0)));
            buttonPane.add(cancelButton);
            buttonPane.add(Box.createHorizontalGlue());

            return buttonPane;
        }

        /**
         * tga is used when the selected filter is not an ImageFilter. As in
         * saveImageMenuItemActionPerformed, a declined overwrite reopens the chooser by recursion.
         */
        private void exportImageMenuItemActionPerformed() {
            int returnVal = fc.showSaveDialog(graphicScene);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                if (fc.getSelectedFile() == null) {
                    return;
                }
                String ext = "tga";
                if (fc.getFileFilter() instanceof ImageFilter) {
                    ext = ((ImageFilter) fc.getFileFilter()).getExtension();
                }
                if (confirmOverwrite(fc.getSelectedFile().getPath(), ext) == JOptionPane.NO_OPTION) {
                    exportImageMenuItemActionPerformed();
                    return;
                }
                // ext is copied into an effectively final local so the lambda can capture it,
                // whereas width and height are read from the dialog when the task runs.
                String extension = ext;
                SwingUtilities.invokeLater(()-> {
                    eventHandler.exportImage(fc.getSelectedFile().getPath(), width, height, extension);
                });
            }
        }

    }

    /**
     * Called from the constructor before the radio menus and their lists exist. The lambdas read
     * the list fields only when an event arrives, and by then the constructor has assigned them.
     */
    private void createActionListeners(){
        // The first list that contains the source decides the property prefix, and the item's
        // action command becomes the value; for example, a ligand item sends Ligand.DrawType. A
        // source in no list sends nothing but still triggers the refresh.
        drawTypeActionListener = e-> {
            Object source = e.getSource();
            if (ligandDrawTypes.contains(source)) {
                graphicScene.processEvent("Ligand.DrawType", e.getActionCommand());
            } else if (proteinDrawTypes.contains(source)) {
                graphicScene.processEvent("MacroMolecule.DrawType", e.getActionCommand());
            } else if (waterDrawTypes.contains(source)) {
                graphicScene.processEvent("Water.DrawType", e.getActionCommand());
            } else if (ionDrawTypes.contains(source)) {
                graphicScene.processEvent("Ion.DrawType", e.getActionCommand());
            } else if ( phpDrawTypes.contains(source) ) {
                graphicScene.processEvent("PharmacophorePoint.DrawType", e.getActionCommand());
            } else if ( phaDrawTypes.contains(source) ) {
                graphicScene.processEvent("PharmacophoreArrow.DrawType", e.getActionCommand());
            } else if (surfaceDrawTypes.contains(source)) {
                graphicScene.processEvent("Surface.DrawType", e.getActionCommand());
            } else if (secondaryDrawTypes.contains(source)) {
                graphicScene.processEvent("SecondaryStructure.DrawType", e.getActionCommand());
            }
            graphicScene.refresh();
        };

        // Same lookup for colour types. There are no pharmacophore colour groups, so six lists are
        // checked.
        colorTypeActionListener = e -> {
            Object source = e.getSource();
            if (ligandColorTypes.contains(source)) {
                graphicScene.processEvent("Ligand.ColorType", e.getActionCommand());
            } else if (proteinColorTypes.contains(source)) {
                graphicScene.processEvent("MacroMolecule.ColorType", e.getActionCommand());
            } else if (waterColorTypes.contains(source)) {
                graphicScene.processEvent("Water.ColorType", e.getActionCommand());
            } else if (ionColorTypes.contains(source)) {
                graphicScene.processEvent("Ion.ColorType", e.getActionCommand());
            } else if (surfaceColorTypes.contains(source)) {
                graphicScene.processEvent("Surface.ColorType", e.getActionCommand());
            } else if (secondaryColorTypes.contains(source)) {
                graphicScene.processEvent("SecondaryStructure.ColorType", e.getActionCommand());
            }
            graphicScene.refresh();
        };

    }

}
