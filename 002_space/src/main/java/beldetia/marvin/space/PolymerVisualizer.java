/*
 * Wraps one polymer of a macromolecule component for 3D display. It keeps the visualization
 * settings in its own fields and lazily creates a VisibleMolecule that does the OpenGL drawing.
 * Settings arrive as string properties through setDrawProperty and are parsed into fields. Once
 * the VisibleMolecule exists, each change is copied into it together with a change notification or
 * rebuild flags. Atom and bond iterators and their counts are fetched once in the constructor. The
 * atom iterator that includes hydrogens is shared by the selection, hide, fade and visibility
 * loops, and each loop resets it first. setGL must supply a context, and initDraw or
 * drawTransparentPart must create the VisibleMolecule before selection, highlighting, hiding or
 * fading can be used.
 */
package beldetia.marvin.space;

import static beldetia.marvin.space.VisibleMolecule.COLOR_BFACTOR;
import static beldetia.marvin.space.VisibleMolecule.COLOR_CHAIN;
import static beldetia.marvin.space.VisibleMolecule.COLOR_CONSTANT;
import static beldetia.marvin.space.VisibleMolecule.COLOR_RAINBOW;
import static beldetia.marvin.space.VisibleMolecule.COLOR_RESIDUE;
import static beldetia.marvin.space.VisibleMolecule.COLOR_SECONDARY_STRUCTURE;
import static beldetia.marvin.space.WaterVisualizer.FADED;
import static beldetia.marvin.space.WaterVisualizer.HIDDEN;

import beldetia.marvin.space.drawing.DefaultSettingsProvider;
import beldetia.marvin.space.util.Palette;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.util.HashMap;
import java.util.Properties;

/**
 * Draws a Polymer of a MacroMoleculeComponent.
 */
@Deprecated
public class PolymerVisualizer implements MoleculeIterators.MoleculeInterface, MacroMoleculeComponent.MoleculeVisualizer, UsableObject {
    /**
     * Tessellation precision levels for the high quality setting; setQuality(3) copies these five
     * into the working precision fields, and setValues then passes them on to VisibleMolecule.
     */
    protected static final int DEFAULT_H_BALL_PRECISION = 3;
    protected static final int DEFAULT_H_SPACEFILL_PRECISION = 3;
    protected static final int DEFAULT_H_JOINT_PRECISION = 3;
    private static final int DEFAULT_H_BOND_SLICE_PRECISION = 8;
    private static final int DEFAULT_H_STICK_SLICE_PRECISION = 12;

    /**
     * Medium-quality levels; they are also the starting values of the precision fields, which
     * matches the initial quality of 2.
     */
    protected static final int DEFAULT_M_BALL_PRECISION = 2;
    protected static final int DEFAULT_M_SPACEFILL_PRECISION = 3;
    protected static final int DEFAULT_M_JOINT_PRECISION = 2;
    private static final int DEFAULT_M_BOND_SLICE_PRECISION = 6;
    private static final int DEFAULT_M_STICK_SLICE_PRECISION = 8;

    /**
     * Low-quality levels, applied by setQuality(1).
     */
    protected static final int DEFAULT_L_BALL_PRECISION = 2;
    protected static final int DEFAULT_L_SPACEFILL_PRECISION = 2;
    protected static final int DEFAULT_L_JOINT_PRECISION = 1;
    protected static final int DEFAULT_L_BOND_SLICE_PRECISION = 4;
    protected static final int DEFAULT_L_STICK_SLICE_PRECISION = 6;

    /**
     * Starting geometry and style values; each is copied into a protected field below, so
     * MacroMolecule.* properties can change it for this polymer alone.
     */
    protected static final double DEFAULT_BALL_RADIUS = 0.4;
    protected static final double DEFAULT_BOND_RADIUS = 0.1;
    protected static final double DEFAULT_STICK_RADIUS = 0.15;
    protected static final double DEFAULT_LINE_WIDTH = 2.0;
    protected static final int DEFAULT_BOND_DISTANCE = 100;
    protected static final int DEFAULT_BOND_WIDTH = 50;
    /**
     * SMOOTH_STICKS is stored inverted: oldStyleStickColoring starts as its negation, so false
     * here means old-style stick coloring is on by default.
     */
    protected static final boolean SMOOTH_STICKS = false;
    protected static final boolean SCALED_BALLS = false;
    protected static final boolean DISPLAY_BOND_ORDER = true;


    /**
     * Default constant color, a light gray with each channel 190/255, about 0.745; it is the
     * initial value of color and is shared by reference.
     */
    protected static final float[] DEFAULT_COLOR = new float[]{190f / 255f, 190f / 255f, 190f / 255f};

    /**
     * Draw type codes; hasTransparentPart treats WIRE and BALL_AND_WIRE as the styles that have a
     * transparent part.
     */
    public static final int DRAW_TYPE_WIRE = 2;
    public static final int DRAW_TYPE_BALL = 3;
    public static final int DRAW_TYPE_STICK = 4;
    public static final int DRAW_TYPE_BALL_AND_WIRE = 5;
    public static final int DRAW_TYPE_BALL_AND_STICK = 6;
    public static final int DRAW_TYPE_SPACEFILL = 7;

    static final boolean BOND_FACING = true;

    /**
     * Maps names from the MacroMolecule.DrawType property to codes. The combined styles are
     * registered under both word orders, so "WireAndBall" and "BallAndWire" give the same code.
     * Lookup is case-sensitive.
     */
    protected static HashMap drawTypes = new HashMap();
    static {
        drawTypes.put("Wire", new Integer(DRAW_TYPE_WIRE));
        drawTypes.put("Ball", new Integer(DRAW_TYPE_BALL));
        drawTypes.put("Stick", new Integer(DRAW_TYPE_STICK));
        drawTypes.put("BallAndWire", new Integer(DRAW_TYPE_BALL_AND_WIRE));
        drawTypes.put("WireAndBall", new Integer(DRAW_TYPE_BALL_AND_WIRE));
        drawTypes.put("BallAndStick", new Integer(DRAW_TYPE_BALL_AND_STICK));
        drawTypes.put("StickAndBall", new Integer(DRAW_TYPE_BALL_AND_STICK));
        drawTypes.put("Spacefill", new Integer(DRAW_TYPE_SPACEFILL));
    }

