/*
 * Builds a tabbed Swing form over a tree of option groups and tracks which options the user really
 * changed. Each add helper creates one widget and registers two closures: a loader that copies an
 * option into the widget, and a saver that writes the widget back through the option's private
 * setter. Loaders run at the end of construction and on every showing; savers run only on OK. Each
 * setter records a name in its group's Changes set when the new value differs from the old one. OK
 * then calls the handler's setOptions while those flags still describe this round, and clears them
 * afterwards.
 */
package beldetia.marvin.space.gui;

import beldetia.marvin.space.Colors;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MSpaceEventHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * The Display › Options... dialog: one tab for each group of options (ligand, macromolecule,
 * water and ion drawing, colours, mouse control, surfaces, secondary structure). The defaults come
 * from MSpaceEventHandler.initOptions; OK stores the fields in the options and applies the changed
 * ones through MSpaceEventHandler.setOptions(). Cancel and Esc drop the edits.
 */
@Deprecated
public class JMSpaceOptionsDialog extends MSpaceDialog {

    /**
     * Index i of the combo stands for mouse button i + 1, so the control tab subtracts 1 when
     * loading and adds 1 when saving; e.g. a stored 3 selects index 2, Right button.
     */
    private static final String[] MOUSE_BUTTONS = {"Left button", "Middle button", "Right button"};
    /** popup control values: 1 is a left double click, 2 (the default) a right click */
    private static final String[] POPUP_TRIGGERS = {"Left double click", "Right click"};

    /**
     * The one options object that every loader and saver closes over; it lives as long as the
     * dialog, so values and change flags outlast each showing, and getOptions hands out this same
     * instance.
     */
    private final MSpaceOptions options = new MSpaceOptions();
    /**
     * Used in two places: initOptions once in the constructor, and setOptions on each OK.
     */
    private final MSpaceEventHandler eventHandler;
    /** copy the options into the fields, run each time the dialog is shown */
    private final List<Runnable> loaders = new ArrayList<>();
    /** copy the fields into the options, run by OK */
    private final List<Runnable> savers = new ArrayList<>();

