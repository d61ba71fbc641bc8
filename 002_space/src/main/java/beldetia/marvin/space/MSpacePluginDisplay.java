/*
 * Builds a dialog that shows each molecule twice in a 3D scene: one copy carries per-atom value
 * labels and the other carries a computed surface colored by the same values. The setters store
 * the molecules, the per-molecule result lists, the texts, the precision and the palette name;
 * these must be set before getMSpaceDialog. That call creates the scene and the dialog, then init
 * fills the scene and builds a popup menu whose items change scene properties. The inner
 * LabelColorListener keeps the label color mode and recolors labels from the stored labelColors
 * rows.
 */
package beldetia.marvin.space;

import beldetia.marvin.space.monitor.Label;
import beldetia.marvin.space.util.Palette;
import beldetia.marvin.util.ColorPaletteUtil;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Each getMSpaceDialog call replaces the dialog, scene, label and color fields, so one instance
 * backs one live dialog at a time.
 */
@SuppressWarnings("rawtypes")
@Deprecated
public class MSpacePluginDisplay {
    
	/**
	 * Copied onto the dialog in getMSpaceDialog, so changes made after that call do not reach the
	 * open dialog.
	 */
	String title = "MarvinSpace";
	
	/**
	 * Null until getMSpaceDialog runs createDialog.
	 */
	JDialog dialog = null;
	
	/**
	 * Outer list indexed by molecule; entry i is a list of Numbers that feeds createAtomLabels,
	 * setAtomPropertyList and colorLabels for molecule i.
	 */
	private ArrayList resultValues;
    private Molecule[] mols;
    private String[] propertyTexts; // additional text on the gui
    private int precision = 2; // for displaying property values
    /**
     * Looked up by name through ColorPaletteUtil.getBuiltInPaletteId, and used to preselect the
     * matching item in the Palette menu.
     */
    private String palette = null;
    private boolean displayLabelOnlyOnHeavyAtoms = false;
    /**
     * Indexed by molecule; an entry is null where computeSurface returned null, and
     * updateLabelColors skips it.
     */
    private MolecularSurfaceComponent[] surfComponents;
    /**
     * One whole-molecule text label per molecule that has a property text; only
     * colorMolecularLabels recolors them after creation.
     */
    private ArrayList molecularLabels;
    private Label[][] labels; // molecular property labels
    /**
     * labelColors[i][j] holds the RGB floats for labels[i][j]; a row stays null when molecule i
     * got no coloring.
     */
    private float[][][] labelColors;
    /**
     * One shared instance, so the mode flags set from the Label menu also govern colors applied by
     * colorLabels after a palette change.
     */
    private final LabelColorListener lcl = new LabelColorListener();
	
	/**
	 * Created anew by each getMSpaceDialog; the menu listeners and the dispose overrides all refer
	 * to it.
	 */
	MSpaceEasy mspace;
	
	boolean verbose = false;
	
	public MSpacePluginDisplay(){
		
	}
	
	/**
	 * Gets the title of the dialog.
	 */
	public String getTitle() {
		return title;
	}
	
    /**
     * Sets the title of the dialog.
     */
	public void setTitle(String title) {
		this.title = title;
	}
	
    /**
     * Gets the molecules to be displayed.
     */
	public Molecule[] getMolecules() {
		return mols;
	}
	
    /**
     * Sets the molecules to be displayed.
     */
	public void setMolecules(Molecule[] mols) {
		this.mols = mols;
	}
	
	/**
	 * Returns the copy stored by setResultValues, not the caller's list.
	 */
	public ArrayList getResultValues() {
        return resultValues;
    }

    public void setResultValues(ArrayList resultValues) {
        // The copy is shallow: the outer list is new but the per-molecule lists are shared with
        // the caller. A null argument throws here.
        this.resultValues = new ArrayList(resultValues);
    }
    
    public int getPrecision() {
        return precision;
    }