    /**
     * Holds each accepted property string exactly as given, so getDrawProperty returns the raw
     * text rather than the parsed field value.
     */
    protected Properties drawProperties = new Properties();

    /**
     * Set by the constructor and cleared by onRemove; most methods dereference it without a null
     * check, so they must not be called after removal.
     */
    MacroMolecule.Polymer poly = null;
    /**
     * Used only to pick the chain color in getColorF; stays 0 until setChainNumber is called.
     */
    private int chainNo;
    /**
     * Cached by getId on first use.
     */
    private UOID uoid = null;
    MacroMoleculeComponent mmc = null;
    /**
     * Null until setGL is called; draw and drawTransparentPart do nothing while it is null.
     */
    GL2 gl = null;
    GLU glu = null;

    /**
     * Axis-aligned box over the visible atoms plus a margin, recomputed by setBoundingBox after
     * every visibility change.
     */
    protected BoundingBox boundingBox = new BoundingBox();
    protected String name;

    // properties of visualization:
    private boolean drawHydrogens = false;
    private boolean drawLonePairs = true;
    /**
     * Starts as WIRE, but the constructor overwrites it with the component's draw type.
     */
    private int drawType = DRAW_TYPE_WIRE;
    /**
     * 1 is the code setColorType assigns for "CPK", so coloring starts as CPK.
     */
    private int colorType = 1;
    /**
     * Starts at medium, in step with the precision fields initialized from the medium defaults;
     * setQuality(int) returns early when the level is unchanged, so the two must stay consistent.
     */
    private int quality = 2;

    protected int ballPrecision = DEFAULT_M_BALL_PRECISION;
    protected int spacefillPrecision = DEFAULT_M_SPACEFILL_PRECISION;
    protected int bondSlicePrecision = DEFAULT_M_BOND_SLICE_PRECISION;
    protected int stickSlicePrecision = DEFAULT_M_STICK_SLICE_PRECISION;
    protected int jointPrecision = DEFAULT_M_JOINT_PRECISION;

    protected double ballRadius = DEFAULT_BALL_RADIUS;
    protected double bondRadius = DEFAULT_BOND_RADIUS;
    protected double stickRadius = DEFAULT_STICK_RADIUS;
    protected double lineWidth = DEFAULT_LINE_WIDTH;
    protected int bondDistance = DEFAULT_BOND_DISTANCE;
    protected int bondWidth = DEFAULT_BOND_WIDTH;
    protected boolean oldStyleStickColoring = !SMOOTH_STICKS;
    protected boolean scaledBalls = SCALED_BALLS;
    protected boolean displayBondOrder = DISPLAY_BOND_ORDER;
    protected boolean bondFacing = BOND_FACING;

    private boolean visible = true;

    /**
     * Created lazily by initDraw or drawTransparentPart and discarded by reCreate and onRemove.
     * While it is null, settings live only in this class's fields, and visibility queries treat
     * every atom of a shown polymer as visible and none as faded.
     */
    VisibleMolecule visibleMolecule = null;
    /**
     * Constant color used for every color type except chain coloring; setColor replaces the array
     * reference.
     */
    private float[] color = DEFAULT_COLOR;

    /**
     * Fetched once from the polymer and handed out as shared instances by getAtomIterator and
     * getBondIterator; their position is shared, so each loop in this class calls reset before
     * walking.
     */
    private MoleculeIterators.AtomIteratorInterface atoms = null;
    private MoleculeIterators.AtomIteratorInterface atomsWithH = null;
    private MoleculeIterators.BondIteratorInterface bonds = null;
    private MoleculeIterators.BondIteratorInterface bondsWithH = null;
    private MoleculeIterators.AtomPropertyInterface atomProps = null;

    /**
     * Palettes and the start index are only held here; initDraw copies them into a newly created
     * VisibleMolecule.
     */
    private Palette rainbowPalette = null;
    private int startIndex = 0;

    private Palette bfactorPalette = null;

    /**
     * Counts are assigned only in the constructor, so they reflect the iterators at construction
     * time.
     */
    private int atomCount = 0;
    private int atomCountWithH = 0;
    private int bondCount = 0;
    private int bondCountWithH = 0;

    /**
     * creates a new PolymerVisualizer
     *
     * @param poly the Polymer to draw
     * @param mmc  the MacroMoleculeComponent which contains the Polymer
     */
    public PolymerVisualizer(MacroMolecule.Polymer poly, MacroMoleculeComponent mmc) {
        this.poly = poly;
        this.mmc = mmc;

        // false enumerates heavy atoms only and true includes hydrogens, as the getAtomIterator
        // javadoc states.
        atoms = poly.getAtomIterator(false);
        atomsWithH = poly.getAtomIterator(true);
        bonds = poly.getBondIterator(false);
        bondsWithH = poly.getBondIterator(true);
        atomProps = poly.getAtomProperty();

        atomCount = atoms.getCount();
        atomCountWithH = atomsWithH.getCount();
        bondCount = bonds.getCount();
        bondCountWithH = bondsWithH.getCount();

        // Runs before any VisibleMolecule exists, so isAtomVisible accepts every atom and the box
        // covers the whole polymer, hydrogens included.
        setBoundingBox();
        // Copied directly, bypassing setDrawType, so no draw type name is recorded in
        // drawProperties.
        drawType = mmc.drawType;

        String name = poly.getName();
        // Null or empty polymer names fall back to "Polymer", so the initial name is never null or
        // empty.
        if (name == null || name.isEmpty()) {
            name = "Polymer";
        }
        setName(name);
    }

    /**
     * this method is called when the visualizer is deleted; it removes the visible objects representing this visualizer.
     */
    @Override
    public void onRemove() {
        // Lets the visible molecule release its own drawables before the references are dropped.
        if (visibleMolecule != null) {
            visibleMolecule.onRemove();
        }
        poly = null;
        mmc = null;
        atomProps = null;
        visibleMolecule = null;
    }


    /**
     * returns the UOID
     *
     * @return the UOID
     */
    @Override
    public UOID getId() {
        // Asks the component for the id once and reuses it; the first call needs mmc to be set.
        if (uoid == null) {
            uoid = mmc.getUsableObjectId(this);
        }
        return uoid;
    }

