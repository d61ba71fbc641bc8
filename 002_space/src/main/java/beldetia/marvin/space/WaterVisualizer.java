package beldetia.marvin.space;

import beldetia.marvin.space.drawing.DefaultSettingsProvider;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.util.HashMap;
import java.util.Properties;

@Deprecated
public class WaterVisualizer implements MoleculeIterators.MoleculeInterface, MacroMoleculeComponent.MoleculeVisualizer, UsableObject {
    protected static final int DEFAULT_H_BALL_PRECISION          = 4;
    protected static final int DEFAULT_H_SPACEFILL_PRECISION     = 4;
    protected static final int DEFAULT_H_BOND_SLICE_PRECISION    = 8;
    protected static final int DEFAULT_H_JOINT_PRECISION         = 4;
    protected static final int DEFAULT_H_STICK_SLICE_PRECISION  = 14;

    protected static final int DEFAULT_M_BALL_PRECISION          = 3;
    protected static final int DEFAULT_M_SPACEFILL_PRECISION     = 3;
    protected static final int DEFAULT_M_BOND_SLICE_PRECISION    = 6;
    protected static final int DEFAULT_M_JOINT_PRECISION         = 3;
    protected static final int DEFAULT_M_STICK_SLICE_PRECISION  = 12;

    protected static final int DEFAULT_L_BALL_PRECISION          = 2;
    protected static final int DEFAULT_L_SPACEFILL_PRECISION     = 2;
    protected static final int DEFAULT_L_BOND_SLICE_PRECISION    = 4;
    protected static final int DEFAULT_L_JOINT_PRECISION         = 2;
    protected static final int DEFAULT_L_STICK_SLICE_PRECISION  = 10;

    public static final float   DEFAULT_BALL_RADIUS = 0.4f;
    protected static final double  DEFAULT_LINE_WIDTH = 0.5;
    protected static final double  DEFAULT_BOND_RADIUS = 0.1;
    protected static final double  DEFAULT_STICK_RADIUS = 0.15;
    protected static final int     DEFAULT_BOND_DISTANCE = 100;
    protected static final int     DEFAULT_BOND_WIDTH = 50;
    protected static final boolean SMOOTH_STICKS = false;
    protected static final boolean SCALED_BALLS = false;
    protected static final boolean DISPLAY_BOND_ORDER = true;
    protected static final float[] DEFAULT_COLOR = {1, 0, 0};

    public static final int HIDDEN = -1;
    public static final int FADED = -2;

    public static final int DRAW_TYPE_WIRE           = 2;
    public static final int DRAW_TYPE_BALL           = 3;
    public static final int DRAW_TYPE_STICK          = 4;
    public static final int DRAW_TYPE_BALL_AND_WIRE  = 5;
    public static final int DRAW_TYPE_BALL_AND_STICK = 6;
    public static final int DRAW_TYPE_SPACEFILL      = 7;
    
    static final boolean BOND_FACING = true;

    protected static HashMap drawTypes;

    static {
        drawTypes = new HashMap();
        drawTypes.put("Wire",          new Integer(DRAW_TYPE_WIRE));
        drawTypes.put("Ball",          new Integer(DRAW_TYPE_BALL));
        drawTypes.put("Stick",         new Integer(DRAW_TYPE_STICK));
        drawTypes.put("BallAndWire",   new Integer(DRAW_TYPE_BALL_AND_WIRE));
        drawTypes.put("WireAndBall",   new Integer(DRAW_TYPE_BALL_AND_WIRE));
        drawTypes.put("BallAndStick",  new Integer(DRAW_TYPE_BALL_AND_STICK));
        drawTypes.put("StickAndBall",  new Integer(DRAW_TYPE_BALL_AND_STICK));
        drawTypes.put("Spacefill",     new Integer(DRAW_TYPE_SPACEFILL));
    }

    /**
     * The set of draw properties for this visualizer. setDrawProperty() fills this table and getDrawProperty() reads from it.
     */
    protected Properties drawProperties = new Properties();

    MacroMolecule.HeteroComponent water = null;
    MacroMoleculeComponent mmc = null;
    GL2 gl = null;
    GLU glu = null;
    protected String name;
    protected UOID uoid = null;
    protected BoundingBox boundingBox = new BoundingBox();


    /**
     * A flag showing if the hydrogen atoms should be drawn.
     */
    private boolean drawHydrogens = true;

    /**
     * A flag showing if the lone pairs should be drawn.
     */
    private boolean drawLonePairs = false;