    /**
     * Read only while labels are built in init, so it must be set before getMSpaceDialog.
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getPalette() {
        return palette;
    }

    public void setPalette(String palette) {
        this.palette = palette;
    }

    
    /**
     * Additional text on each molecule
     */
    public String[] getPropertyTexts() {
        return propertyTexts;
    }

    /**
     * Additional text on each molecule
     */
    public void setPropertyTexts(String[] propertyTexts) {
        this.propertyTexts = propertyTexts;
    }
    
    /**
     * Set this to true if you only want to show labels on heavy atoms.
     * By default labels are displayed on hydrogen, too.
     */
    public void setDisplayLabelOnlyOnHeavyAtoms(boolean displayLabelOnlyOnHeavyAtoms) {
        // Read only once in init as a scene draw property; a change after the dialog is built does
        // not reach it.
        this.displayLabelOnlyOnHeavyAtoms = displayLabelOnlyOnHeavyAtoms;
    }

	/**
	 * Gives a non-modal dialog.
	 */
	public Dialog getMSpaceDialog(Component parent) throws Exception {
		// The parent only decides the owner window.
		return getMSpaceDialog(parent, Color.black);
	}
	
	/**
	 * Gives a non-modal dialog.
	 */
	public Dialog getMSpaceDialog() throws Exception {
		return getMSpaceDialog(null, Color.black);
	}

	/**
	 * Gives a non-modal dialog.
	 */
	public JDialog getMSpaceDialog(Color bgcolor) throws Exception {
		return getMSpaceDialog(null, bgcolor);
	}

	/**
	 * Gives a non-modal dialog.
	 */
	public JDialog getMSpaceDialog(Component parent, Color bgcolor) throws Exception {
		// mols must be set first, since its length sizes the scene and a null array throws here.
		mspace = new MSpaceEasy(mols.length, 2);
		mspace.setVerbose(verbose);
        // The dialog must exist before init adds the canvas to its content pane. pack comes last
        // so it sees the size set in init.
        createDialog(parent);
        dialog.setTitle(title);
		init(bgcolor);
		dialog.pack();
		return dialog;
	}
    
    private void createDialog(Component parent) {
        // A Dialog ancestor is preferred over a Frame ancestor. With a null parent neither is
        // found and a dialog without an owner is made.
        Dialog parentDialog = (Dialog)SwingUtilities.getAncestorOfClass(Dialog.class, parent);
        if (parentDialog != null) {
            // All three variants override dispose to clear the scene components before the window
            // goes; init sets DISPOSE_ON_CLOSE, so closing the window runs this.
            dialog = new JDialog(parentDialog) {
                @Override
                public void dispose() {
                    mspace.removeAllComponents();
                    super.dispose();
                }
            };
        }
        else {
            Frame parentFrame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
            if (parentFrame != null) {
                dialog = new JDialog(parentFrame) {
                    @Override
                    public void dispose() {
                        mspace.removeAllComponents();
                        super.dispose();
                    }
                };
            }
            else {
                dialog = new JDialog() {
                    @Override
                    public void dispose() {
                        mspace.removeAllComponents();
                        super.dispose();
                    }
                };
            }
        }
    }
    