    /**
     * Creates the dialog with the handler's default options.
     *
     * @param graphicScene the scene the dialog is centred on
     * @param eventHandler fills the defaults and applies the options
     */
    public JMSpaceOptionsDialog(GraphicScene graphicScene, MSpaceEventHandler eventHandler) {
        super(graphicScene, "Options", true);
        this.eventHandler = eventHandler;
        // The defaults must be filled before the panels are built, because the loaders registered
        // by the builders run at the end of this constructor. A colour group whose init was not
        // called still holds null arrays, and its colour loaders would fail on them.
        eventHandler.initOptions(options);

        // Each panel builder appends its loaders and savers in tab order, so after these calls
        // both lists hold one closure per widget across all eight tabs.
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Ligand", moleculePanel(options.ligandOptions));
        tabs.addTab("MacroMolecule", moleculePanel(options.proteinOptions));
        tabs.addTab("Water", moleculePanel(options.waterOptions));
        tabs.addTab("Ion", moleculePanel(options.ionOptions));
        tabs.addTab("Colors", colorPanel(options.colorOptions));
        tabs.addTab("Control", controlPanel(options.controlOptions));
        tabs.addTab("Surface", surfacePanel(options.surfaceOptions));
        tabs.addTab("Secondary Structure", secondaryPanel(options.secondaryOptions));

        JButton ok = new JButton("OK");
        // The order matters. Savers run first, so each setter compares the widget value with the
        // last stored one and marks a difference. setOptions comes next, so any ...Changed query
        // made during it still sees this round's changes. clearChanged comes last; clearing
        // earlier would make every such query answer false.
        ok.addActionListener(e -> {
            savers.forEach(Runnable::run);
            eventHandler.setOptions();
            options.clearChanged();
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        // Cancel only hides the dialog. No saver runs, so the options stay as they were, and the
        // edited widgets are reset from them by the next setVisible(true).
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        // Pressing Enter in a field triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(ok);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The first load happens before pack, so the widgets already hold the defaults when the
        // window is sized and first shown.
        loaders.forEach(Runnable::run);
        pack();
    }

    /**
     * @return the options the dialog edits; the handler applies them
     */
    public MSpaceOptions getOptions() {
        // This is the live instance, not a copy. A caller sees the values of later OKs, and its
        // calls to a group's public init also clear that group's change flags.
        return options;
    }

    /**
     * Shows the dialog with the fields set from the current options, so edits dropped by Cancel
     * do not come back.
     */
    @Override
    public void setVisible(boolean b) {
        // Only showing reloads. The setVisible(false) calls made by OK and Cancel go straight to
        // the superclass.
        if (b) {
            loaders.forEach(Runnable::run);
        }
        super.setVisible(b);
    }

    private JPanel moleculePanel(final MoleculeOptions o) {
        JPanel p = form();
        // The same builder serves all four molecule kinds, each with its own MoleculeOptions, so
        // the four tabs have independent widgets and change flags. Radii step by 0.05 and line
        // width by 0.5, all within the 0 to 1000 range set by addDouble.
        addDouble(p, "Ball radius", () -> o.ballRadius, v -> o.setBallRadius(v), 0.05);
        addDouble(p, "Bond radius", () -> o.bondRadius, v -> o.setBondRadius(v), 0.05);
        addDouble(p, "Stick radius", () -> o.stickRadius, v -> o.setStickRadius(v), 0.05);
        addDouble(p, "Line width", () -> o.lineWidth, v -> o.setLineWidth(v), 0.5);
        // The two percentage options go through addInt, so their spinners hold Integer values and
        // the setters' int comparison is exact.
        addInt(p, "Bond distance (%)", () -> o.bondDistance, v -> o.setBondDistance(v));
        addInt(p, "Bond width (%)", () -> o.bondWidth, v -> o.setBondWidth(v));
        addBoolean(p, "Smooth sticks", () -> o.smoothSticks, v -> o.setSmoothSticks(v));
        addBoolean(p, "Scaled balls", () -> o.scaledBalls, v -> o.setScaledBalls(v));
        addBoolean(p, "Display bond order", () -> o.displayBondOrder, v -> o.setDisplayBondOrder(v));
        addBoolean(p, "Bonds facing the viewer", () -> o.bondFacing, v -> o.setBondFacing(v));
        return wrap(p);
    }

    private JPanel colorPanel(final ColorOptions o) {
        // Two label and field pairs a row keep this long tab as short as the others.
        JPanel p = new JPanel(new GridLayout(0, 4, 8, 4));
        // Colour and check box pairs share the four column grid, so a check box pair can sit on
        // the same row as a colour pair.
        addColor(p, "Background", () -> o.backgroundColor, v -> o.setBackgroundColor(v));
        addBoolean(p, "Transparent background", () -> o.transparentBackground, v -> o.setBackgroundTransparency(v));
        addBoolean(p, "Smooth background", () -> o.smoothBackground, v -> o.setSmoothBackground(v));
        addColor(p, "Ligand", () -> o.ligandColor, v -> o.setLigandColor(v));
        addColor(p, "MacroMolecule", () -> o.proteinColor, v -> o.setProteinColor(v));
        addColor(p, "Water", () -> o.waterColor, v -> o.setWaterColor(v));
        addColor(p, "Ion", () -> o.ionColor, v -> o.setIonColor(v));
        addColor(p, "Surface", () -> o.surfaceColor, v -> o.setSurfaceColor(v));
        // The lambda passes the final hColor array as the target, so the saver writes into the
        // same array the loader read from; the other five elements work the same way.
        addColor(p, "Hydrogen", () -> o.hColor, v -> o.setCpkColor(o.hColor, v));
        addColor(p, "Carbon", () -> o.cColor, v -> o.setCpkColor(o.cColor, v));
        addColor(p, "Nitrogen", () -> o.nColor, v -> o.setCpkColor(o.nColor, v));
        addColor(p, "Oxygen", () -> o.oColor, v -> o.setCpkColor(o.oColor, v));
        addColor(p, "Sulfur", () -> o.sColor, v -> o.setCpkColor(o.sColor, v));
        addColor(p, "Phosphorus", () -> o.pColor, v -> o.setCpkColor(o.pColor, v));
        addColor(p, "Unknown atom", () -> o.unknownColor, v -> o.setUnknownColor(v));
        addColor(p, "Selection", () -> o.selectedColor, v -> o.setSelectedColor(v));
        addBoolean(p, "Default residue colors", () -> o.defaultResidueColors, v -> o.setDefaultResidueColors(v));
        addColor(p, "Helix", () -> o.helixColor, v -> o.setHelixColor(v));
        addColor(p, "Sheet", () -> o.sheetColor, v -> o.setSheetColor(v));
        addColor(p, "Turn", () -> o.turnColor, v -> o.setTurnColor(v));
        addColor(p, "Coil", () -> o.coilColor, v -> o.setCoilColor(v));
        return wrap(p);
    }

    private JPanel controlPanel(final ControlOptions o) {
        JPanel p = form();
        // The stored buttons are 1 based and the combo indices 0 based; e.g. rotationButton 1
        // loads as index 0, Left button, and choosing index 1 saves 2. The popup row uses the same
        // shift, so a stored 2 selects index 1, Right click.
        addChoice(p, "Rotation", MOUSE_BUTTONS, () -> o.rotationButton - 1, v -> o.setRotationButton(v + 1));
        addChoice(p, "Zoom", MOUSE_BUTTONS, () -> o.zoomButton - 1, v -> o.setZoomButton(v + 1));
        addChoice(p, "Translation", MOUSE_BUTTONS, () -> o.translationButton - 1, v -> o.setTranslationButton(v + 1));
        addChoice(p, "Popup menu", POPUP_TRIGGERS, () -> o.popupControl - 1, v -> o.setPopupControl(v + 1));
        addBoolean(p, "Invert zoom", () -> o.invertZoom, v -> o.setInvertZoom(v));
        addBoolean(p, "Draw rotation sphere", () -> o.drawSphere, v -> o.setDrawSphere(v));
        addBoolean(p, "Weakening rotation", () -> o.weakeningRotation, v -> o.setWeakeningRotation(v));
        addBoolean(p, "No antialias while moving", () -> o.antialiasDisable, v -> o.setAntialiasDisable(v));
        // The spinner works in double. The cast to float happens before the setter compares, so an
        // angle the user did not touch is not marked as changed.
        addDouble(p, "Auto rotation angle", () -> o.rotationAngle, v -> o.setRotationAngle((float) v), 0.5);
        return wrap(p);
    }

    private JPanel surfacePanel(final SurfaceOptions o) {
        JPanel p = form();
        // Probe radius and grid size are float options: they are edited in a double spinner and
        // narrowed back to float on save, like the ribbon sizes below.
        addDouble(p, "Probe radius", () -> o.probeRadius, v -> o.setProbeRadius((float) v), 0.1);
        addBoolean(p, "Simplification", () -> o.simplificationEnabled, v -> o.setSimplificationEnabled(v));
        addBoolean(p, "Automatic resolution", () -> o.autoResolutionEnabled, v -> o.setAutoResolutionEnabled(v));
        addDouble(p, "Grid size", () -> o.gridSize, v -> o.setGridSize((float) v), 0.05);
        return wrap(p);
    }

    private JPanel secondaryPanel(final SecondaryStructureOptions o) {
        JPanel p = form();
        addDouble(p, "Helix width", () -> o.helixWidth, v -> o.setHelixWidth((float) v), 0.1);
        addDouble(p, "Helix depth", () -> o.helixDepth, v -> o.setHelixDepth((float) v), 0.1);
        addDouble(p, "Helix shift", () -> o.helixShift, v -> o.setHelixShift((float) v), 0.1);
        addBoolean(p, "Helix arrow", () -> o.helixArrow, v -> o.setHelixArrow(v));
        addDouble(p, "Helix arrow width", () -> o.helixArrowWidth, v -> o.setHelixArrowWidth((float) v), 0.1);
        addDouble(p, "Sheet width", () -> o.sheetWidth, v -> o.setSheetWidth((float) v), 0.1);
        addDouble(p, "Sheet depth", () -> o.sheetDepth, v -> o.setSheetDepth((float) v), 0.1);
        addBoolean(p, "Sheet arrow", () -> o.sheetArrow, v -> o.setSheetArrow(v));
        addDouble(p, "Sheet arrow width", () -> o.sheetArrowWidth, v -> o.setSheetArrowWidth((float) v), 0.1);
        addDouble(p, "Coil width", () -> o.coilWidth, v -> o.setCoilWidth((float) v), 0.1);
        addDouble(p, "Coil depth", () -> o.coilDepth, v -> o.setCoilDepth((float) v), 0.1);
        addBoolean(p, "Uniform coil", () -> o.coilUniform, v -> o.setCoilUniform(v));
        // Threads is an int option, edited like the other integer fields: 0 to 1000 in steps of 1.
        addInt(p, "Threads", () -> o.threads, v -> o.setThreads(v));
        return wrap(p);
    }

    private static JPanel form() {
        // With zero rows the grid grows by one row for each label and field pair added. The gaps
        // are 8 pixels between columns and 4 between rows.
        return new JPanel(new GridLayout(0, 2, 8, 4));
    }

    // The form keeps its preferred height at the top of the tab instead of stretching.
    private static JPanel wrap(JPanel form) {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        p.add(form, BorderLayout.NORTH);
        return p;
    }

    private void addDouble(JPanel p, String label, DoubleSupplier get, DoubleConsumer set, double step) {
        // The model starts at 0 and allows 0 to 1000 in steps of the given size. The loader
        // replaces the start value before the dialog is first shown.
        final JSpinner s = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1000.0, step));
        // The editor shows up to three decimals, e.g. 0.55, without rounding the defaults.
        s.setEditor(new JSpinner.NumberEditor(s, "0.0##"));
        p.add(new JLabel(label));
        p.add(s);
        // Float options are cast back to float by their setters, so an untouched float field
        // compares equal and is not seen as changed.
        loaders.add(() -> s.setValue(get.getAsDouble()));
        // Example for a float option of 0.1f: the loader puts 0.10000000149011612 in the spinner.
        // Saving it untouched passes that same double back, and the cast in the panel's lambda
        // turns it into 0.1f again, equal to the stored value.
        savers.add(() -> set.accept(((Number) s.getValue()).doubleValue()));
    }