    /**
     * an integer constant (1 or 2) storing the type of coloring.
     */
    private int colorType = 1;

    /**
     * an integer constant specifying the type of drawing (one of the DRAW_TYPE_ constants).
     */
    private int drawType = DRAW_TYPE_WIRE;

    /**
     * an integer constant specifying the "quality of drawing".
     * Possible values: 1 (low), 2 (medium) and 3 (high).
     */
    private int quality = 2;

    /**
     * The radius of the balls.
     */
    protected double ballRadius = DEFAULT_BALL_RADIUS;

    /**
     * The radius of the cylinders used for bonds.
     */
    protected double bondRadius = DEFAULT_BOND_RADIUS;

    /**
     * The radius of the cylinders used for sticks.
     */
    protected double stickRadius = DEFAULT_STICK_RADIUS;
    protected double lineWidth   = DEFAULT_LINE_WIDTH;
    protected int    bondDistance = DEFAULT_BOND_DISTANCE;
    protected int    bondWidth = DEFAULT_BOND_WIDTH;

    protected boolean smoothStickColoring = SMOOTH_STICKS;

    /**
     * The scale parameter for scaledBalls.
     */
    protected boolean scaledBalls = SCALED_BALLS;

    /**
     * The display bond order parameter for displayBondOrder.
     */
    protected boolean displayBondOrder = DISPLAY_BOND_ORDER;

    protected int ballPrecision = DEFAULT_M_BALL_PRECISION;

    protected int spacefillPrecision = DEFAULT_M_SPACEFILL_PRECISION;

    protected int bondSlicePrecision = DEFAULT_M_BOND_SLICE_PRECISION;

    protected int stickSlicePrecision = DEFAULT_M_STICK_SLICE_PRECISION;

    protected int jointPrecision = DEFAULT_M_JOINT_PRECISION;

    protected boolean bondFacing = BOND_FACING;


    VisibleMolecule visibleMolecule = null;

    private boolean visible = true;

    protected int atomCount;
    protected int bondCount;
    protected int maxIndex;

    private MoleculeIterators.AtomIteratorInterface      atoms = null;
    private MoleculeIterators.AtomIteratorInterface atomsWithH = null;
    private MoleculeIterators.BondIteratorInterface      bonds = null;
    private MoleculeIterators.BondIteratorInterface bondsWithH = null;
    MoleculeIterators.AtomPropertyInterface atomProps = null;

    protected float [] color = DEFAULT_COLOR;


    /**
     * Constructor which creates a WaterVisualizer for the given water component.
     * @param hc the water component to visualize
     * @param mmc MacroMoleculeComponent containing the water component
     */
    public WaterVisualizer(MacroMolecule.HeteroComponent hc, MacroMoleculeComponent mmc) {
        this.water = hc;
        this.mmc = mmc;
        atoms = water.getAtomIterator(false);
        atomsWithH = water.getAtomIterator(true);
        bonds = water.getBondIterator(false);
        bondsWithH = water.getBondIterator(true);
        atomProps = water.getAtomProperty();
        // maxIndex is read from a fresh iterator that includes hydrogens, so it covers the highest
        // atom index in the whole component, while atomCount and bondCount below come from the
        // iterators without hydrogens.
        maxIndex = water.getAtomIterator(true).getMaxIndex();
        atomCount = atoms.getCount();
        bondCount = bonds.getCount();
        // The iterators must be assigned first, because setBoundingBox walks the atoms iterator.
        setBoundingBox();
        String name = water.getName();
        // A null or empty component name falls back to "Water", so getName() and toString() never
        // return null after construction.
        if (name == null || name.isEmpty()) name = "Water";
        setName(name);
    }

    /** Returns a molecule for this WaterVisualizer */
    public Molecule getMolecule() {
        return water.getMolecule();
    }

    public void onRemove() {
        // No VisibleMolecule exists if neither drawTransparentPart() nor initDraw() ran before
        // removal.
        if (visibleMolecule != null) {
            visibleMolecule.onRemove();
        }
        water = null;
        mmc = null;
        atomProps = null;
        visibleMolecule = null;
    }

    /** Return the name of this visualizer.
     *  @return The name as a String. */
    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /** Set the name of this component. */
    public void setName(String n) {
        name = n;
    }