	private void init( Color bgcolor) throws Exception {
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mspace.addCanvas(dialog.getContentPane());
        mspace.setSize(800, 600);
        mspace.getGraphicScene().setBackgroundColor(bgcolor);
        // The flag is passed as the string "true" or "false".
        mspace.getGraphicScene().setDrawProperty("Label.OnlyOnHeavyAtoms",
                Boolean.toString(displayLabelOnlyOnHeavyAtoms));
        mspace.setProperty("SynchronousMode", "true");
        mspace.setProperty("Label.Draw2D", "true");
        // White here matches the preselected White label item and the listener's default
        // baseColorWhite.
        mspace.setProperty("Label.BackgroundColor", "#ffffff"); // white
        // Small matches the preselected Small size item.
        mspace.setProperty("Label.Size", "small");
        MoleculeComponent[] molComponents = new MoleculeComponent[mols.length];
        surfComponents = new MolecularSurfaceComponent[mols.length];
        labels = new Label[mols.length][];
        molecularLabels = new ArrayList();        
        for (int i=0; i<mols.length; ++i) {
            // The molecule is added twice. The copy in slot i*2 gets the value labels and the copy
            // in slot i*2+1 gets the surface in the next loop.
            MoleculeComponent mc = mspace.addMoleculeTo(mols[i], i*2);
            // May store null when no result list exists for molecule i; the label color loops in
            // LabelColorListener pass over such rows.
            labels[i] = createPluginResultLabels(i, mc);
            molComponents[i] = mspace.addMoleculeTo(mols[i], i*2+1);
        }
        // Set after the molecules are added; this matches the checked Hydrogens menu item.
        mspace.setProperty("Ligand.Hydrogens", "true");
        
        // Rows are filled only in the coloring branch below.
        labelColors = new float[molComponents.length][][];
        for (int i=0; i<molComponents.length; ++i) {
            MolecularSurfaceComponent msc = mspace.computeSurface(molComponents[i]);
            surfComponents[i] = msc;
            // Coloring is applied only when a surface was computed and molecule i has a non-empty
            // result list. Otherwise labelColors[i] stays null and colorLabels() in the listener
            // passes over that row. resultValues must be set before this point, or size() throws.
            if (msc != null && resultValues.size() > i && ((ArrayList)resultValues.get(i)).size() > 0) {
                msc.setPalette(ColorPaletteUtil.getBuiltInPaletteId(palette));
                msc.setAtomPropertyList((ArrayList)resultValues.get(i));
            	msc.setDrawProperty("Surface.ColorType", "AtomProperty");
                labelColors[i] = colorLabels(labels[i], (ArrayList)resultValues.get(i), msc.getPalette());
            }
        }    
        // The menu is built after coloring, and refresh redraws the scene with the surfaces and
        // labels in place.
        createMSpacePopupMenu();
        mspace.refresh();        
	}
	
    /**
     * Same condition as in init. It re-reads each surface's current palette and recomputes that
     * molecule's label colors. colorLabels also applies them through lcl, so a palette change
     * reaches labels unless monochrome is on.
     */
    private void updateLabelColors() throws Exception {
        for (int i=0; i<surfComponents.length; ++i) {
            MolecularSurfaceComponent msc = surfComponents[i];
            if (msc != null && resultValues.size() > i && ((ArrayList)resultValues.get(i)).size() > 0) {
                labelColors[i] = colorLabels(labels[i], (ArrayList)resultValues.get(i), msc.getPalette());
            }
        }
    }
    