    private void addInt(JPanel p, String label, IntSupplier get, IntConsumer set) {
        final JSpinner s = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
        p.add(new JLabel(label));
        p.add(s);
        loaders.add(() -> s.setValue(get.getAsInt()));
        // The cast holds because the model was built from int values and the loader sets an
        // autoboxed Integer.
        savers.add(() -> set.accept((Integer) s.getValue()));
    }

    private void addBoolean(JPanel p, String label, Supplier<Boolean> get, Consumer<Boolean> set) {
        final JCheckBox c = new JCheckBox();
        p.add(new JLabel(label));
        p.add(c);
        // The supplier gives a boxed Boolean, which is unboxed for setSelected; the saver boxes
        // isSelected the other way.
        loaders.add(() -> c.setSelected(get.get()));
        savers.add(() -> set.accept(c.isSelected()));
    }

    private void addChoice(JPanel p, String label, String[] choices, IntSupplier get, IntConsumer set) {
        final JComboBox<String> c = new JComboBox<>(choices);
        p.add(new JLabel(label));
        p.add(c);
        // setSelectedIndex throws IllegalArgumentException for an index outside the list. The
        // stored value must therefore map into the choices: for mouse buttons 1 to 3, for the
        // popup 1 or 2.
        loaders.add(() -> c.setSelectedIndex(get.getAsInt()));
        savers.add(() -> set.accept(c.getSelectedIndex()));
    }