    /**
     * returns whether the PolymerVisualizer represents the whole molecule or only part of it
     *
     * @return whether it is the whole molecule
     */
    @Override
    public boolean isGraphicComponent() {
        return false;
    }

    /**
     * returns the GraphicComponent which contains this visualizer
     *
     * @return the graphic component
     */
    @Override
    public GraphicComponent getGraphicComponent() {
        return mmc;
    }

    /**
     * returns ComponentElement which represents this drawable
     *
     * @return the ComponentElement
     */
    public ComponentElement getComponentElement() {
        return mmc.getComponentElement(this);
    }

    /**
     * returns the MacroMoleculeComponent which contains this visualizer
     *
     * @return the MacroMoleculeComponent
     */
    @Override
    public MacroMoleculeComponent getMacroMoleculeComponent() {
        return mmc;
    }

    /**
     * returns the Polymer represented by this PolymerVisualizer
     *
     * @return the Polymer which PolymerVisualizer draws
     */
    public MacroMolecule.Polymer getPolymer() {
        return poly;
    }

    /**
     * Returns the drawn Polymer as a Molecule.
     *
     * @return the rebuilt Polymer
     */
    public Molecule toMolecule() {
        // Builds a new Molecule on every call by having the polymer add its contents to it;
        // getMolecule goes through here too, so each call returns a separate instance.
        Molecule mol = new Molecule();
        poly.addToMolecule(mol);
        return mol;
    }

    @Override
    public Molecule getMolecule() {
        return toMolecule();
    }

    /**
     * get the name of the Polymer
     *
     * @return name of Polymer
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * set the name of the Polymer
     *
     * @param name the new name
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the chain number of the Polymer.
     *
     * @return the chain number of the Polymer
     */
    public int getChainNumber() {
        return chainNo;
    }

    /**
     * sets the chain number of the Polymer
     */
    public void setChainNumber(int chainNumber) {
        // Affects only the chain color computed in getColorF; an existing VisibleMolecule is not
        // notified.
        this.chainNo = chainNumber;
    }

    /**
     * returns the index of the actual color of the rainbow used for coloring this polymer
     *
     * @return the index of the actual color
     */
    public int getRainbowIndex() {
        return startIndex;
    }

    /**
     * returns the actual rainbow palette used for coloring
     *
     * @return the actual rainbow palette
     */
    public Palette getRainbowPalette() {
        return rainbowPalette;
    }

    /**
     * sets the rainbow palette and index used for the coloring
     *
     * @param startIndex the index of the start color
     * @param pal        the rainbow palette
     */
    public void setRainbowPalette(int startIndex, Palette pal) {
        // Only stored here; an existing VisibleMolecule keeps its old palette until a new one is
        // created through initDraw, for example by reCreate.
        this.rainbowPalette = pal;
        this.startIndex = startIndex;
    }

    /**
     * sets the bfactor palette used for the coloring
     *
     * @param pal the bfactor palette
     */
    public void setBFactorPalette(Palette pal) {
        // As with setRainbowPalette, the palette reaches the drawing only when initDraw next
        // creates a VisibleMolecule.
        bfactorPalette = pal;
    }

    /**
     * calculates the bounding box of the visible atoms of the Polymer
     */
    private void setBoundingBox() {
        // Padding added on every side, in the atoms' coordinate units.
        float margin = 2.0f;
        // Walks all atoms including hydrogens, but only those that isAtomVisible accepts grow the
        // box.
        MoleculeIterators.AtomIteratorInterface ai = getAtomIterator(true);
        boundingBox.clear();
        ai.reset();
        while (ai.hasNext()) {
            if (isAtomVisible(ai.current())) {
                boundingBox.setWithCondition(ai.getX(), ai.getY(), ai.getZ());
            }
            ai.next();
        }
        // The margin is added only when the box has a positive x extent, so an empty box, or one
        // whose atoms share an x coordinate, stays unpadded. Example: visible atoms with x from 1
        // to 5 give a box from -1 to 7 on x, and y and z grow by the same 2.
        if ((boundingBox.maxx() - boundingBox.minx()) > 0) {
            boundingBox.setMin(boundingBox.minx() - margin, boundingBox.miny() - margin, boundingBox.minz() - margin);
            boundingBox.setMax(boundingBox.maxx() + margin, boundingBox.maxy() + margin, boundingBox.maxz() + margin);
        }
        boundingBox.ready();
    }

    @Override
    public void setGL(GL2 gl, GLU glu) {
        // Stored for the later lazy creation of the VisibleMolecule; replacing them does not
        // update one that already exists.
        this.gl = gl;
        this.glu = glu;
    }