    /**
     * Dispatches a getter by its name string. Unknown names give null. A failure in
     * getMSpaceDialog is printed and also gives null.
     */
    private Object get(String method, Object arg) {
        if (method.equals("getMSpaceDialog")) {
            try {
                return this.getMSpaceDialog((Component)arg);
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else if (method.equals("getTitle")) {
            return this.getTitle();
        }
        else if (method.equals("getMolecules")) {
            return this.getMolecules();
        }
        else if (method.equals("getResultValues")) {
            return this.getResultValues();
        }
        else if (method.equals("getPrecision")) {
            return this.getPrecision();
        }
        else if (method.equals("getPalette")) {
            return this.getPalette();
        }
        else if (method.equals("getPropertyTexts")) {
            return this.getPropertyTexts();
        }
        return null;
    }
    
    /**
     * Dispatches a setter by its name string and ignores unknown names. An argument of the wrong
     * type throws ClassCastException, and a null Integer or Boolean throws when unboxed.
     */
    private void set(String method, Object arg) {
        if (method.equals("setTitle")) {
            this.setTitle((String)arg);
        }
        else if (method.equals("setMolecules")) {
            this.setMolecules((Molecule[])arg);
        }
        else if (method.equals("setResultValues")) {
            this.setResultValues((ArrayList)arg);
        }
        else if (method.equals("setPrecision")) {
            this.setPrecision((Integer)arg);
        }
        else if (method.equals("setPalette")) {
            this.setPalette((String)arg);
        }
        else if (method.equals("setPropertyTexts")) {
            this.setPropertyTexts((String[])arg);
        }
        else if (method.equals("setDisplayLabelOnlyOnHeavyAtoms")) {
            this.setDisplayLabelOnlyOnHeavyAtoms((Boolean)arg);
        }
    }
    
    /**
     * Builds the atom labels for molecule i from its result list. It returns null when there is no
     * list for i or createAtomLabels gives none, and then no molecular label is made either.
     * propertyTexts, when set, needs an entry for each molecule index.
     */
    private Label[] createPluginResultLabels(int i, MoleculeComponent mc) throws Exception {
        if (resultValues != null && resultValues.size() > i) {
            Label[] labels = mspace.getEventHandler().createAtomLabels(mc, (ArrayList)resultValues.get(i), precision);
            if (labels == null) return null;
            
            // Empty slots, atoms that got no label, are passed over.
            for (int j=0; j<labels.length; ++j) {
                if (labels[j] == null) continue;
                labels[j].setBorderColorMode(3);
            }
            
            // label for the molecule
            float[] position = new float[] {10f, 20f};
            if (propertyTexts == null) return labels;
            String text = propertyTexts[i];
            if (text == null) return labels;
           
            Label label = mspace.getEventHandler().createLabel(text, position);
            molecularLabels.add(label);
            // The molecular label ignores global draw properties, so it keeps the fixed
            // black-on-white style set below. colorMolecularLabels() is the only other place
            // that changes it.
            label.ignoreDrawProperties(true);
            label.setBorderColorMode(0);
            label.setBackgroundColor(Color.white);
            label.setForegroundColor(Color.black);
            return labels;
        }
        return null;
    }
    
	/**
	 * Returns one color row per label slot. For example, three slots with slot 1 empty give rows
	 * rgb0, {0,0,0} and rgb2.
	 */
	private float[][] colorLabels(Label[] labels, ArrayList resultValues, Palette palette) throws Exception {
        // Each row defaults to black {0,0,0}. Rows of empty label slots keep that default; the
        // listener passes over those slots.
        float[][] labelColors = new float[labels.length][3];
        for (int i=0; i<labels.length; ++i) {
            if (labels[i] == null) continue;
            // The i-th result value must be a Number and is mapped through the palette. For
            // example, a value at the palette's low end gives its first color. The result list
            // needs an entry for each label.
            float[] rgb = palette.getColor(((Number)resultValues.get(i)).doubleValue());
            labelColors[i] = rgb;
            // Applying through lcl.color keeps the current mode: inverted colors the background,
            // and monochrome leaves the label unchanged.
            lcl.color(labels[i], new Color(rgb[0], rgb[1], rgb[2]));
        }
        return labelColors;
    }
    
    /**
     * Each menu item's action command is the value written to a scene property. The property name
     * is bound when the listener is attached below.
     */
    private void createMSpacePopupMenu(){
        final JPopupMenu popup = new JPopupMenu();
        // Lightweight popups can be hidden behind heavyweight components, so this popup and each
        // submenu popup use heavyweight windows.
        popup.setLightWeightPopupEnabled(false);
    
        final JMenuItem bestFit = new JMenuItem("Best fit");
        bestFit.setActionCommand("resetAll");
        
        JMenu label = new JMenu("Label");
        label.getPopupMenu().setLightWeightPopupEnabled(false);
        JCheckBoxMenuItem draw2d = new JCheckBoxMenuItem("Draw2D");
        draw2d.setActionCommand("Label.Draw2D");
        // These preselections match the state set in init: Draw2D on and Small size. The White and
        // Colored Foreground items match the listener defaults.
        draw2d.setState(true);
        JRadioButtonMenuItem smallMenuItem = new JRadioButtonMenuItem("Small");
        smallMenuItem.setActionCommand("Small");
        smallMenuItem.setSelected(true);
        JRadioButtonMenuItem medMenuItem = new JRadioButtonMenuItem("Medium");
        medMenuItem.setActionCommand("Medium");
        JRadioButtonMenuItem largeMenuItem = new JRadioButtonMenuItem("Large");
        largeMenuItem.setActionCommand("Large");
        JRadioButtonMenuItem whiteMI = new JRadioButtonMenuItem("White");
        // The command equals LabelColorListener's whiteString, which is how the listener
        // recognizes it; blackMI likewise uses blackString.
        whiteMI.setActionCommand("#ffffff");
        whiteMI.setSelected(true);
        JRadioButtonMenuItem blackMI = new JRadioButtonMenuItem("Black");
        blackMI.setActionCommand("#000000");
        JRadioButtonMenuItem monoMI = new JRadioButtonMenuItem("Monochrome");
        monoMI.setActionCommand("Monochrome");
        JRadioButtonMenuItem colorMI = new JRadioButtonMenuItem("Colored Foreground");
        colorMI.setActionCommand("ColoredForeground");
        colorMI.setSelected(true);
        JRadioButtonMenuItem color2MI = new JRadioButtonMenuItem("Colored Background");
        color2MI.setActionCommand("ColoredBackground");
        
        JMenu mol = new JMenu("Molecule");
        mol.getPopupMenu().setLightWeightPopupEnabled(false);
    
        JRadioButtonMenuItem wireMenuItem = new JRadioButtonMenuItem("Wire");
        wireMenuItem.setActionCommand("Wire");
        
        JRadioButtonMenuItem ballMenuItem = new JRadioButtonMenuItem("Ball");
        ballMenuItem.setActionCommand("Ball");
        
        JRadioButtonMenuItem stickMenuItem = new JRadioButtonMenuItem("Stick");
        stickMenuItem.setActionCommand("Stick");
        
        JRadioButtonMenuItem ballAndWireMenuItem = new JRadioButtonMenuItem("Ball and wire");
        ballAndWireMenuItem.setActionCommand("BallAndWire");
        
        JRadioButtonMenuItem ballAndStickMenuItem = new JRadioButtonMenuItem("Ball and stick");
        ballAndStickMenuItem.setSelected(true);
        ballAndStickMenuItem.setActionCommand("BallAndStick");
      
        JRadioButtonMenuItem spacefillMenuItem = new JRadioButtonMenuItem("Spacefill");
        spacefillMenuItem.setActionCommand("Spacefill");
    
        JCheckBoxMenuItem hyd = new JCheckBoxMenuItem("Hydrogens");
        hyd.setActionCommand("Ligand.Hydrogens");
        hyd.setState(true);
    
        JMenu surface = new JMenu("Surface");
        surface.getPopupMenu().setLightWeightPopupEnabled(false);
    
        JRadioButtonMenuItem dottedMenuItem = new JRadioButtonMenuItem("Dot");
        dottedMenuItem.setActionCommand("Dot");
        
        JRadioButtonMenuItem meshMenuItem = new JRadioButtonMenuItem("Mesh");
        meshMenuItem.setActionCommand("Mesh");
        
        JRadioButtonMenuItem filledMenuItem = new JRadioButtonMenuItem("Solid");
        filledMenuItem.setActionCommand("Solid");
        filledMenuItem.setSelected(true);
        
        JRadioButtonMenuItem transparentMenuItem = new JRadioButtonMenuItem("Transparent");
        transparentMenuItem.setActionCommand("Transparent");
    
        
        final JMenu palettePanel = new JMenu("Palette");
        // The command is the palette name. After the property change and redraw, updateLabelColors
        // reads each surface's palette, so the labels follow the new surface colors.
        ActionListener palal = (java.awt.event.ActionEvent e) -> {
                mspace.setProperty("Surface.Palette", e.getActionCommand());
                mspace.refresh();
            try {
                updateLabelColors();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };
        
        palettePanel.getPopupMenu().setLightWeightPopupEnabled(false);
        String[] palettes = ColorPaletteUtil.getBuiltInPalettes();
        ButtonGroup palbg = new ButtonGroup();
        // One radio item per built-in palette. Only the item whose name equals the palette field
        // starts selected, so with a null or unknown name none does.
        for (int i = 0; i<palettes.length; i++) {
            JRadioButtonMenuItem pali = new JRadioButtonMenuItem(palettes[i]);
            if (palettes[i].equals(palette))
                pali.setSelected(true);
            pali.setActionCommand(palettes[i]);
            palbg.add(pali);
            palettePanel.add(pali);
            pali.addActionListener(palal);
        }
    
        final JMenu background = new JMenu("Background");
        background.getPopupMenu().setLightWeightPopupEnabled(false);
        JRadioButtonMenuItem white = new JRadioButtonMenuItem("White");
        white.setActionCommand("#ffffff");
        // Black starts selected whatever bgcolor was passed to init.
        JRadioButtonMenuItem black = new JRadioButtonMenuItem("Black", true);
        black.setActionCommand("#000000");
        
        // Starts unchecked. Its listener below toggles the coordinate system display.
        JCheckBoxMenuItem cs = new JCheckBoxMenuItem("Coordinate System", false);
    
        // Each group makes its items mutually exclusive. whiteMI/blackMI and white/black share
        // commands but sit in separate groups and go to different listeners.
        ButtonGroup modebg = new ButtonGroup();
        modebg.add(wireMenuItem);
        modebg.add(ballMenuItem);
        modebg.add(stickMenuItem);
        modebg.add(ballAndWireMenuItem);
        modebg.add(ballAndStickMenuItem);
        modebg.add(spacefillMenuItem);
        
        ButtonGroup bgbg = new ButtonGroup();
        bgbg.add(white);
        bgbg.add(black);
        
        ButtonGroup colorbg = new ButtonGroup();
        colorbg.add(monoMI);
        colorbg.add(colorMI);
        colorbg.add(color2MI);
    
        ButtonGroup lcbg = new ButtonGroup();
        lcbg.add(whiteMI);
        lcbg.add(blackMI);
    
        ButtonGroup labelsizebg = new ButtonGroup();
        labelsizebg.add(smallMenuItem);
        labelsizebg.add(medMenuItem);
        labelsizebg.add(largeMenuItem);
        
        ButtonGroup surfacebg = new ButtonGroup();
        surfacebg.add(dottedMenuItem);
        surfacebg.add(meshMenuItem);
        surfacebg.add(filledMenuItem);
        surfacebg.add(transparentMenuItem);
    
    
        // add elements to main popup menu
        popup.add(bestFit);
        popup.addSeparator();
        popup.add(mol);
        mol.add(wireMenuItem);
        mol.add(ballMenuItem);
        mol.add(stickMenuItem);
        mol.add(ballAndWireMenuItem);
        mol.add(ballAndStickMenuItem);
        mol.add(spacefillMenuItem);
        mol.add(hyd);
        popup.add(surface);
        surface.add(dottedMenuItem);
        surface.add(meshMenuItem);
        surface.add(filledMenuItem);
        surface.add(transparentMenuItem);
        popup.add(palettePanel);
        popup.add(label);
        label.add(draw2d);
        label.addSeparator();
        label.add(smallMenuItem);
        label.add(medMenuItem);
        label.add(largeMenuItem);
        label.addSeparator();
        label.add(whiteMI);
        label.add(blackMI);
        label.addSeparator();
        label.add(monoMI);
        label.add(colorMI);
        label.add(color2MI);
        popup.add(background);
        background.add(white);
        background.add(black);
        popup.addSeparator();
        popup.add(cs);
    
    
        // Writes the checkbox state as "true" or "false" to the property named by the item's
        // command, such as Ligand.Hydrogens or Label.Draw2D.
        ActionListener chbal = (ActionEvent e) -> {
                JCheckBoxMenuItem chb = (JCheckBoxMenuItem)e.getSource();
                mspace.setProperty(e.getActionCommand(), ""+chb.getState());
        };
        
        /* MarvinSpace events */
        bestFit.addActionListener((ActionEvent e) -> {
                mspace.resetAll();
        });
        hyd.addActionListener(chbal);
        draw2d.addActionListener(chbal);
        addActionListener(wireMenuItem,"Ligand.DrawType", mspace);
        addActionListener(ballMenuItem,"Ligand.DrawType", mspace);
        addActionListener(stickMenuItem,"Ligand.DrawType", mspace);
        addActionListener(ballAndWireMenuItem,"Ligand.DrawType", mspace);
        addActionListener(ballAndStickMenuItem,"Ligand.DrawType", mspace);
        addActionListener(spacefillMenuItem,"Ligand.DrawType", mspace);
        addActionListener(smallMenuItem, "Label.Size", mspace);
        addActionListener(medMenuItem, "Label.Size", mspace);
        addActionListener(largeMenuItem, "Label.Size", mspace);
        addActionListener(dottedMenuItem, "Surface.DrawType", mspace);
        addActionListener(meshMenuItem, "Surface.DrawType", mspace);
        addActionListener(filledMenuItem, "Surface.DrawType", mspace);
        addActionListener(transparentMenuItem, "Surface.DrawType", mspace);
        addActionListener(white, "Background.Color", mspace);
        addActionListener(black, "Background.Color", mspace);
    
     
        // Listeners attached after this still take effect, since they hang on the items and not on
        // the popup.
        mspace.addPopupMenu(popup);
        
        // The label color items go to lcl rather than to scene properties, so they recolor the
        // existing label objects directly.
        whiteMI.addActionListener(lcl);
        blackMI.addActionListener(lcl);
        monoMI.addActionListener(lcl);
        colorMI.addActionListener(lcl);
        color2MI.addActionListener(lcl);
        
        cs.addActionListener((java.awt.event.ActionEvent evt) -> {
                JCheckBoxMenuItem jcb = (JCheckBoxMenuItem) evt.getSource();
                mspace.getEventHandler().showCoordinateSystem(jcb.getState());
        });
    }
	
	@SuppressWarnings({ "unchecked", "cast" })
	private void addActionListener(AbstractButton b, final String property, final MSpaceEasy mspace) {
		b.addActionListener( (ActionEvent e) -> {
                        mspace.setProperty(property, e.getActionCommand());
		});
	}
    
    /**
     * It handles foreground and background colors of the labels attached to the
     * atoms and molecules.
     */
    
    public class LabelColorListener implements ActionListener {
        
        /**
         * These match the commands of the white and black label items set up in
         * createMSpacePopupMenu.
         */
        private final String whiteString = "#ffffff", blackString = "#000000";
        /** show labels on white background or black background */
        private boolean baseColorWhite = true;
        /** show labels on colored foreground or colored background */
        private boolean invertColors = false;
        /** monochrome rendering of the labels or colored. */
        private boolean monochrome = false;
        
        public LabelColorListener() {
        }
        
        public void register(AbstractButton b) {
            b.addActionListener(this);
        }
        
        /**
         * Mode commands set the flags and recolor the atom labels. Base color commands keep the
         * mode, recolor the atom labels and then the molecular labels. Other commands are ignored.
         * For example, Colored Background on a black base gives palette-colored backgrounds with
         * black text.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("Monochrome")) {
                monochrome = true;
                invertColors = false;
                monochromeLabels();
            } else if (e.getActionCommand().equals("ColoredBackground")){
                monochrome = false;
                invertColors = true;
                colorLabels();
            } else if (e.getActionCommand().equals("ColoredForeground")){
                monochrome = false;
                invertColors = false;
                colorLabels();
            } else if (e.getActionCommand().equals(whiteString)) {
                baseColorWhite = true;
                if (monochrome) {
                    monochromeLabels();
                } else {
                    colorLabels();
                }
                colorMolecularLabels();
            } else if (e.getActionCommand().equals(blackString)) {
                baseColorWhite = false;
                if (monochrome) {
                    monochromeLabels();
                } else {
                    colorLabels();
                }
                colorMolecularLabels();
            }
        }
        
        public void color(Label label, Color c) {
            // Monochrome labels keep their base colors when the palette changes.
            if (monochrome) {
                return;
            }
            if (invertColors) {
                label.setBackgroundColor(c);
            } else {
                label.setForegroundColor(c);
            }
        }
        
        /**
         * Picks the side from invertColors alone; unlike the other color method, it does not check
         * monochrome.
         */
        public void color(Label label, float[] c) {
            if (invertColors) {
                label.setBackgroundColor(new Color(c[0], c[1], c[2]));
            } else {
                label.setForegroundColor(new Color(c[0], c[1], c[2]));
            }
        }
        
        /**
         * Writes the given value to the scene-wide side opposite the one colored by values: the
         * foreground when inverted, otherwise the background.
         */
        public void setLabelProperty(String property) {
            if (invertColors) {
                mspace.setProperty("Label.ForegroundColor", property);
            } else {
                mspace.setProperty("Label.BackgroundColor", property);
            }
        }
        
        /**
         * Sets one color on every atom label in every molecule.
         */
        private void setBackground(Color c) {
            // Rows of molecules without a result list are null; they and the empty slots
            // (hydrogens when labels are only on heavy atoms, atoms without a value) are skipped.
            for (int i=0; i<labels.length; ++i) {
                if (labels[i] == null) continue;
                for (int j=0; j<labels[i].length;++j ) {
                    if (labels[i][j] == null) continue;
                    labels[i][j].setBackgroundColor(c);
                }
            }
        }
        
        private void setForeground(Color c) {
            for (int i=0; i<labels.length; ++i) {
                if (labels[i] == null) continue;
                for (int j=0; j<labels[i].length;++j ) {
                    if (labels[i][j] == null) continue;
                    labels[i][j].setForegroundColor(c);
                }
            }
        }
        
        /**
         * A white base gives black text on white, and a black base gives white text on black.
         * Molecular labels are handled by colorMolecularLabels.
         */
        private void monochromeLabels() {
            if (baseColorWhite) {
                setBackground(Color.white);
                setForeground(Color.black);
            } else {
                setBackground(Color.black);
                setForeground(Color.white);
            }
        }
        
        /**
         * The value color goes on one side and the base color on the other. When inverted, the
         * text is white on a white base and black on a black base.
         */
        private void setColor(Label label, Color c) {
            if (invertColors) {
                label.setBackgroundColor(c);
                if (baseColorWhite) {
                    label.setForegroundColor(Color.white);
                } else {
                    label.setForegroundColor(Color.black);
                }
            } else {
                label.setForegroundColor(c);
                if (baseColorWhite) {
                    label.setBackgroundColor(Color.white);
                } else {
                    label.setBackgroundColor(Color.black);
                }
            }
        }

        private void colorLabels() {
            for(int i=0; i<labels.length; ++i) {
                // Rows without labels or without colors (no surface or no values) are skipped.
                if (labels[i] == null || labelColors[i] == null) continue;
                for (int j=0; j<labels[i].length; ++j) {
                    if (labels[i][j] == null) continue;
                    // One color per label in a filled labelColors row.
                    float[] col = labelColors[i][j];
                    setColor(labels[i][j], new Color(col[0], col[1], col[2]));
                }
            }
        }
        
        /**
         * Molecular labels follow only the base color, never the palette or the mode: black on
         * white, or white on black.
         */
        private void colorMolecularLabels() {
            for (int i=0; i<molecularLabels.size(); ++i) {
                Label label = (Label)molecularLabels.get(i);
                if (baseColorWhite) {
                    label.setBackgroundColor(Color.white);
                    label.setForegroundColor(Color.black);
                } else {
                    label.setBackgroundColor(Color.black);
                    label.setForegroundColor(Color.white);
                }
            }
        }
        
        
    } // class

    
    
}