    // A button filled with the colour; a click opens a colour chooser.
    private void addColor(JPanel p, String label, Supplier<float[]> get, Consumer<float[]> set) {
        // The button's background is the working copy of the colour: the loader sets it, the
        // chooser replaces it and the saver reads it back. Nothing else holds the edit.
        final JButton b = new JButton(" ");
        b.addActionListener(e -> {
            // The chooser opens on the current colour and returns null when the user cancels; in
            // that case the button keeps its colour.
            Color c = JColorChooser.showDialog(this, label, b.getBackground());
            if (c != null) {
                b.setBackground(c);
            }
        });
        p.add(new JLabel(label));
        p.add(b);
        loaders.add(() -> {
            float[] f = get.get();
            // The float Color constructor needs each component in 0..1 and rounds it to 8 bits,
            // e.g. 0.5 becomes 128. Only the first three entries are read.
            b.setBackground(new Color(f[0], f[1], f[2]));
        });
        // getRGBColorComponents(null) allocates a new three element array with values in 0..1,
        // e.g. 128 comes back as 128/255, about 0.502. So each save hands the setter a fresh array
        // that no other option shares.
        savers.add(() -> set.accept(b.getBackground().getRGBColorComponents(null)));
    }

    // Colours are compared by their 8 bit values, which is what the colour buttons keep.
    private static boolean sameColor(float[] a, float[] b) {
        // Both arrays go through the same 8 bit rounding, so 0.5 and 0.502 both become 128 and
        // compare equal. Both colours have alpha 255, so only r, g and b decide, and each array
        // needs at least three entries in 0..1.
        return new Color(a[0], a[1], a[2]).equals(new Color(b[0], b[1], b[2]));
    }

    /**
     * All option groups of the dialog.
     */
    public static class MSpaceOptions {
        /**
         * Each molecule kind gets its own group, so a change on one molecule tab never marks the
         * others.
         */
        public MoleculeOptions ligandOptions = new MoleculeOptions();
        public MoleculeOptions proteinOptions = new MoleculeOptions();
        public MoleculeOptions waterOptions = new MoleculeOptions();
        public MoleculeOptions ionOptions = new MoleculeOptions();
        public ColorOptions colorOptions = new ColorOptions();
        public ControlOptions controlOptions = new ControlOptions();
        public SurfaceOptions surfaceOptions = new SurfaceOptions();
        public SecondaryStructureOptions secondaryOptions = new SecondaryStructureOptions();

        /**
         * OK calls this after the handler has applied the values. Each group keeps its own
         * Changes, so all eight have to be cleared here for the next OK to report only new edits.
         */
        private void clearChanged() {
            ligandOptions.changed.clear();
            proteinOptions.changed.clear();
            waterOptions.changed.clear();
            ionOptions.changed.clear();
            colorOptions.changed.clear();
            controlOptions.changed.clear();
            surfaceOptions.changed.clear();
            secondaryOptions.changed.clear();
        }
    }

    /**
     * Names of the options changed since the last OK. A value set to what it already is does
     * not count as a change.
     */
    private static class Changes {
        /**
         * The names are plain strings shared between a setter's mark and the matching ...Changed
         * query, and the two must be spelled the same. For example, setSimplificationEnabled marks
         * "simplification" and simplificationChanged asks for that same word; a mismatch would
         * leave the flag unreported.
         */
        private final Set<String> names = new HashSet<>();

        void mark(boolean differs, String name) {
            // A name stays in the set until clear. Setting a value and then setting it back before
            // the next clear still reports it as changed, but within one OK each saver calls its
            // setter only once.
            if (differs) {
                names.add(name);
            }
        }

        boolean has(String name) {
            return names.contains(name);
        }

        void clear() {
            // Called by each group's init, and after each OK through MSpaceOptions.clearChanged.
            names.clear();
        }
    }

    /**
     * Surface options.
     */
    public static class SurfaceOptions {
        /**
         * Holds the names changed since the last init or OK. Float values are compared with !=
         * after the dialog has cast them back to float.
         */
        private final Changes changed = new Changes();
        private boolean simplificationEnabled;
        private boolean autoResolutionEnabled;
        private float probeRadius;
        private float gridSize;

        public void init(boolean simplificationEnabled, boolean autoResolutionEnabled, float probeRadius, float gridSize) {
            this.simplificationEnabled = simplificationEnabled;
            this.autoResolutionEnabled = autoResolutionEnabled;
            this.probeRadius = probeRadius;
            this.gridSize = gridSize;
            // Clearing at the end makes the values passed to init the new baseline rather than
            // changes.
            changed.clear();
        }

        public boolean probeRadiusChanged() {
            return changed.has("probeRadius");
        }

        public float getProbeRadius() {
            return probeRadius;
        }

        public boolean simplificationChanged() {
            return changed.has("simplification");
        }

        public boolean getSimplificationEnabled() {
            return simplificationEnabled;
        }

        public boolean autoResolutionChanged() {
            return changed.has("autoResolution");
        }

        public boolean getAutoResolutionEnabled() {
            return autoResolutionEnabled;
        }

        public boolean gridSizeChanged() {
            return changed.has("gridSize");
        }

        public float getGridSize() {
            return gridSize;
        }

        private void setProbeRadius(float v) {
            // Every setter in these groups marks before it assigns, because the comparison needs
            // the previous value.
            changed.mark(v != probeRadius, "probeRadius");
            probeRadius = v;
        }

        private void setSimplificationEnabled(boolean v) {
            changed.mark(v != simplificationEnabled, "simplification");
            simplificationEnabled = v;
        }

        private void setAutoResolutionEnabled(boolean v) {
            changed.mark(v != autoResolutionEnabled, "autoResolution");
            autoResolutionEnabled = v;
        }

        private void setGridSize(float v) {
            changed.mark(v != gridSize, "gridSize");
            gridSize = v;
        }
    }