    private void setBoundingBox() {
        // The box is widened by 2 on every side around the atom centres. For atoms spanning x from
        // 1 to 3 the box runs from -1 to 5.
        float margin = 2f;
        // Only the visible atoms of the iterator without hydrogens are walked, so hydrogen
        // positions and hidden waters do not widen the box; with none visible it stays empty.
        boundingBox.clear();
        boolean any = false;
        atoms.reset();
        while (atoms.hasNext()) {
            if (isAtomVisible(atoms.current())) {
                boundingBox.setWithCondition(atoms.getX(), atoms.getY(), atoms.getZ());
                any = true;
            }
            atoms.next();
        }
        if (!any) {
            boundingBox.ready();
            return;
        }
        boundingBox.setMin(
                boundingBox.minx() - margin,
                boundingBox.miny() - margin,
                boundingBox.minz() - margin
        );
        boundingBox.setMax(
                boundingBox.maxx() + margin,
                boundingBox.maxy() + margin,
                boundingBox.maxz() + margin
        );
        boundingBox.ready();
    }

    /**
     * Gets the UOID of this UsableObject.
     * @return The UOID
     */
    public UOID getId() {
        // The id is fetched lazily from the containing component and cached. It is not refreshed
        // after onRemove clears mmc, and a first call after onRemove throws.
        if (uoid == null) {
            uoid = mmc.getUsableObjectId(this);
        }
        return uoid;
    }

    /**
     * This method returns true if this object implements GraphicComponent
     */
    public boolean isGraphicComponent() {
        return false;
    }

    /**
     * This method returns the Base GraphicComponent which represents this
     * UsableObject in 3D.
     */
    public GraphicComponent getGraphicComponent() {
        return mmc;
    }

    /**
     * This method returns the ComponentElement which represents this
     * UsableObject in 3D.
     */
    public ComponentElement getComponentElement() {
        return mmc.getComponentElement(this);
    }

    /**
     * This method returns the MacroMoleculeComponent which contains this
     * object.
     */
    public MacroMoleculeComponent getMacroMoleculeComponent() {
        return mmc;
    }

    /**
     * Sets the current OpenGL Graphics context for the drawing.
     *
     * @param gl the actual OpenGL graphic object
     * @param glu the actual OpenGL utility object
     */
    public void setGL(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }


    /**
     * This method recreates the visible molecule.
     */
    public void reCreate() {
        // Dropping the old VisibleMolecule makes initDraw build a new one from the current
        // settings through setValues.
        this.visibleMolecule = null;
        initDraw();
    }

    public boolean hasTransparentPart() {
        // Only wire-based draw types report a transparent part, and only once a VisibleMolecule
        // exists.
        return visibleMolecule != null
                && (visibleMolecule.drawType == DRAW_TYPE_WIRE
                ||  visibleMolecule.drawType == DRAW_TYPE_BALL_AND_WIRE);
    }

    public void drawTransparentPart() {
        // With no GL context yet, nothing is built, so the VisibleMolecule is created lazily on
        // the first draw that has a context.
        if (!visible || gl == null) {
            return;
        }

        if (visibleMolecule == null) {
            visibleMolecule = new VisibleMolecule(gl, glu, this);
            setValues();
        }

        // The 2D display list is called only if it is a valid list name in this context, because
        // it may not have been compiled yet.
        if (gl.glIsList(visibleMolecule.getDisplayList2D())) {
            gl.glCallList(visibleMolecule.getDisplayList2D());
        }
    }


    /**
     * This method draws the actual molecule onto the OpenGL canvas
     * by calling its display list.
     */
    public void draw() {
        // Unlike drawTransparentPart, this assumes visibleMolecule already exists and gl is set.
        // Calling it before initDraw throws.
        if (!visible) {
            return;
        }
        gl.glCallList(visibleMolecule.getDisplayList());
    }

    /**
     * Inits drawing, creates VisibleMolecule if necessary, then calls visibleMolecule.init().
     */
    public void initDraw() {
        // A lazily created VisibleMolecule always receives the current settings through setValues
        // before init() runs.
        if (visibleMolecule == null) {
            visibleMolecule = new VisibleMolecule(gl, glu, this);
            setValues();
        }
        visibleMolecule.init();
    }