    /**
     * Returns an AtomIteratorInterface of the drawn Polymer.
     *
     * @param enumerateHydrogens input false to enumerate only heavy atoms
     * @return an AtomIteratorInterface for the Polymer
     */
    @Override
    public MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean enumerateHydrogens) {
        // Returns the shared iterator, not a new one; callers should reset it and expect this
        // class's own loops to move its position.
        return enumerateHydrogens ? atomsWithH : atoms;
    }

    @Override
    public MoleculeIterators.AtomPropertyInterface getAtomProperty() {
        return atomProps;
    }

    /**
     * Returns a BondIteratorInterface of the drawn Polymer.
     *
     * @param enumerateHydrogens input false to enumerate only heavy atoms
     * @return an BondIteratorInterface for the Polymer
     */
    @Override
    public MoleculeIterators.BondIteratorInterface getBondIterator(boolean enumerateHydrogens) {
        return enumerateHydrogens ? bondsWithH : bonds;
    }

    /**
     * Returns the number of atoms in the drawn Polymer.
     *
     * @param enumerateHydrogens input false to enumerate only heavy atoms
     * @return the atom number
     */
    public int getAtomCount(boolean enumerateHydrogens) {
        // Served from the counts cached in the constructor, without walking the iterator.
        return enumerateHydrogens ? atomCountWithH : atomCount;
    }

    /**
     * Returns the number of bonds in the drawn Polymer.
     *
     * @param enumerateHydrogens input false to enumerate only heavy atoms
     * @return the bond number
     */
    public int getBondCount(boolean enumerateHydrogens) {
        return enumerateHydrogens ? bondCountWithH : bondCount;
    }

    /**
     * Returns the TurnIterator of the drawn Polymer if it is a Protein.
     *
     * @return the TurnIterator
     */
    public MacroMolecule.Protein.TurnIterator getTurnIterator() {
        // Gives null for a polymer that is not a protein; getSecondaryType checks the type before
        // using any of these iterators.
        if (poly instanceof MacroMolecule.Protein)
            return ((MacroMolecule.Protein) poly).getTurnIterator();
        else return null;
    }

    /**
     * Returns the HelixIterator of the Polymer if it is a Protein.
     *
     * @return the HelixIterator
     */
    public MacroMolecule.Protein.HelixIterator getHelixIterator() {
        if (poly instanceof MacroMolecule.Protein)
            return ((MacroMolecule.Protein) poly).getHelixIterator();
        else return null;
    }

    /**
     * Returns the SheetIterator of the Polymer if it is a Protein.
     *
     * @return the SheetIterator
     */
    public MacroMolecule.Protein.SheetIterator getSheetIterator() {
        if (poly instanceof MacroMolecule.Protein)
            return ((MacroMolecule.Protein) poly).getSheetIterator();
        else return null;
    }

    /**
     * Returns the secondary structure of a residue as Colors.getSecondaryTypeColor takes it: 2
     * helix, 3 sheet, 1 turn, 0 none (also for polymers that are not proteins).
     *
     * @param seqNo the residue sequence number
     * @return the secondary structure type
     */
    public int getSecondaryType(int seqNo) {
        // Non-proteins have no secondary structure, and this early return also keeps the null
        // iterators below from being used.
        if (!(poly instanceof MacroMolecule.Protein)) {
            return 0;
        }
        // Ranges are inclusive at both ends and are checked in the order helix, sheet, turn, so a
        // residue inside overlapping ranges gets the first match. Example: with a helix 10–20 and
        // a turn 18–22, seqNo 20 gives 2 and seqNo 21 gives 1.
        for (MacroMolecule.Protein.HelixIterator hi = getHelixIterator(); hi.hasNext(); hi.next()) {
            if (seqNo >= hi.getStartSeqNo() && seqNo <= hi.getEndSeqNo()) {
                return 2;
            }
        }
        for (MacroMolecule.Protein.SheetIterator si = getSheetIterator(); si.hasNext(); si.next()) {
            if (seqNo >= si.getStartSeqNo() && seqNo <= si.getEndSeqNo()) {
                return 3;
            }
        }
        for (MacroMolecule.Protein.TurnIterator ti = getTurnIterator(); ti.hasNext(); ti.next()) {
            if (seqNo >= ti.getStartSeqNo() && seqNo <= ti.getEndSeqNo()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * returns the bounding box of the drawn Polymer
     *
     * @return the bounding box
     */
    @Override
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    @Override
    public void draw() {
        // Nothing is drawn without a GL context, while the polymer is hidden, or before a
        // VisibleMolecule exists; draw itself never creates one.
        if (gl == null) {
            return;
        }
        if (visible == false) {
            return;
        }
        if (visibleMolecule != null) {
            visibleMolecule.draw();
        }
    }


    @Override
    public boolean hasTransparentPart() {
        // False until the VisibleMolecule exists; the check uses that molecule's draw type, which
        // setDrawType keeps in step with this class's field.
        return visibleMolecule != null && (visibleMolecule.drawType == DRAW_TYPE_WIRE || visibleMolecule.drawType == DRAW_TYPE_BALL_AND_WIRE);
    }

    @Override
    public void drawTransparentPart() {
        if (gl == null || visible == false) {
            return;
        }

        // The first call creates the visible molecule and copies the current style settings into
        // it.
        if (visibleMolecule == null) {
            visibleMolecule = new VisibleMolecule(gl, glu, this);
            setValues();
        }

        // glIsList skips the call when the 2D display list name does not refer to a compiled list.
        if (gl.glIsList(visibleMolecule.getDisplayList2D())) {
            gl.glCallList(visibleMolecule.getDisplayList2D());
        }

    }


    public void drawSelection() {
    }

    @Override
    public void selectAtom(int atomIndex) {
        // The selection methods delegate directly, so initDraw or drawTransparentPart must already
        // have created the VisibleMolecule.
        visibleMolecule.selectAtom(atomIndex);
    }

    @Override
    public void unSelectAtom(int atomIndex) {
        visibleMolecule.unSelectAtom(atomIndex);
    }

    @Override
    public boolean isSelectedAtom(int atomIndex) {
        return visibleMolecule.isSelectedAtom(atomIndex);
    }

    @Override
    public int selectedAtomCount() {
        return visibleMolecule.selectedAtomCount();
    }

    @Override
    public String getDescription(ComponentElement ce) {
        // element type 2: atom
        if (ce.getElementType() == 2) {
            // Atom elements take their label from the atom property source by element index; any
            // other element type is described by the polymer name.
            return atomProps.getLabel(ce.getElementIndex());
        }
        return getName();
    }

    @Override
    public ComponentElement[] getLabelInformation(String labelType) {
        // "atom" yields one element per visible atom, hydrogens included, each carrying its atom
        // description.
        if (labelType.equalsIgnoreCase("atom")) {
            // The array is sized for all atoms but filled only with visible ones; the final copy
            // trims it to the filled count i, so 10 atoms with 7 visible give 7 entries.
            ComponentElement[] ce = new ComponentElement[getAtomCount(true)];
            int i = 0;
            ComponentElement cethis = mmc.getComponentElement(this);

            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                if (isAtomVisible(atomsWithH.current())) {
                    // Element type 2 marks an atom, indexed by the iterator's current atom; the
                    // component and part id come from the element that represents this visualizer.
                    ce[i] = new ComponentElement(cethis.getComponent(), cethis.getComponentPartId(), 2, atomsWithH.current());
                    ce[i].setDescription(getDescription(ce[i]));
                    i++;
                }
                atomsWithH.next();
            }

            ComponentElement[] ret = new ComponentElement[i];
            System.arraycopy(ce, 0, ret, 0, i);
            return ret;
        } else if (labelType.equalsIgnoreCase("molecule")) {
            // A hidden polymer falls through to the empty array at the end.
            if (isVisible()) {
                return new ComponentElement[]{mmc.getComponentElement(this)};
            }
        } else if (labelType.equalsIgnoreCase("residue") && poly instanceof MacroMolecule.Protein) {
            // "residue" on a protein yields one element per visible C-alpha atom, colored by
            // residue type.
            MoleculeIterators.AtomIteratorInterface catoms = ((MacroMolecule.Protein) poly).getCAlphaAtomIterator();
            ComponentElement[] ce = new ComponentElement[catoms.getCount()];
            int i = 0;
            ComponentElement cethis = mmc.getComponentElement(this);
            byte[] c;
            catoms.reset();
            while (catoms.hasNext()) {
                if (isAtomVisible(catoms.current())) {
                    ce[i] = new ComponentElement(cethis.getComponent(), cethis.getComponentPartId(), 2, catoms.current());
                    c = Colors.getResidueByteColor(atomProps.getResidueTypeId(catoms.current()));
                    // Each byte channel is doubled before it is passed to AWT Color, whose int
                    // constructor accepts 0–255; a channel of 100 becomes 200.
                    ce[i].setColor(new Color(c[0] * 2, c[1] * 2, c[2] * 2));
                    // The protein branch drops the first three characters of the residue atom
                    // label; the nucleic-acid branch below drops two.
                    ce[i].setDescription(catoms.getResidueAtomLabel().substring(3));
                    i++;
                }
                catoms.next();
            }

            ComponentElement[] ret = new ComponentElement[i];
            System.arraycopy(ce, 0, ret, 0, i);
            return ret;
        } else if (labelType.equalsIgnoreCase("residue") && poly instanceof MacroMolecule.NucleicAcid) {
            // "residue" on a nucleic acid uses the backbone atoms instead, with the same
            // visibility filter, coloring and trimming.
            MoleculeIterators.AtomIteratorInterface batoms = ((MacroMolecule.NucleicAcid) poly).getBackboneAtomIterator();
            ComponentElement[] ce = new ComponentElement[batoms.getCount()];
            int i = 0;
            ComponentElement cethis = mmc.getComponentElement(this);
            byte[] c;
            batoms.reset();
            while (batoms.hasNext()) {
                if (isAtomVisible(batoms.current())) {
                    ce[i] = new ComponentElement(cethis.getComponent(), cethis.getComponentPartId(), 2, batoms.current());
                    c = Colors.getResidueByteColor(atomProps.getResidueTypeId(batoms.current()));
                    ce[i].setColor(new Color(c[0] * 2, c[1] * 2, c[2] * 2));
                    ce[i].setDescription(batoms.getResidueAtomLabel().substring(2));
                    i++;
                }
                batoms.next();
            }

            ComponentElement[] ret = new ComponentElement[i];
            System.arraycopy(ce, 0, ret, 0, i);
            return ret;
        }
        // Unknown label types, "molecule" on a hidden polymer, and "residue" on other polymer
        // types all return an empty array.
        return new ComponentElement[0];
    }

    /**
     * returns whether the Polymer is completely selected
     *
     * @return whether the Polymer is completely selected
     */
    @Override
    public boolean isSelected() {
        // True only when every visible atom is selected and at least one atom is selected, so a
        // polymer with nothing selected is never reported as selected.
        return getVisibleAtomCount() == visibleMolecule.selectedAtomCount() && visibleMolecule.selectedAtomCount() > 0;
    }

    /**
     * selects the whole Polymer
     */
    @Override
    public void select() {
        // Hidden atoms are skipped, so select never marks a hidden atom.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (isAtomVisible(atomsWithH.current())) {
                visibleMolecule.selectAtom(atomsWithH.current());
            }
            atomsWithH.next();
        }
    }

    /**
     * unselects all atoms in the Polymer
     */
    @Override
    public void unSelect() {
        // Unlike select, this clears every atom, whether visible or not.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            visibleMolecule.unSelectAtom(atomsWithH.current());
            atomsWithH.next();
        }
    }

    /**
     * selects all visible atoms inside the given bounding box
     */
    @Override
    public void selectComponentElementsInside(BoundingBox bb) {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            // An atom is selected only if it lies inside bb and is visible; hidden atoms inside
            // the box stay unselected.
            if (bb.contains(atomsWithH.getX(), atomsWithH.getY(), atomsWithH.getZ()) && isAtomVisible(atomsWithH.current())) {
                visibleMolecule.selectAtom(atomsWithH.current());
            }
            atomsWithH.next();
        }
    }

    /**
     * extends selections to all atoms of the residues containing the atoms currently selected.
     */
    public void extendSelectionToResidues() {
        // The selection is copied before the loop, so atoms selected while extending do not
        // trigger further extension in the same pass.
        boolean[] atomSelection = new boolean[visibleMolecule.selectedAtoms.length];
        System.arraycopy(visibleMolecule.selectedAtoms, 0, atomSelection, 0, visibleMolecule.selectedAtoms.length);
        // The cast requires the heavy-atom iterator to be a Polymer.AtomIterator, which provides
        // getSeqNo; only heavy atoms are checked for selection.
        MacroMolecule.Polymer.AtomIterator pai = (MacroMolecule.Polymer.AtomIterator) atoms;
        pai.reset();
        while (pai.hasNext()) {
            if (atomSelection[pai.current()]) {
                int sqn = pai.getSeqNo();
                // Walks every atom of residue sqn and resets each to the molecule's current draw
                // type before selecting it, which replaces a hidden or faded state on atoms of a
                // partly selected residue.
                MoleculeIterators.AtomIteratorInterface res = poly.getAtomIterator(sqn, sqn);
                res.reset();
                while (res.hasNext()) {
                    visibleMolecule.setAtomDrawType(res.current(), visibleMolecule.drawType);
                    selectAtom(res.current());
                    res.next();
                }
            }
            pai.next();
        }
    }

    /**
     * draws all selected atoms
     *
     * @param mode the drawing mode
     */
    @Override
    public void drawAtomSelection(int mode) {
        // Skipped before the VisibleMolecule exists; the component's irm is passed through
        // unchanged.
        if (visibleMolecule != null)
            visibleMolecule.drawAtomSelection(mode, mmc.irm);
    }

    @Override
    public void reCreate() {
        // Dropping the reference makes initDraw build a fresh VisibleMolecule from the current
        // settings and palettes.
        visibleMolecule = null;
        initDraw();
    }

    /**
     * creates the visible molecule if needed and initializes it for drawing
     */
    @Override
    public void initDraw() {
        // Creation, copying of settings and copying of palettes happen once per VisibleMolecule,
        // but init runs on every call.
        if (visibleMolecule == null) {
            visibleMolecule = new VisibleMolecule(gl, glu, this);
            setValues();
            visibleMolecule.rainbowPalette = this.rainbowPalette;
            visibleMolecule.startIndex = this.startIndex;
            visibleMolecule.bfactorPalette = this.bfactorPalette;
        }

        visibleMolecule.init();
    }

    /**
     * sets current used values of properties for visualization
     */
    protected void setValues() {
        // Copies every style field at once; later setters mostly update single fields and raise
        // flags instead, and only setQuality calls this again.
        visibleMolecule.drawHydrogens = this.drawHydrogens;
        visibleMolecule.drawLonePairs = this.drawLonePairs;

        visibleMolecule.quality = this.quality;
        visibleMolecule.colorType = this.colorType;
        visibleMolecule.drawType = this.drawType;

        visibleMolecule.ballRadius = this.ballRadius;
        visibleMolecule.bondRadius = this.bondRadius;
        visibleMolecule.stickRadius = this.stickRadius;
        visibleMolecule.lineWidth = this.lineWidth;
        // The joint radius is kept 0.005 below the stick radius, so the default 0.15 gives 0.145;
        // setStickRadius applies the same offset.
        visibleMolecule.jointRadius = this.stickRadius - 0.005d;
        visibleMolecule.oldStyleStickColoring = this.oldStyleStickColoring;
        visibleMolecule.scaledBalls = this.scaledBalls;
        visibleMolecule.displayBondOrder = this.displayBondOrder;

        visibleMolecule.bondDistance = bondDistance;
        visibleMolecule.bondWidth = bondWidth;

        visibleMolecule.ballPrecision = ballPrecision;
        visibleMolecule.spacefillPrecision = spacefillPrecision;
        visibleMolecule.bondSlicePrecision = bondSlicePrecision;
        visibleMolecule.stickSlicePrecision = stickSlicePrecision;
        visibleMolecule.jointPrecision = jointPrecision;
    }

    /**
     * returns the actual color of the Polymer
     *
     * @return the actual color of the Polymer
     */
    @Override
    public Color getColor() {
        return Utils.toColor(getColorF());
    }

    @Override
    public float[] getColorF() {
        // In chain mode the color comes from the chain number, with byte channels divided by 127
        // so that 127 maps to 1.0. Every other color type returns the stored constant color.
        if (colorType == COLOR_CHAIN) {
            byte[] c = Colors.getChainColor(chainNo);
            return new float[]{c[0] / 127.0f, c[1] / 127.0f, c[2] / 127.0f};
        } else return color;
    }

    /**
     * returns whether the Polymer is visible
     *
     * @return the visibility of the Polymer
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * returns whether an atom is visible
     *
     * @return the visibility of the atom
     */
    @Override
    public boolean isAtomVisible(int atomIndex) {
        // The polymer flag overrides per-atom state; before a VisibleMolecule exists, every atom
        // of a shown polymer counts as visible.
        if (!visible) {
            return false;
        }
        if (visibleMolecule == null) {
            return true;
        }
        return visibleMolecule.isAtomVisible(atomIndex);
    }

    /**
     * returns whether an atom is faded
     *
     * @return the fadedness of the atom
     */
    @Override
    public boolean isAtomFaded(int atomIndex) {
        // No atom is faded before the VisibleMolecule exists.
        if (visibleMolecule == null) {
            return false;
        }
        return visibleMolecule.isAtomFaded(atomIndex);
    }

    /**
     * returns the number of visible atoms
     *
     * @return the number of visible atoms
     */
    @Override
    public int getVisibleAtomCount() {
        // A hidden polymer counts 0, and without a VisibleMolecule every atom including hydrogens
        // counts. Otherwise each atom is tested on the VisibleMolecule directly, since the polymer
        // flag was already checked.
        if (!visible) {
            return 0;
        } else if (visibleMolecule == null) {
            return getAtomCount(true);
        } else {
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
    }

    /**
     * sets the whole Polymer visible/invisible
     *
     * @param shown visible or not
     */
    @Override
    public void setVisible(boolean shown) {
        // While shown and drawn, every atom is reset to the current draw type, which clears hidden
        // and faded states, and the box is recomputed. This runs even when shown equals the
        // current state, so setVisible(true) on a shown polymer reveals all of its atoms.
        if (visible && visibleMolecule != null) {
            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), visibleMolecule.drawType);
                atomsWithH.next();
            }
            setBoundingBox();
        }
        // Only a real change of the flag stores it and asks the component to recompute its own
        // bounding box.
        if (visible == shown) {
            return;
        }
        visible = shown;
        mmc.setBoundingBox();
    }

    /**
     * shows all faded atoms
     */
    @Override
    public void showFaded() {
        // Faded atoms go back to the current draw type while hidden atoms stay hidden; with no
        // VisibleMolecule, isAtomFaded is false for every atom and nothing changes.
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
     * hides all selected Atoms
     */
    @Override
    public void hideSelected() {
        // Selected atoms are unselected before being hidden, so no hidden atom stays selected.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.unSelectAtom(atomsWithH.current());
                visibleMolecule.setAtomDrawType(atomsWithH.current(), HIDDEN);
            }
            atomsWithH.next();
        }
        // Recomputing the box afterwards keeps it in step with what isAtomVisible now reports; the
        // other hide and fade methods do the same.
        setBoundingBox();
    }

    /**
     * hides all unselected Atoms
     */
    @Override
    public void hideUnselected() {
        // Every unselected atom is hidden, whether visible or not; selected atoms keep their state
        // and their selection.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (!visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), HIDDEN);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    /**
     * fades selected Atoms
     */
    @Override
    public void fadeSelected() {
        // Works like hideSelected but marks the atoms FADED instead of HIDDEN.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.unSelectAtom(atomsWithH.current());
                visibleMolecule.setAtomDrawType(atomsWithH.current(), FADED);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    /**
     * fades unselected Atoms
     */
    @Override
    public void fadeUnselected() {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            // Only visible, unselected atoms are faded, so atoms that are already hidden stay
            // hidden.
            if (visibleMolecule.isAtomVisible(atomsWithH.current()) && !visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), FADED);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    /**
     * returns whether the Polymer is highlighted
     *
     * @return the highlightedness of the Polymer
     */
    @Override
    public boolean isHighlighted() {
        // Highlighting is held by the VisibleMolecule, so it must exist before these calls.
        return visibleMolecule.isHighlighted();
    }

    /**
     * highlights the Polymer.
     *
     * @param highlighted whether the Polymer is highlighted
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        visibleMolecule.setHighlighted(highlighted);
    }

    /**
     * returns the value of a property
     *
     * @param propertyName the name of the property whose value is returned
     * @return the value of the property
     */
    @Override
    public String getDrawProperty(String propertyName) {
        return drawProperties.getProperty(propertyName);
    }

    /**
     * sets a property used for visualization of this Polymer
     *
     * @param propertyName  the name of the property which will be set
     * @param propertyValue the value of the property
     * @see MacroMoleculeComponent
     */
    @Override
    public void setDrawProperty(String propertyName, String propertyValue) {
        // The plain "Quality" name is applied as MacroMolecule.Quality through a recursive call
        // and then also stored under its own name, so both keys hold the value.
        if (propertyName.equals("Quality")) {
            setDrawProperty("MacroMolecule.Quality", propertyValue);
            drawProperties.setProperty(propertyName, propertyValue);
            return;
        }
        // Any Colors.* property only triggers a recolor of an existing VisibleMolecule; it is
        // neither stored nor parsed.
        if (propertyName.startsWith("Colors.")) {
            if (visibleMolecule != null) {
                visibleMolecule.colorTypeChanged();
            }
            return;
        }
        // Any other name outside MacroMolecule.* is ignored and not stored.
        if (!propertyName.startsWith("MacroMolecule")) {
            return;
        }

        // The value is stored before it is parsed, so text that Double.parseDouble or
        // Integer.parseInt rejects throws after it is already in drawProperties, and the field
        // keeps its old value.
        drawProperties.setProperty(propertyName, propertyValue);

        if (propertyName.equals("MacroMolecule.DrawType")) {
            setDrawType(propertyValue);
        } else if (propertyName.equals("MacroMolecule.Quality")) {
            setQuality(propertyValue);
        } else if (propertyName.equals("MacroMolecule.Hydrogens")) {
            // Boolean.parseBoolean returns true only for "true" in any case; any other text,
            // including null, turns the option off.
            showHydrogens(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("MacroMolecule.LonePairs")) {
            showLonePairs(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("MacroMolecule.ColorType")) {
            setColorType(propertyValue);
        } else if (propertyName.equals("MacroMolecule.Color")) {
            // The color string is decoded by the settings provider and then handled like any other
            // setColor call.
            setColor(DefaultSettingsProvider.decodeColor(propertyValue));
        } else if (propertyName.equals("MacroMolecule.BallRadius")) {
            setBallRadius(Double.parseDouble(propertyValue));
        } else if (propertyName.equals("MacroMolecule.BondRadius")) {
            setBondRadius(Double.parseDouble(propertyValue));
        } else if (propertyName.equals("MacroMolecule.StickRadius")) {
            setStickRadius(Double.parseDouble(propertyValue));
        } else if (propertyName.equals("MacroMolecule.LineWidth")) {
            setLineWidth(Double.parseDouble(propertyValue));
        } else if (propertyName.equals("MacroMolecule.BondDistance")) {
            setBondDistance(Integer.parseInt(propertyValue));
        } else if (propertyName.equals("MacroMolecule.BondWidth")) {
            setBondWidth(Integer.parseInt(propertyValue));
        } else if (propertyName.equals("MacroMolecule.SmoothStickStyle")) {
            setSmoothStickStyle(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("MacroMolecule.ScaledBalls")) {
            setScaledBalls(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("MacroMolecule.DisplayBondOrder")) {
            setDisplayBondOrder(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("MacroMolecule.Visible")) {
            setVisible(Boolean.parseBoolean(propertyValue));
        } else if (propertyName.equals("MacroMolecule.BondFacing")) {
            setBondFacing(Boolean.parseBoolean(propertyValue));
        }
    }


    private void setDrawType(String drawType) {
        // -1 marks a failed lookup. An unknown name gives null from the map, unboxing it throws,
        // the message is printed, dt stays -1 and the current draw type is kept.
        int dt = -1;
        try {
            dt = ((Integer) drawTypes.get(drawType)).intValue();
        } catch (Exception e) {
            System.out.println("Unexpected type of draw: " + drawType);
        }
        if (this.drawType == dt || dt == -1) {
            return;
        }

        this.drawType = dt;
        // An existing visible molecule receives the new type and rebuilds for it; otherwise the
        // field is copied when one is created.
        if (visibleMolecule != null) {
            visibleMolecule.drawType = this.drawType;
            visibleMolecule.drawTypeChanged();
        }
    }

    // quality levels: 1 low, 2 medium, 3 high
    private void setQuality(String propertyValue) {
        // Names match in any case; unknown names are ignored, and a level already in effect is
        // skipped.
        if (propertyValue.equalsIgnoreCase("medium") && quality != 2) {
            setQuality(2);
        } else if (propertyValue.equalsIgnoreCase("high") && quality != 3) {
            setQuality(3);
        } else if (propertyValue.equalsIgnoreCase("low") && quality != 1) {
            setQuality(1);
        }
    }

    private void setQuality(int quality) {
        if (this.quality == quality) {
            return;
        }

        this.quality = quality;
        // A value outside 1–3 is stored, but the precision fields keep their previous values.
        if (quality == 2) {
            ballPrecision = DEFAULT_M_BALL_PRECISION;
            spacefillPrecision = DEFAULT_M_SPACEFILL_PRECISION;
            jointPrecision = DEFAULT_M_JOINT_PRECISION;
            stickSlicePrecision = DEFAULT_M_STICK_SLICE_PRECISION;
            bondSlicePrecision = DEFAULT_M_BOND_SLICE_PRECISION;
        } else if (quality == 3) {
            ballPrecision = DEFAULT_H_BALL_PRECISION;
            spacefillPrecision = DEFAULT_H_SPACEFILL_PRECISION;
            jointPrecision = DEFAULT_H_JOINT_PRECISION;
            stickSlicePrecision = DEFAULT_H_STICK_SLICE_PRECISION;
            bondSlicePrecision = DEFAULT_H_BOND_SLICE_PRECISION;
        } else if (quality == 1) {
            ballPrecision = DEFAULT_L_BALL_PRECISION;
            spacefillPrecision = DEFAULT_L_SPACEFILL_PRECISION;
            jointPrecision = DEFAULT_L_JOINT_PRECISION;
            stickSlicePrecision = DEFAULT_L_STICK_SLICE_PRECISION;
            bondSlicePrecision = DEFAULT_L_BOND_SLICE_PRECISION;
        }

        // Unlike the other setters, this pushes all settings through setValues and then notifies.
        if (visibleMolecule != null) {
            setValues();
            visibleMolecule.qualityChanged();
        }
    }

    private void showHydrogens(boolean flag) {
        if (drawHydrogens == flag) {
            // setting has not changed
            return;
        }

        drawHydrogens = flag;

        // Only an existing visible molecule is updated; otherwise setValues copies the flag when
        // one is created.
        if (visibleMolecule != null) {
            visibleMolecule.drawHydrogens = flag;
            visibleMolecule.showHydrogensChanged();
        }
    }

    private void showLonePairs(boolean flag) {
        if (drawLonePairs == flag) {
            // setting has not changed
            return;
        }

        drawLonePairs = flag;
        if (visibleMolecule != null) {
            visibleMolecule.drawLonePairs = flag;
            // A lone-pair change triggers the same refresh on VisibleMolecule as a hydrogen
            // change.
            visibleMolecule.showHydrogensChanged();
        }
    }

    /**
     * return the type of coloring used for drawing
     *
     * @return the type of coloring
     */
    @Override
    public int getColorType() {
        return colorType;
    }

    private void setColorType(String propertyValue) {
        int ct = -1;

        // Names are exact and case-sensitive; "CPK" maps to 1, the starting colorType, and any
        // unrecognized name falls to COLOR_CONSTANT instead of being rejected.
        if (propertyValue.equals("CPK")) {
            ct = 1;
        } else if (propertyValue.equals("Residue")) {
            ct = COLOR_RESIDUE;
        } else if (propertyValue.equals("Chain")) {
            ct = COLOR_CHAIN;
        } else if (propertyValue.equals("SecondaryStructure")) {
            ct = COLOR_SECONDARY_STRUCTURE;
        } else if (propertyValue.equals("Rainbow")) {
            ct = COLOR_RAINBOW;
        } else if (propertyValue.equals("B-factor")) {
            ct = COLOR_BFACTOR;
        } else {
            ct = COLOR_CONSTANT;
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
     * sets the color of this Polymer
     *
     * @param r the red component
     * @param g the green component
     * @param b the blue component
     */
    public void setColor(float r, float g, float b) {
        setColor(new float[]{r, g, b});
    }

    @Override
    public void setColor(Color color) {
        // Converted by Utils.fromColor into the float array form that getColorF returns.
        setColor(Utils.fromColor(color));
    }

    public void setColor(float[] color) {
        // The array is kept by reference; an existing VisibleMolecule gets a recolor notification.
        this.color = color;
        if (visibleMolecule != null) {
            visibleMolecule.colorTypeChanged();
        }
    }


    /**
     * The radius and style setters below store the value, copy it into an existing VisibleMolecule
     * and raise its rebuild flags; nothing is rebuilt inside the setter itself.
     */
    private void setBallRadius(double radius) {
        ballRadius = radius;
        if (visibleMolecule != null) {
            this.visibleMolecule.ballRadius = ballRadius;
            this.visibleMolecule.needRecreateOneBall = true;
            this.visibleMolecule.needRecreateBalls = true;
        }
    }

    /**
     * A bond radius change flags one bond, all bonds, the display list and the aromatic rings for
     * rebuilding.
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

    /**
     * A stick radius change also moves the joint radius with the same 0.005 offset used in
     * setValues, and it flags sticks, joints, balls and the display list.
     */
    private void setStickRadius(double radius) {
        stickRadius = radius;
        if (visibleMolecule != null) {
            visibleMolecule.stickRadius = stickRadius;
            visibleMolecule.jointRadius = stickRadius - 0.005d;
            visibleMolecule.needRecreateOneStick = true;
            visibleMolecule.needRecreateSticks = true;
            visibleMolecule.needRecreateOneJoint = true;
            visibleMolecule.needRecreateBalls = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    /**
     * Bond facing flags the dynamic drawables, bonds, global bonds, wire and display list for
     * rebuilding.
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
     * Line width affects only the wire and display list.
     */
    private void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
        if (visibleMolecule != null) {
            visibleMolecule.lineWidth = lineWidth;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    /**
     * Bond distance and bond width flag bonds, wire and display list in the same way.
     */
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

    private void setSmoothStickStyle(boolean style) {
        // The property is phrased as a smooth style but stored inverted, so SmoothStickStyle=true
        // turns old-style stick coloring off.
        oldStyleStickColoring = !style;
        if (visibleMolecule != null) {
            visibleMolecule.oldStyleStickColoring = oldStyleStickColoring;
            visibleMolecule.stickStyleChanged();
        }
    }

    /**
     * Only the balls are flagged for rebuilding.
     */
    private void setScaledBalls(boolean scaled) {
        scaledBalls = scaled;
        if (visibleMolecule != null) {
            visibleMolecule.scaledBalls = scaledBalls;
            visibleMolecule.needRecreateBalls = true;
        }
    }

    /**
     * Bond order display flags bonds, wire and display list, like the bond spacing setters.
     */
    private void setDisplayBondOrder(boolean display) {
        displayBondOrder = display;
        if (visibleMolecule != null) {
            visibleMolecule.displayBondOrder = displayBondOrder;
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

}