    /**
     * Mouse control options. The rotation, zoom and translation buttons are 1 (left), 2 (middle)
     * and 3 (right); their getters give the matching mouse button mask.
     */
    public static class ControlOptions {
        private final Changes changed = new Changes();
        /**
         * The field defaults give left button rotation, middle zoom and right translation, with
         * the popup on a right click. init sets only the rotation button, so zoom, translation and
         * popup keep these values until they are changed in the dialog.
         */
        private int rotationButton = 1;
        private int zoomButton = 2;
        private int translationButton = 3;
        private int popupControl = 2;
        private boolean invertZoom;
        private boolean drawSphere;
        private boolean weakeningRotation;
        private boolean antialiasDisable;
        private float rotationAngle;

        public void init(int rotationButton, boolean invertZoom, boolean drawSphere, boolean weakeningRotation,
                boolean antialiasDisable, float rotationAngle) {
            this.rotationButton = rotationButton;
            this.invertZoom = invertZoom;
            this.drawSphere = drawSphere;
            this.weakeningRotation = weakeningRotation;
            this.antialiasDisable = antialiasDisable;
            this.rotationAngle = rotationAngle;
            changed.clear();
        }

        public boolean rotationControlChanged() {
            return changed.has("rotation");
        }

        public int getRotationControl() {
            // getMaskForButton turns 1, 2 and 3 into BUTTON1_DOWN_MASK, BUTTON2_DOWN_MASK and
            // BUTTON3_DOWN_MASK, and throws IllegalArgumentException for a button number it does
            // not support. The combo offers only 1 to 3.
            return InputEvent.getMaskForButton(rotationButton);
        }

        public boolean zoomControlChanged() {
            return changed.has("zoom");
        }

        public int getZoomControl() {
            // Same mapping as the rotation control: a stored 2 gives BUTTON2_DOWN_MASK.
            return InputEvent.getMaskForButton(zoomButton);
        }

        public boolean popupControlChanged() {
            return changed.has("popup");
        }

        /**
         * @return 2 for a right click, 1 for a left double click
         */
        public int getPopupControl() {
            return popupControl;
        }

        public boolean translationControlChanged() {
            return changed.has("translation");
        }

        public int getTranslationControl() {
            // Same mapping again: a stored 3 gives BUTTON3_DOWN_MASK.
            return InputEvent.getMaskForButton(translationButton);
        }

        public boolean invertZoomChanged() {
            return changed.has("invertZoom");
        }

        public boolean getInvertZoom() {
            return invertZoom;
        }

        public boolean drawSphereChanged() {
            return changed.has("drawSphere");
        }

        public boolean getDrawSphere() {
            return drawSphere;
        }

        public boolean weakeningRotationChanged() {
            return changed.has("weakeningRotation");
        }

        public boolean getWeakeningRotation() {
            return weakeningRotation;
        }

        public boolean antialiasDisableChanged() {
            return changed.has("antialiasDisable");
        }

        public boolean getAntialiasDisable() {
            return antialiasDisable;
        }

        public boolean rotationAngleChanged() {
            return changed.has("rotationAngle");
        }

        public float getRotationAngle() {
            return rotationAngle;
        }

        private void setRotationButton(int v) {
            changed.mark(v != rotationButton, "rotation");
            rotationButton = v;
        }

        private void setZoomButton(int v) {
            changed.mark(v != zoomButton, "zoom");
            zoomButton = v;
        }

        private void setTranslationButton(int v) {
            changed.mark(v != translationButton, "translation");
            translationButton = v;
        }

        private void setPopupControl(int v) {
            // The dialog passes the combo index plus one, so only 1 or 2 reach this setter from
            // the dialog.
            changed.mark(v != popupControl, "popup");
            popupControl = v;
        }

        private void setInvertZoom(boolean v) {
            changed.mark(v != invertZoom, "invertZoom");
            invertZoom = v;
        }

        private void setDrawSphere(boolean v) {
            changed.mark(v != drawSphere, "drawSphere");
            drawSphere = v;
        }

        private void setWeakeningRotation(boolean v) {
            changed.mark(v != weakeningRotation, "weakeningRotation");
            weakeningRotation = v;
        }

        private void setAntialiasDisable(boolean v) {
            changed.mark(v != antialiasDisable, "antialiasDisable");
            antialiasDisable = v;
        }

        private void setRotationAngle(float v) {
            // The comparison is done in float, so the dialog's double must be cast before this
            // call, as the control tab does.
            changed.mark(v != rotationAngle, "rotationAngle");
            rotationAngle = v;
        }
    }

    /**
     * Colour options, each colour r, g, b in 0..1. The element (CPK), unknown atom and selection
     * colours start from those of Colors.
     */
    public static class ColorOptions {
        private final Changes changed = new Changes();
        /**
         * The colour arrays other than the element, unknown and selection ones stay null until
         * init. init must run before the dialog's loaders read them.
         */
        private float[] backgroundColor;
        private boolean transparentBackground;
        private boolean smoothBackground;
        private float[] ligandColor;
        private float[] proteinColor;
        private float[] waterColor;
        private float[] ionColor;
        private float[] surfaceColor;
        private float[] helixColor;
        private float[] sheetColor;
        private float[] turnColor;
        private float[] coilColor;
        private boolean defaultResidueColors;
        // Copies, because applying a colour changes the arrays of Colors in place.
        private final float[] hColor = Colors.hColorF.clone();
        private final float[] cColor = Colors.cColorF.clone();
        private final float[] nColor = Colors.nColorF.clone();
        private final float[] oColor = Colors.oColorF.clone();
        private final float[] sColor = Colors.sColorF.clone();
        private final float[] pColor = Colors.pColorF.clone();
        /**
         * Unlike the six element arrays, these two are replaced as a whole by their setters, so
         * they are not final.
         */
        private float[] unknownColor = Colors.unknownAtomF.clone();
        private float[] selectedColor = Colors.selectedF.clone();