    /**
     * Sets the drawing variables, copies them to the VisibleMolecule.
     */
    protected void setValues() {
        visibleMolecule.drawHydrogens = drawHydrogens;
        visibleMolecule.drawLonePairs = drawLonePairs;
        visibleMolecule.quality = quality;

        visibleMolecule.colorType = colorType;
        visibleMolecule.drawType = drawType;
        visibleMolecule.ballRadius = ballRadius;
        visibleMolecule.bondRadius = bondRadius;
        visibleMolecule.stickRadius = stickRadius;
        visibleMolecule.lineWidth = lineWidth;
        // The joint radius is kept 0.005 smaller than the stick radius. With the default stick
        // radius of 0.15 this gives 0.145. setStickRadius repeats the same offset, and both must
        // stay in step.
        visibleMolecule.jointRadius = stickRadius - 0.005;
        // The smoothStickColoring flag is stored inverted on the VisibleMolecule.
        visibleMolecule.oldStyleStickColoring = !smoothStickColoring;
        visibleMolecule.scaledBalls = scaledBalls;
        visibleMolecule.displayBondOrder = displayBondOrder;
        visibleMolecule.bondDistance = bondDistance;
        visibleMolecule.bondWidth = bondWidth;

        visibleMolecule.ballPrecision = ballPrecision;
        visibleMolecule.spacefillPrecision = spacefillPrecision;
        visibleMolecule.bondSlicePrecision = bondSlicePrecision;
        visibleMolecule.stickSlicePrecision = stickSlicePrecision;
        visibleMolecule.jointPrecision = jointPrecision;
    }


    /**
     * This method is true, if atom whose index is in parameter is selected.
     *
     * @param index index of an atom
     * @return <code>true</code>, if the atom is selected, false otherwise
     */
    public boolean isSelectedAtom(int index) {
        return visibleMolecule.isSelectedAtom(index);
    }