        public void init(float[] backgroundColor, boolean transparentBackground, boolean smoothBackground,
                float[] ligandColor, float[] proteinColor, float[] waterColor, float[] ionColor, float[] surfaceColor,
                float[] helixColor, float[] sheetColor, float[] turnColor, float[] coilColor,
                boolean defaultResidueColors) {
            // init clones every array, so later edits here never write into the caller's arrays.
            this.backgroundColor = backgroundColor.clone();
            this.transparentBackground = transparentBackground;
            this.smoothBackground = smoothBackground;
            this.ligandColor = ligandColor.clone();
            this.proteinColor = proteinColor.clone();
            this.waterColor = waterColor.clone();
            this.ionColor = ionColor.clone();
            this.surfaceColor = surfaceColor.clone();
            this.helixColor = helixColor.clone();
            this.sheetColor = sheetColor.clone();
            this.turnColor = turnColor.clone();
            this.coilColor = coilColor.clone();
            this.defaultResidueColors = defaultResidueColors;
            changed.clear();
        }

        public boolean backgroundColorChanged() {
            return changed.has("background");
        }

        public float[] getBackgroudColor() {
            // Getters return the stored arrays themselves. A caller that writes into one changes
            // the option without marking it.
            return backgroundColor;
        }

        public boolean backgroundTransparencyChanged() {
            return changed.has("transparent");
        }

        public boolean getBackgroudTransparency() {
            return transparentBackground;
        }

        public boolean smoothBackgroundChanged() {
            return changed.has("smooth");
        }

        public boolean getSmoothBackgroud() {
            return smoothBackground;
        }

        public boolean ligandColorChanged() {
            return changed.has("ligand");
        }

        public float[] getLigandColor() {
            return ligandColor;
        }

        public boolean proteinColorChanged() {
            return changed.has("protein");
        }

        public float[] getProteinColor() {
            return proteinColor;
        }

        public boolean waterColorChanged() {
            return changed.has("water");
        }

        public float[] getWaterColor() {
            return waterColor;
        }

        public boolean ionColorChanged() {
            return changed.has("ion");
        }

        public float[] getIonColor() {
            return ionColor;
        }

        public boolean surfaceColorChanged() {
            return changed.has("surface");
        }

        public float[] getSurfaceColor() {
            return surfaceColor;
        }

        /**
         * @return true if any of the H, C, N, O, S, P colours changed
         */
        public boolean cpkChanged() {
            return changed.has("cpk");
        }

        public float[] getHColor() {
            return hColor;
        }

        public float[] getCColor() {
            return cColor;
        }

        public float[] getNColor() {
            return nColor;
        }

        public float[] getOColor() {
            return oColor;
        }

        public float[] getSColor() {
            return sColor;
        }

        public float[] getPColor() {
            return pColor;
        }

        public boolean unknownColorChanged() {
            return changed.has("unknown");
        }

        public float[] getUnknownColor() {
            return unknownColor;
        }

        public boolean selectedColorChanged() {
            return changed.has("selected");
        }

        public float[] getSelectedColor() {
            return selectedColor;
        }

        public boolean residueColorsChanged() {
            return changed.has("residue");
        }

        public boolean isDefaultResidueColors() {
            return defaultResidueColors;
        }

        public boolean helixColorChanged() {
            return changed.has("helix");
        }

        public float[] getHelixColor() {
            return helixColor;
        }

        public boolean sheetColorChanged() {
            return changed.has("sheet");
        }

        public float[] getSheetColor() {
            return sheetColor;
        }

        public boolean turnColorChanged() {
            return changed.has("turn");
        }

        public float[] getTurnColor() {
            return turnColor;
        }

        public boolean coilColorChanged() {
            return changed.has("coil");
        }

        public float[] getCoilColor() {
            return coilColor;
        }

        private void setBackgroundColor(float[] v) {
            // sameColor compares at 8 bit precision, so a chooser round trip that leaves the
            // visible colour as it was is not a change. Either way, the new array then replaces
            // the stored one.
            changed.mark(!sameColor(v, backgroundColor), "background");
            backgroundColor = v;
        }

        private void setBackgroundTransparency(boolean v) {
            changed.mark(v != transparentBackground, "transparent");
            transparentBackground = v;
        }

        private void setSmoothBackground(boolean v) {
            changed.mark(v != smoothBackground, "smooth");
            smoothBackground = v;
        }

        private void setLigandColor(float[] v) {
            changed.mark(!sameColor(v, ligandColor), "ligand");
            ligandColor = v;
        }

        private void setProteinColor(float[] v) {
            changed.mark(!sameColor(v, proteinColor), "protein");
            proteinColor = v;
        }

        private void setWaterColor(float[] v) {
            changed.mark(!sameColor(v, waterColor), "water");
            waterColor = v;
        }

        private void setIonColor(float[] v) {
            changed.mark(!sameColor(v, ionColor), "ion");
            ionColor = v;
        }

        private void setSurfaceColor(float[] v) {
            changed.mark(!sameColor(v, surfaceColor), "surface");
            surfaceColor = v;
        }

        // The element colours are set into their arrays, since all six are sent together.
        private void setCpkColor(float[] element, float[] v) {
            // All six elements share the one name "cpk", so any one of them differing sets
            // cpkChanged.
            changed.mark(!sameColor(v, element), "cpk");
            // Only three entries are copied, so the element array keeps its identity. The loader
            // lambda and any caller holding the array from getHColor and the like see the new
            // value.
            System.arraycopy(v, 0, element, 0, 3);
        }

        private void setUnknownColor(float[] v) {
            changed.mark(!sameColor(v, unknownColor), "unknown");
            unknownColor = v;
        }

        private void setSelectedColor(float[] v) {
            changed.mark(!sameColor(v, selectedColor), "selected");
            selectedColor = v;
        }

        private void setDefaultResidueColors(boolean v) {
            // Boolean options are compared directly; only a flip of the check box marks "residue".
            changed.mark(v != defaultResidueColors, "residue");
            defaultResidueColors = v;
        }

        private void setHelixColor(float[] v) {
            changed.mark(!sameColor(v, helixColor), "helix");
            helixColor = v;
        }

        private void setSheetColor(float[] v) {
            changed.mark(!sameColor(v, sheetColor), "sheet");
            sheetColor = v;
        }

        private void setTurnColor(float[] v) {
            changed.mark(!sameColor(v, turnColor), "turn");
            turnColor = v;
        }

        private void setCoilColor(float[] v) {
            changed.mark(!sameColor(v, coilColor), "coil");
            coilColor = v;
        }
    }

    /**
     * Drawing options of one kind of molecule (ligand, macromolecule, water or ion).
     */
    public static class MoleculeOptions {
        /**
         * Holds the names changed since the last init or OK for this one molecule kind.
         */
        private final Changes changed = new Changes();
        private double ballRadius;
        private double bondRadius;
        private double stickRadius;
        private double lineWidth;
        private int bondDistance;
        private int bondWidth;
        private boolean smoothSticks;
        private boolean scaledBalls;
        private boolean displayBondOrder;
        private boolean bondFacing;

        public void init(double ballRadius, double bondRadius, double stickRadius, double lineWidth, int bondDistance,
                int bondWidth, boolean smoothSticks, boolean scaledBalls, boolean displayBondOrder, boolean bondFacing) {
            this.ballRadius = ballRadius;
            this.bondRadius = bondRadius;
            this.stickRadius = stickRadius;
            this.lineWidth = lineWidth;
            this.bondDistance = bondDistance;
            this.bondWidth = bondWidth;
            this.smoothSticks = smoothSticks;
            this.scaledBalls = scaledBalls;
            this.displayBondOrder = displayBondOrder;
            this.bondFacing = bondFacing;
            // Clearing at the end makes the values passed to init the baseline, so none of them
            // count as changes.
            changed.clear();
        }

        public boolean ballRadiusChanged() {
            return changed.has("ballRadius");
        }

        public double getBallRadius() {
            return ballRadius;
        }

        public boolean bondRadiusChanged() {
            return changed.has("bondRadius");
        }

        public double getBondRadius() {
            return bondRadius;
        }

        public boolean stickRadiusChanged() {
            return changed.has("stickRadius");
        }

        public double getStickRadius() {
            return stickRadius;
        }

        public boolean lineWidthChanged() {
            return changed.has("lineWidth");
        }

        public double getLineWidth() {
            return lineWidth;
        }

        public boolean bondDistanceChanged() {
            return changed.has("bondDistance");
        }

        public int getBondDistance() {
            return bondDistance;
        }

        public boolean bondWidthChanged() {
            return changed.has("bondWidth");
        }

        public int getBondWidth() {
            return bondWidth;
        }

        public boolean smoothSticksChanged() {
            return changed.has("smoothSticks");
        }

        public boolean getSmoothSticks() {
            return smoothSticks;
        }

        public boolean scaledBallsChanged() {
            return changed.has("scaledBalls");
        }

        public boolean getScaledBalls() {
            return scaledBalls;
        }

        public boolean displayBondOrderChanged() {
            return changed.has("displayBondOrder");
        }

        public boolean getDisplayBondOrder() {
            return displayBondOrder;
        }

        public boolean bondFacingChanged() {
            return changed.has("bondFacing");
        }

        public boolean getBondFacing() {
            return bondFacing;
        }

        private void setBallRadius(double v) {
            // Doubles from the spinner reach this setter without any cast, so a field the user did
            // not touch compares exactly equal.
            changed.mark(v != ballRadius, "ballRadius");
            ballRadius = v;
        }

        private void setBondRadius(double v) {
            changed.mark(v != bondRadius, "bondRadius");
            bondRadius = v;
        }

        private void setStickRadius(double v) {
            changed.mark(v != stickRadius, "stickRadius");
            stickRadius = v;
        }

        private void setLineWidth(double v) {
            changed.mark(v != lineWidth, "lineWidth");
            lineWidth = v;
        }

        private void setBondDistance(int v) {
            // Int options come from an Integer spinner, so from the dialog this value lies between
            // 0 and 1000.
            changed.mark(v != bondDistance, "bondDistance");
            bondDistance = v;
        }

        private void setBondWidth(int v) {
            changed.mark(v != bondWidth, "bondWidth");
            bondWidth = v;
        }

        private void setSmoothSticks(boolean v) {
            changed.mark(v != smoothSticks, "smoothSticks");
            smoothSticks = v;
        }

        private void setScaledBalls(boolean v) {
            changed.mark(v != scaledBalls, "scaledBalls");
            scaledBalls = v;
        }

        private void setDisplayBondOrder(boolean v) {
            changed.mark(v != displayBondOrder, "displayBondOrder");
            displayBondOrder = v;
        }

        private void setBondFacing(boolean v) {
            changed.mark(v != bondFacing, "bondFacing");
            bondFacing = v;
        }
    }