    /**
     * This method selects all visible atoms of this water component.
     */
    public void select() {
        // Selection walks the iterator that includes hydrogens, so hydrogens are selected along
        // with heavy atoms, but only while visible.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (isAtomVisible(atomsWithH.current())) {
                visibleMolecule.selectAtom(atomsWithH.current());
            }
            atomsWithH.next();
        }
    }

    /**
     * This method selects those visible atoms of this water component,
     * which are found in the specified <code>bb</code>.
     *
     * @param bb The <code>BoundingBox</code> where atoms inside
     * are selected.
     */
    public void selectComponentElementsInside(BoundingBox bb) {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (bb.contains(atomsWithH.getX(), atomsWithH.getY(), atomsWithH.getZ())
                    && isAtomVisible(atomsWithH.current())) {
                visibleMolecule.selectAtom(atomsWithH.current());
            }
            atomsWithH.next();
        }
    }

    /**
     * This method selects an atom, whose index is in parameter.
     *
     * @param index index of an atom
     */
    public void selectAtom(int index) {
        visibleMolecule.selectAtom(index);
    }

    /**
     * This method unselects an atom, whose index is in parameter.
     *
     * @param index index of an atom
     */
    public void unSelectAtom(int index) {
        visibleMolecule.unSelectAtom(index);
    }

    /**
     * This method counts the selectedAtoms and returns the result.
     *
     * @return the number of selected atoms
     */
    public int selectedAtomCount() {
        return visibleMolecule.selectedAtomCount();
    }


    public String getDescription(ComponentElement ce) {
        // Element type 2 is treated as an atom and described by its label. Any other type is
        // described by the component name.
        if (ce.getElementType() == 2) {
            return water.getAtomLabel(ce.getElementIndex());
        } else {
            return water.getName();
        }
    }

    public ComponentElement[] getLabelInformation(String labelType) {
        // Only the "molecule" label type yields an element, compared case-insensitively. Other
        // types get an empty array, not null.
        if (labelType.equalsIgnoreCase("molecule")) {
            return new ComponentElement[]{mmc.getComponentElement(this)};
        } else {
            return new ComponentElement[0];
        }
    }


    /**
     * This method returns true, if all visible atoms of this water component are selected.
     * @return <code>true</code>, if this water component is selected, <code>false</code> otherwise
     */
    public boolean isSelected() {
        // An empty selection never counts as selected, even when there are no visible atoms, so 0
        // == 0 alone is not enough.
        return getVisibleAtomCount() == visibleMolecule.selectedAtomCount() && visibleMolecule.selectedAtomCount() > 0;
    }

    /**
     * This method unselects this water component.
     */
    public void unSelect() {
        // Every atom is unselected, including hidden ones and hydrogens.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            visibleMolecule.unSelectAtom(atomsWithH.current());
            atomsWithH.next();
        }
    }

    /**
     * This method draws the atom selection of this water component.
     * @param selectType the selection mode
     */
    public void drawAtomSelection(int selectType) {
        if (visibleMolecule != null) {
            // This does nothing until the VisibleMolecule has been created.
            visibleMolecule.drawAtomSelection(selectType, mmc.irm);
        }
    }

    public MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean allAtoms) {
        return water.getAtomIterator(allAtoms);
    }

    public MoleculeIterators.AtomPropertyInterface getAtomProperty() {
        return atomProps;
    }

    public MoleculeIterators.BondIteratorInterface getBondIterator(boolean allAtoms) {
        return water.getBondIterator(allAtoms);
    }

    public int getAtomCount(boolean countAllAtoms) {
        // Each call builds a new iterator to count, so the result reflects the current state of
        // the water component, not the counts cached in the constructor.
        return getAtomIterator(countAllAtoms).getCount();
    }

    public int getBondCount(boolean countAllBonds) {
        return getBondIterator(countAllBonds).getCount();
    }


    /**
     * This method gives back a BoundingBox which encloses every atom of the molecule.
     *
     * @return BoundingBox of the molecule
     */
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * Gets the base color of the molecule.
     * @return base color of the molecule.
     */
    public Color getColor() {
        return Utils.toColor(color);
    }


    /**
     * Gets the base color of the molecule.
     * @return base color of the molecule.
     */
    public float [] getColorF() {
        return color;
    }


    /**
     * This method returns true if this object is visible.
     *
     * @return <code>true</code>, if this object is visible, <code>false</code> otherwise
     */
    public boolean isVisible() {
        return visible;
    }


    /**
     * This method returns true if the given atom is visible.
     *
     * @return <code>true</code>, if the atom is visible, <code>false</code> otherwise
     */
    public boolean isAtomVisible(int atomIndex) {
        // The whole-component flag overrides per-atom state. Before any VisibleMolecule exists,
        // every atom counts as visible.
        if (!visible) {
            return false;
        } else if (visibleMolecule == null) {
            return true;
        } else {
            return visibleMolecule.isAtomVisible(atomIndex);
        }
    }

    /**
     * Returns the number of visible atoms.
     * @return the number of visible atoms.
     */
    public int getVisibleAtomCount() {
        if (!visible) {
            return 0;
        } else if (visibleMolecule == null) {
            // Before drawing starts, every atom, hydrogens included, counts as visible.
            return getAtomCount(true);
        }
        int c = 0;
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (visibleMolecule.isAtomVisible(atomsWithH.current())) {
                c++;
            }
            atomsWithH.next();
        }

        return c;
    }


    /** Set the visibility of this water component.
     * @param v If <code>true</code>, this water component will be visible, hidden otherwise
     */
    public void setVisible(boolean v) {
        // Whenever the component is currently visible, every atom's per-atom hidden or faded state
        // is reset to the common draw type. This happens even when v is true and nothing else
        // changes.
        if (visible && visibleMolecule != null) {
            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), visibleMolecule.drawType);
                atomsWithH.next();
            }
            setBoundingBox();
        }

        // The flag and the parent's bounding box are touched only on an actual change.
        if (visible == v)
            return;

        visible = v;
        // The containing component recomputes its box, since this component's visibility affects
        // it.
        mmc.setBoundingBox();
    }


    /**
     * Shows all faded atoms with the current draw type.
     */
    public void showFaded() {
        // This does not throw when no VisibleMolecule exists yet, because isAtomFaded returns
        // false before drawing starts. Each iterator-walking method below needs a VisibleMolecule.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (isAtomFaded(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), visibleMolecule.drawType);
            }
            atomsWithH.next();
        }

        setBoundingBox();
    }


    /**
     * Hides the selected atoms.
     */
    public void hideSelected() {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                // Hidden atoms are unselected first, so they do not remain in the selection.
                visibleMolecule.unSelectAtom(atomsWithH.current());
                visibleMolecule.setAtomDrawType(atomsWithH.current(), HIDDEN);
            }
            atomsWithH.next();
        }

        setBoundingBox();
    }


    /**
     * Hides the unselected atoms.
     */
    public void hideUnselected() {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            // Unselected atoms are hidden, and that includes atoms already hidden or faded.
            if (!visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), HIDDEN);
            }
            atomsWithH.next();
        }

        setBoundingBox();
    }


    /**
     * Fades the selected atoms.
     */
    public void fadeSelected() {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                // Faded atoms are unselected first, as hidden ones are.
                visibleMolecule.unSelectAtom(atomsWithH.current());
                visibleMolecule.setAtomDrawType(atomsWithH.current(), FADED);
            }
            atomsWithH.next();
        }

        setBoundingBox();
    }


    /**
     * Fades the visible unselected atoms.
     */
    public void fadeUnselected() {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            // Only visible atoms are faded, so hidden atoms stay hidden instead of reappearing as
            // faded.
            if (visibleMolecule.isAtomVisible(atomsWithH.current())
                    && !visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), FADED);
            }
            atomsWithH.next();
        }

        setBoundingBox();
    }

    public boolean isAtomFaded(int index) {
        if (visibleMolecule == null) {
            return false;
        }
        return visibleMolecule.isAtomFaded(index);
    }


    /**
     * Returns true if this object is drawn highlighted.
     * @return true if this object is hightlighted
     */
    public boolean isHighlighted() {
        return visibleMolecule.isHighlighted();
    }


    /**
     * Sets the <code>highlighted</code> flag to <code>highlighted value</code>
     * @param v If <code>true</code>, the primary object will be highlighted
     */
    public void setHighlighted(boolean v) {
        visibleMolecule.setHighlighted(v);
    }


    /** Return the color type.
     * @return The color type as an integer.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * This method sets the drawType of the water molecules.
     *
     * @param drawType String representation of the drawType, a key of <code>drawTypes</code>
     */
    private void setDrawType(String drawType) {
        int dt = -1;
        try {
            // An unknown key makes get() return null, and unboxing it throws a
            // NullPointerException. The catch turns this into a printed message and leaves dt at
            // -1.
            dt = ((Integer) drawTypes.get(drawType)).intValue();
        } catch (Exception e) {
            System.out.println("Unexpected type of draw: " + drawType);
        }

        // The draw type is left unchanged for unknown names, as well as when it is already set.
        if (this.drawType == dt || dt == -1) {
            return;
        }
        this.drawType = dt;
        if (visibleMolecule != null) {
            visibleMolecule.drawType = this.drawType;
            visibleMolecule.drawTypeChanged();
        }

    }


   /**
     * Sets the quality from its name ("low", "medium" or "high").
     *
     * @param qualityName the name of the quality
     */
    private void setQuality(String qualityName) {
        // The names are matched case-insensitively. Any other name is ignored. The quality !=
        // check duplicates the early return in setQuality(int).
        if (qualityName.equalsIgnoreCase("medium") && quality != 2) {
            setQuality(2);
        } else if (qualityName.equalsIgnoreCase("high") && quality != 3) {
            setQuality(3);
        } else if (qualityName.equalsIgnoreCase("low") && quality != 1) {
            setQuality(1);
        }
    }


    /**
     * Sets the quality and the matching drawing precisions.
     *
     * @param quality the quality value as an int (1 low, 2 medium, 3 high)
     */
    private void setQuality(int quality) {
        if (this.quality == quality) {
            return;
        }

        this.quality = quality;

        // Values outside 1 to 3 are stored as the quality, but the precisions keep their previous
        // values.
        if (quality == 3) {
            ballPrecision         = DEFAULT_H_BALL_PRECISION;
            spacefillPrecision    = DEFAULT_H_SPACEFILL_PRECISION;
            jointPrecision        = DEFAULT_H_JOINT_PRECISION;
            stickSlicePrecision   = DEFAULT_H_STICK_SLICE_PRECISION;
            bondSlicePrecision    = DEFAULT_H_BOND_SLICE_PRECISION;
        } else if (quality == 2) {
            ballPrecision         = DEFAULT_M_BALL_PRECISION;
            spacefillPrecision    = DEFAULT_M_SPACEFILL_PRECISION;
            jointPrecision        = DEFAULT_M_JOINT_PRECISION;
            stickSlicePrecision   = DEFAULT_M_STICK_SLICE_PRECISION;
            bondSlicePrecision    = DEFAULT_M_BOND_SLICE_PRECISION;
        } else if (quality == 1) {
            ballPrecision         = DEFAULT_L_BALL_PRECISION;
            spacefillPrecision    = DEFAULT_L_SPACEFILL_PRECISION;
            jointPrecision        = DEFAULT_L_JOINT_PRECISION;
            stickSlicePrecision   = DEFAULT_L_STICK_SLICE_PRECISION;
            bondSlicePrecision    = DEFAULT_L_BOND_SLICE_PRECISION;
        }

        if (visibleMolecule != null) {
            // setValues copies every setting, not only the precisions, before the VisibleMolecule
            // rebuilds for the new quality.
            setValues();
            visibleMolecule.qualityChanged();
        }
    }


    /**
     * This method sets whether the hydrogen atoms should be drawn or not.
     *
     * @param flag The flag to set
     */
    private void showHydrogens(boolean flag) {
        if (drawHydrogens == flag) {
            return;
        }
        drawHydrogens = flag;

        if (visibleMolecule != null) {
            visibleMolecule.drawHydrogens = flag;
            visibleMolecule.showHydrogensChanged();
        }
    }


    /**
     * This method sets whether the lone pairs should be drawn or not.
     *
     * @param flag The flag to set
     */
    private void showLonePairs(boolean flag) {
        if (drawLonePairs == flag) {
            return;
        }
        drawLonePairs = flag;

        if (visibleMolecule != null) {
            visibleMolecule.drawLonePairs = flag;
            // Lone pairs reuse the hydrogen change hook to trigger a rebuild.
            visibleMolecule.showHydrogensChanged();
        }
    }


    private void setColorType(String propertyValue) {
        int ct = -1;

        // The names are matched case-sensitively: "CPK" is 1 and "Constant" is 2. Anything else
        // leaves the color type unchanged.
        if (propertyValue.equals("CPK")) {
            ct = 1;
        } else if (propertyValue.equals("Constant")) {
            ct = 2;
        }

        if (colorType == ct || ct == -1) {
            return;
        }

        colorType = ct;
        if (visibleMolecule != null) {
            visibleMolecule.colorType = colorType;
            visibleMolecule.colorTypeChanged();
        }

    }


    /**
     * Sets the base color of the molecule.
     *
     * @param c new base color of the molecule.
     */
    public void setColor(Color c) {
        setColor(Utils.fromColor(c));
    }


    /**
     * Sets the base color of the molecule.
     *
     * @param r red component of the new base color
     * @param g green component of the new base color
     * @param b blue component of the new base color
     */
    public void setColor(float r, float g, float b) {
        setColor(new float[] {r, g, b});
    }


    /**
     * Sets the base color of the molecule.
     *
     * @param c new base color of the molecule.
     */
    public void setColor(float [] c) {
        // The array is stored by reference, so a caller that later changes it also changes this
        // color. The default color array is shared by every instance that has not set its own
        // color.
        color = c;
        if (visibleMolecule != null) {
            visibleMolecule.colorTypeChanged();
        }
    }


    /**
     * This method sets the ball radius of the water molecules.
     *
     * @param radius radius in Angstrom
     */
    private void setBallRadius(double radius) {
        ballRadius = radius;
        if (visibleMolecule != null) {
            visibleMolecule.ballRadius = ballRadius;
            // A ball radius change marks both the shared ball and all balls for rebuilding. Unlike
            // the other radius setters, it does not mark the display list.
            visibleMolecule.needRecreateOneBall = true;
            visibleMolecule.needRecreateBalls = true;
        }
    }

    /**
     * This method sets the bond radius of the water molecules.
     *
     * @param radius radius in Angstrom
     */
    private void setBondRadius(double radius) {
        bondRadius = radius;
        if (visibleMolecule != null) {
            visibleMolecule.bondRadius = bondRadius;
            visibleMolecule.needRecreateOneBond = true;
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateDisplayList = true;

            visibleMolecule.needRecreateOneAromaticRing = true;
            visibleMolecule.needRecreateAromaticRings = true;

        }
    }

    private void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
        if (visibleMolecule != null) {
            visibleMolecule.lineWidth = lineWidth;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    /**
     * This method sets the stick radius of the water molecules.
     *
     * @param radius radius in Angstrom
     */
    private void setStickRadius(double radius) {
        stickRadius = radius;
        if (visibleMolecule != null) {
            visibleMolecule.stickRadius = stickRadius;
            // This must stay in step with setValues, so the joint radius remains 0.005 below the
            // stick radius.
            visibleMolecule.jointRadius = stickRadius - 0.005;
            visibleMolecule.needRecreateOneStick = true;
            visibleMolecule.needRecreateSticks = true;
            visibleMolecule.needRecreateOneJoint = true;
            visibleMolecule.needRecreateBalls = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    private void setBondDistance(int bondDistance) {
        this.bondDistance = bondDistance;
        if (visibleMolecule != null) {
            visibleMolecule.bondDistance = bondDistance;
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    private void setBondWidth(int bondWidth) {
        this.bondWidth = bondWidth;
        if (visibleMolecule != null) {
            visibleMolecule.bondWidth = bondWidth;
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    /**
     * This method sets if the smooth coloring style must be used when drawing the sticks or not.
     *
     * @param style if the smooth coloring style must be used or not.
     */
    private void setSmoothStickStyle(boolean style) {
        smoothStickColoring = style;
        if (visibleMolecule != null) {
            visibleMolecule.oldStyleStickColoring = !smoothStickColoring;
            visibleMolecule.stickStyleChanged();
        }
    }


    /**
     * This method sets if scaled balls are to be used or not.
     *
     * @param b if scaled balls are to be used
     */
    private void setScaledBalls(boolean b) {
        scaledBalls = b;
        if (visibleMolecule != null) {
            visibleMolecule.scaledBalls = scaledBalls;
            visibleMolecule.needRecreateBalls = true;
        }
    }


    /**
     * This method sets if the bond order of the molecule to be displayed or not.
     *
     * @param b if the bond order is to be displayed
     */
    private void setDisplayBondOrder(boolean b) {
        displayBondOrder = b;
        if (visibleMolecule != null) {
            visibleMolecule.displayBondOrder = displayBondOrder;
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }


    /**
     * This method sets if the bond facing style must be used when drawing the bonds or not.
     *
     * @param facing if the the bond facing style must be used or not.
     */
    private void setBondFacing(boolean facing) {
        bondFacing = facing;
        if (visibleMolecule != null) {
            visibleMolecule.bondFacing = facing;
            visibleMolecule.needRecreateDynamicDrawables = true;
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateGlobalBonds = true;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }


    /**
     * Returns the value of a specified draw property.
     *
     * @param propertyName the name of the property
     * @return the value of the specified property, null if it is not set
     */
    public String getDrawProperty(String propertyName) {
      return drawProperties.getProperty(propertyName);
    }


     /** Method for setting draw properties.
     *
     * @param propertyName the name of the property
     * @param propertyValue the value of the property
     */
    public void setDrawProperty(String propertyName, String propertyValue) {
        // The unprefixed "Quality" key is forwarded as "Water.Quality", so only the prefixed form
        // is stored.
        if (propertyName.equals("Quality")) {
            setDrawProperty("Water.Quality", propertyValue);
            return;
        }

        // Changes to the global CPK colors recolor this component even though the key is not
        // stored here.
        if (propertyName.startsWith("Colors.CPK")
                && visibleMolecule != null) {
            visibleMolecule.colorTypeChanged();
        }
        // Keys without the "Water" prefix are neither stored nor applied.
        if (!propertyName.startsWith("Water")) {
            return;
        }

        // The raw value is stored before it is parsed. A malformed number makes the parse below
        // throw after the value has already been stored, so getDrawProperty can return a value
        // that was never applied.
        drawProperties.setProperty(propertyName, propertyValue);

        if (propertyName.equals("Water.DrawType")) {
            setDrawType(propertyValue);
        } else if (propertyName.equals("Water.Hydrogens")) {
            showHydrogens(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("Water.LonePairs")) {
            showLonePairs(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("Water.Quality")) {
            setQuality(propertyValue);
        } else if (propertyName.equals("Water.Color")) {
            setColor(DefaultSettingsProvider.decodeColor(propertyValue));
        } else if (propertyName.equals("Water.ColorType")) {
            setColorType(propertyValue);
        } else if (propertyName.equals("Water.BallRadius")) {
            // The ball radius and line width are parsed as float and widened to double, while the
            // other two radii are parsed as double.
            setBallRadius(Float.parseFloat(propertyValue));
        } else if (propertyName.equals("Water.BondRadius")) {
            setBondRadius(Double.parseDouble(propertyValue));
        } else if (propertyName.equals("Water.StickRadius")) {
            setStickRadius(Double.parseDouble(propertyValue));
        } else if (propertyName.equals("Water.LineWidth")) {
            setLineWidth(Float.parseFloat(propertyValue));
        } else if (propertyName.equals("Water.BondDistance")) {
            setBondDistance(Integer.parseInt(propertyValue));
        } else if (propertyName.equals("Water.BondWidth")) {
            setBondWidth(Integer.parseInt(propertyValue));
        } else if (propertyName.equals("Water.SmoothStickStyle")) {
            setSmoothStickStyle(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("Water.ScaledBalls")) {
            setScaledBalls(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("Water.DisplayBondOrder")) {
            setDisplayBondOrder(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("Water.Visible")) {
            // Visibility goes through the public setVisible, so setting it also resets per-atom
            // hidden and faded states when the component is currently visible.
            setVisible(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("Water.BondFacing")) {
            setBondFacing(Boolean.parseBoolean(propertyValue));
        }
    }

}