    /**
     * Ribbon geometry options of the secondary structure.
     */
    public static class SecondaryStructureOptions {
        /**
         * Holds the names changed since the last init or OK; every size here is a float, cast back
         * from the spinner's double before it is compared.
         */
        private final Changes changed = new Changes();
        private float helixWidth;
        private float helixDepth;
        private float helixShift;
        private float helixArrowWidth;
        private boolean helixArrow;
        private float sheetWidth;
        private float sheetDepth;
        private float sheetArrowWidth;
        private boolean sheetArrow;
        private float coilWidth;
        private float coilDepth;
        private boolean coilUniform;
        private int threads;

        public void init(float helixWidth, float helixDepth, float helixShift, float helixArrowWidth, boolean helixArrow,
                float sheetWidth, float sheetDepth, float sheetArrowWidth, boolean sheetArrow, float coilWidth,
                float coilDepth, boolean coilUniform, int threads) {
            this.helixWidth = helixWidth;
            this.helixDepth = helixDepth;
            this.helixShift = helixShift;
            this.helixArrowWidth = helixArrowWidth;
            this.helixArrow = helixArrow;
            this.sheetWidth = sheetWidth;
            this.sheetDepth = sheetDepth;
            this.sheetArrowWidth = sheetArrowWidth;
            this.sheetArrow = sheetArrow;
            this.coilWidth = coilWidth;
            this.coilDepth = coilDepth;
            this.coilUniform = coilUniform;
            this.threads = threads;
            // Clearing at the end makes the thirteen values passed to init the baseline.
            changed.clear();
        }

        public boolean helixWidthChanged() {
            return changed.has("helixWidth");
        }

        public float getHelixWidth() {
            return helixWidth;
        }

        public boolean helixDepthChanged() {
            return changed.has("helixDepth");
        }

        public float getHelixDepth() {
            return helixDepth;
        }

        public boolean helixShiftChanged() {
            return changed.has("helixShift");
        }

        public float getHelixShift() {
            return helixShift;
        }

        public boolean helixArrowWidthChanged() {
            return changed.has("helixArrowWidth");
        }

        public float getHelixArrowWidth() {
            return helixArrowWidth;
        }

        public boolean helixArrowChanged() {
            return changed.has("helixArrow");
        }

        public boolean getHelixArrow() {
            return helixArrow;
        }

        public boolean sheetWidthChanged() {
            return changed.has("sheetWidth");
        }

        public float getSheetWidth() {
            return sheetWidth;
        }

        public boolean sheetDepthChanged() {
            return changed.has("sheetDepth");
        }

        public float getSheetDepth() {
            return sheetDepth;
        }

        public boolean sheetArrowChanged() {
            return changed.has("sheetArrow");
        }

        public boolean getSheetArrow() {
            return sheetArrow;
        }

        public boolean sheetArrowWidthChanged() {
            return changed.has("sheetArrowWidth");
        }

        public float getSheetArrowWidth() {
            return sheetArrowWidth;
        }

        public boolean coilWidthChanged() {
            return changed.has("coilWidth");
        }

        public float getCoilWidth() {
            return coilWidth;
        }

        public boolean coilDepthChanged() {
            return changed.has("coilDepth");
        }

        public float getCoilDepth() {
            return coilDepth;
        }

        public boolean coilUniformChanged() {
            return changed.has("coilUniform");
        }

        public boolean getCoilUniform() {
            return coilUniform;
        }

        public boolean threadsChanged() {
            return changed.has("threads");
        }

        public int getThreads() {
            return threads;
        }

        private void setHelixWidth(float v) {
            // The value arrives already narrowed to float by the secondary structure tab, so an
            // untouched width compares equal.
            changed.mark(v != helixWidth, "helixWidth");
            helixWidth = v;
        }

        private void setHelixDepth(float v) {
            changed.mark(v != helixDepth, "helixDepth");
            helixDepth = v;
        }

        private void setHelixShift(float v) {
            changed.mark(v != helixShift, "helixShift");
            helixShift = v;
        }

        private void setHelixArrowWidth(float v) {
            changed.mark(v != helixArrowWidth, "helixArrowWidth");
            helixArrowWidth = v;
        }

        private void setHelixArrow(boolean v) {
            changed.mark(v != helixArrow, "helixArrow");
            helixArrow = v;
        }

        private void setSheetWidth(float v) {
            changed.mark(v != sheetWidth, "sheetWidth");
            sheetWidth = v;
        }

        private void setSheetDepth(float v) {
            changed.mark(v != sheetDepth, "sheetDepth");
            sheetDepth = v;
        }

        private void setSheetArrowWidth(float v) {
            changed.mark(v != sheetArrowWidth, "sheetArrowWidth");
            sheetArrowWidth = v;
        }

        private void setSheetArrow(boolean v) {
            changed.mark(v != sheetArrow, "sheetArrow");
            sheetArrow = v;
        }

        private void setCoilWidth(float v) {
            changed.mark(v != coilWidth, "coilWidth");
            coilWidth = v;
        }

        private void setCoilDepth(float v) {
            changed.mark(v != coilDepth, "coilDepth");
            coilDepth = v;
        }

        private void setCoilUniform(boolean v) {
            changed.mark(v != coilUniform, "coilUniform");
            coilUniform = v;
        }

        private void setThreads(int v) {
            // Threads comes from addInt's Integer spinner, so from the dialog it lies between 0
            // and 1000.
            changed.mark(v != threads, "threads");
            threads = v;
        }
    }
}
