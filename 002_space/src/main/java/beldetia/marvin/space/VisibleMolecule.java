package beldetia.marvin.space;

import static beldetia.marvin.space.WaterVisualizer.DRAW_TYPE_BALL;
import static beldetia.marvin.space.WaterVisualizer.DRAW_TYPE_BALL_AND_STICK;
import static beldetia.marvin.space.WaterVisualizer.DRAW_TYPE_BALL_AND_WIRE;
import static beldetia.marvin.space.WaterVisualizer.DRAW_TYPE_SPACEFILL;
import static beldetia.marvin.space.WaterVisualizer.DRAW_TYPE_STICK;
import static beldetia.marvin.space.WaterVisualizer.DRAW_TYPE_WIRE;
import static beldetia.marvin.space.WaterVisualizer.FADED;
import static beldetia.marvin.space.WaterVisualizer.HIDDEN;

import beldetia.marvin.space.render.Renderer;
import beldetia.marvin.space.util.GeomCalc;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MoleculeIterators;
import beldetia.struc.PeriodicSystem;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.util.Arrays;

/**
 * Draws the atoms and bonds of a molecule, or of a part of a macromolecule, through OpenGL
 * display lists.
 * <p>
 * The owner copies its settings into the public fields, calls {@link #init()}, and then draws
 * with {@link #draw()} (or calls {@link #getDisplayList()}) for the solid part and
 * {@link #getDisplayList2D()} for the lines of the wire draw types. Changing a field does not
 * redraw anything by itself: the owner raises the matching <code>needRecreate...</code> flag or
 * calls one of the <code>...Changed</code> methods, and the lists are rebuilt on the next draw.
 * <p>
 * Every atom has its own draw type: -1 hidden, -2 faded (drawn as thin see-through lines), any
 * other value drawn with the molecule's {@link #drawType}. Selected atoms are drawn in the
 * selection colour.
 */
public class VisibleMolecule {

    // Colour types, as the owners set them; the ribbons take the same.
    static final int COLOR_CONSTANT = 2;
    static final int COLOR_RESIDUE = 3;
    static final int COLOR_CHAIN = 4;
    static final int COLOR_SECONDARY_STRUCTURE = 5;
    static final int COLOR_RAINBOW = 11;
    static final int COLOR_BFACTOR = 12;

    /** Light a highlighted molecule gives off, and none. */
    private static final float[] HIGHLIGHT_GLOW = {0.35f, 0.35f, 0f, 1f};
    /**
     * Black emission with alpha 1, the value the highlight is switched back to.
     */
    private static final float[] NO_GLOW = {0f, 0f, 0f, 1f};

    /** Atom type of a lone pair pseudo atom. */
    private static final int LONE_PAIR_TYPE = 130;

    /** Half length of the cross drawn for an atom without drawn bonds in wire style. */
    private static final float CROSS_SIZE = 0.2f;
    /** Alpha of faded atoms. */
    private static final float FADED_ALPHA = 0.3f;
    /** Radius of the pick disc of an atom drawn as wire. */
    private static final double WIRE_PICK_RADIUS = 0.25;

    /**
     * Van der Waals radii for spacefill, by atomic number, for the elements of
     * MoleculeComponent.elementList; other elements use twice their covalent radius.
     */
    private static final double[][] VDW_RADII = {
        {1, 1.2}, {6, 1.7}, {7, 1.55}, {8, 1.52}, {9, 1.47}, {11, 2.27}, {12, 1.73}, {15, 1.8},
        {16, 1.8}, {17, 1.75}, {19, 2.75}, {20, 2.31}, {26, 2.0}, {29, 1.4}, {30, 1.39},
        {35, 1.85}, {53, 1.98}
    };
    /**
     * Divisor for scaledBalls, so that carbon gets exactly ballRadius.
     */
    private static final double CARBON_VDW_RADIUS = 1.7;

    public boolean drawHydrogens = false;
    public boolean drawLonePairs = true;
    public int quality = 2;
    /** Sticks change colour at the middle when true, and fade from one atom colour to the other when false. */
    public boolean oldStyleStickColoring = true;
    /** The lines of multiple bonds lie across the view direction when true, in the plane of a neighbour atom when false. */
    public boolean bondFacing = true;
    /** Ball radii follow the element size when true. */
    public boolean scaledBalls = false;
    public boolean displayBondOrder = true;
    public int colorType = 1;
    public int drawType = DRAW_TYPE_BALL_AND_STICK;
    public double ballRadius = 0.4;
    public double bondRadius = 0.1;
    public double stickRadius = 0.3;
    public double lineWidth = 2.0;
    /** Distance of the lines of a multiple bond, in 1/500 Angstrom (100 is 0.2 A). */
    public int bondDistance = 100;
    /** Radius of each cylinder of a multiple bond, in percent of bondRadius. */
    public int bondWidth = 50;
    public double jointRadius = 0.295;
    public int ballPrecision = 3;
    public int spacefillPrecision = 4;
    public int bondSlicePrecision = 8;
    public int stickSlicePrecision = 18;
    public int jointPrecision = 3;

    /** Selection by atom index; owners read it directly. */
    public boolean[] selectedAtoms;

    public boolean needRecreateWire = true;
    public boolean needRecreateDisplayList = true;
    public boolean needRecreateOneBall = true;
    public boolean needRecreateBalls = true;
    public boolean needRecreateOneBond = true;
    public boolean needRecreateBonds = true;
    public boolean needRecreateOneAromaticRing = true;
    public boolean needRecreateAromaticRings = true;
    public boolean needRecreateOneStick = true;
    public boolean needRecreateSticks = true;
    public boolean needRecreateOneJoint = true;
    /** The multiple bonds that face the viewer; they also follow every rotation of the view. */
    public boolean needRecreateDynamicDrawables = true;
    public boolean needRecreateGlobalBonds = true;

    /** Palette and first index of rainbow colouring; the index grows by one a residue. */
    public beldetia.marvin.space.util.Palette rainbowPalette;
    public int startIndex;
    /** Palette of B-factor colouring. */
    public beldetia.marvin.space.util.Palette bfactorPalette;

    private final GL2 gl;
    private final MoleculeIterators.MoleculeInterface molecule;
    private final MoleculeIterators.AtomPropertyInterface atomProps;

    /** Per-atom draw type: HIDDEN, FADED, or anything else for the molecule's draw type. */
    private int[] atomDrawTypes;
    /** Atoms the current hydrogen and lone pair settings let through. */
    private boolean[] shown;
    private int selectedCount = 0;
    private boolean highlighted = false;
    private boolean initialized = false;

    // Display list names; 0 until made in the GL thread.
    private int displayList = 0;
    private int displayList2D = 0;
    private int dynamicList = 0;
    private int dynamicList2D = 0;
    private int ballSphere = 0;
    private int spacefillSphere = 0;
    private int jointSphere = 0;

    // Geometry of the last build.
    private float[][] pos;
    private int[] bondAtom1 = new int[0];
    private int[] bondAtom2 = new int[0];
    private int[] bondOrder = new int[0];
    private int[][] neighbours;
    private int[] residueOrdinal;
    /** The residue sequence number of each atom of a polymer. */
    private int[] residueNumber;
    /** View direction, in molecule coordinates, the facing multiple bonds were built for. */
    private final float[] builtView = new float[3];

    public VisibleMolecule(GL2 gl, GLU glu, beldetia.struc.MoleculeIterators.MoleculeInterface molecule) {
        this.gl = gl;
        this.molecule = molecule;
        this.atomProps = molecule.getAtomProperty();
        // Arrays are indexed by atom index up to the highest one. Indices the iterator skips keep
        // a null position and false flags.
        int n = molecule.getAtomIterator(true).getMaxIndex() + 1;
        selectedAtoms = new boolean[n];
        atomDrawTypes = new int[n];
        shown = new boolean[n];
    }

    /**
     * Prepares the drawing with the settings the owner has copied in. GL is not touched here,
     * so it may be called from any thread; the lists are built on the next draw. Later calls do
     * nothing: setting changes come through the flags and the ...Changed methods, and some
     * owners call this before every draw.
     */
    public void init() {
        // Only the first call does anything, so calling this before every draw costs nothing.
        if (initialized) {
            return;
        }
        initialized = true;
        updateShown();
        // The unit spheres are made again as well, since their precisions may have been set before
        // this call.
        needRecreateOneBall = true;
        needRecreateOneJoint = true;
        setAllRecreateFlags();
    }

    /**
     * Frees the display lists.
     */
    public void onRemove() {
        // Must run in the GL thread with this molecule's context current.
        try {
            int[] lists = {displayList, displayList2D, dynamicList, dynamicList2D, ballSphere,
                spacefillSphere, jointSphere};
            for (int l : lists) {
                if (l != 0) {
                    gl.glDeleteLists(l, 1);
                }
            }
        } catch (Exception ex) {
            // The context may be gone already; its lists went with it.
            System.out.println(getClass().getName() + ": error calling glDeleteLists: " + ex.getMessage());
        }
        // With the names zeroed, a later update generates fresh lists instead of calling deleted
        // ones.
        displayList = displayList2D = dynamicList = dynamicList2D = 0;
        ballSphere = spacefillSphere = jointSphere = 0;
    }

    public void colorTypeChanged() {
        setAllRecreateFlags();
    }

    public void coordinatesChanged() {
        setAllRecreateFlags();
    }

    public void drawTypeChanged() {
        setAllRecreateFlags();
    }

    /**
     * The precision fields changed: the spheres are made again and so is everything built from
     * them.
     */
    public void qualityChanged() {
        needRecreateOneBall = true;
        needRecreateOneJoint = true;
        setAllRecreateFlags();
    }

    public void showHydrogensChanged() {
        updateShown();
        setAllRecreateFlags();
    }

    public void stickStyleChanged() {
        needRecreateSticks = true;
        needRecreateDisplayList = true;
    }

    public void selectAtom(int atomIndex) {
        // Repeated calls are ignored, so selectedCount counts each atom once.
        if (selectedAtoms[atomIndex]) {
            return;
        }
        selectedAtoms[atomIndex] = true;
        selectedCount++;
        // Selected atoms change colour, and colours are compiled into the lists.
        setAllRecreateFlags();
    }

    public void unSelectAtom(int atomIndex) {
        if (!selectedAtoms[atomIndex]) {
            return;
        }
        selectedAtoms[atomIndex] = false;
        selectedCount--;
        setAllRecreateFlags();
    }

    public boolean isSelectedAtom(int atomIndex) {
        return selectedAtoms[atomIndex];
    }

    public int selectedAtomCount() {
        return selectedCount;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted == highlighted) {
            return;
        }
        this.highlighted = highlighted;
        // The highlight changes only the materials in the main list and the line width in the wire
        // list, so the facing lists stay as they are.
        needRecreateDisplayList = true;
        needRecreateWire = true;
    }

    /**
     * An atom is visible when the hydrogen and lone pair settings let it through and it is not
     * hidden; faded atoms are visible.
     */
    public boolean isAtomVisible(int atomIndex) {
        return shown[atomIndex] && atomDrawTypes[atomIndex] != HIDDEN;
    }

    public boolean isAtomFaded(int atomIndex) {
        return atomDrawTypes[atomIndex] == FADED;
    }

    /**
     * Sets how one atom is drawn: -1 hidden, -2 faded, any other value with the molecule's draw
     * type.
     */
    public void setAtomDrawType(int atomIndex, int type) {
        // The same value again leaves the lists alone.
        if (atomDrawTypes[atomIndex] == type) {
            return;
        }
        atomDrawTypes[atomIndex] = type;
        setAllRecreateFlags();
    }

    /**
     * Draws the solid part of the molecule, rebuilding what the flags ask for first.
     */
    public void draw() {
        // Without GL nothing is drawn.
        if (update()) {
            gl.glCallList(displayList);
        }
    }

    /**
     * Returns the display list of the solid part, rebuilt if needed; it must be called in the GL
     * thread with the molecule's modelview matrix current.
     */
    public int getDisplayList() {
        update();
        return displayList;
    }

    /**
     * Returns the display list of the lines of the Wire and BallAndWire draw types (empty for
     * the others), rebuilt if needed.
     */
    public int getDisplayList2D() {
        update();
        return displayList2D;
    }

    /**
     * For picking (GL_SELECT) draws a disc facing the viewer over every visible atom, named by
     * the atom index. In GL_RENDER mode nothing is drawn: selected atoms already show in the
     * selection colour.
     *
     * @param mode GL_SELECT or GL_RENDER
     * @param irm GeomCalc handle of the inverse rotation matrix of the view, which turns the
     * discs toward the viewer
     */
    public void drawAtomSelection(int mode, int irm) {
        if (mode != GL2.GL_SELECT) {
            return;
        }
        float[] m = GeomCalc.getMatrix(irm);
        MoleculeIterators.AtomIteratorInterface atoms = molecule.getAtomIterator(true);
        for (atoms.reset(); atoms.hasNext(); atoms.next()) {
            int i = atoms.current();
            if (!isAtomVisible(i)) {
                continue;
            }
            // Faded atoms are thin lines, so they get the small wire disc.
            double r = atomDrawTypes[i] == FADED ? WIRE_PICK_RADIUS : getPickRadius(i);
            // s places the diagonal vertices on the circle of radius r.
            double s = r * Math.sqrt(2) / 2;
            // The name carries the atom index into the selection hit records.
            gl.glPushName(i);
            gl.glPushMatrix();
            gl.glTranslatef(atomProps.getX(i), atomProps.getY(i), atomProps.getZ(i));
            gl.glMultMatrixf(m, 0);
            // The centre plus nine rim vertices give eight triangles. The last rim vertex repeats
            // the first to close the disc.
            gl.glBegin(GL2.GL_TRIANGLE_FAN);
            gl.glVertex3d(0, 0, 0);
            gl.glVertex3d(-r, 0, 0);
            gl.glVertex3d(-s, -s, 0);
            gl.glVertex3d(0, -r, 0);
            gl.glVertex3d(s, -s, 0);
            gl.glVertex3d(r, 0, 0);
            gl.glVertex3d(s, s, 0);
            gl.glVertex3d(0, r, 0);
            gl.glVertex3d(-s, s, 0);
            gl.glVertex3d(-r, 0, 0);
            gl.glEnd();
            gl.glPopMatrix();
            gl.glPopName();
        }
    }

    // ---------------------------------------------------------------------------------------
    // building

    private void setAllRecreateFlags() {
        needRecreateBalls = true;
        needRecreateBonds = true;
        needRecreateSticks = true;
        needRecreateWire = true;
        needRecreateAromaticRings = true;
        needRecreateGlobalBonds = true;
        needRecreateDynamicDrawables = true;
        needRecreateDisplayList = true;
    }

    private void updateShown() {
        // Only atoms the iterator gives for the current drawHydrogens setting can be shown. Lone
        // pairs are dropped too when drawLonePairs is false.
        Arrays.fill(shown, false);
        MoleculeIterators.AtomIteratorInterface atoms = molecule.getAtomIterator(drawHydrogens);
        for (atoms.reset(); atoms.hasNext(); atoms.next()) {
            int i = atoms.current();
            shown[i] = drawLonePairs || atomProps.getType(i) != LONE_PAIR_TYPE;
        }
    }

    /**
     * Rebuilds the lists the flags ask for. Returns false when there is no GL to build with.
     */
    private boolean update() {
        if (gl == null) {
            return false;
        }
        // Owners that draw the lines first make the molecule without calling init.
        init();
        // All seven names are made together, and displayList 0 marks that none exist yet. New
        // names hold nothing, so everything is built.
        if (displayList == 0) {
            displayList = gl.glGenLists(1);
            displayList2D = gl.glGenLists(1);
            dynamicList = gl.glGenLists(1);
            dynamicList2D = gl.glGenLists(1);
            ballSphere = gl.glGenLists(1);
            spacefillSphere = gl.glGenLists(1);
            jointSphere = gl.glGenLists(1);
            needRecreateOneBall = true;
            needRecreateOneJoint = true;
            setAllRecreateFlags();
        }
        if (needRecreateOneBall) {
            // Unit spheres; sphere() scales them to each atom's radius.
            Renderer.spheres.getUniformSphere(ballPrecision, 1).generateRendererDisplayList(ballSphere, gl);
            Renderer.spheres.getUniformSphere(spacefillPrecision, 1).generateRendererDisplayList(spacefillSphere, gl);
            needRecreateOneBall = false;
        }
        if (needRecreateOneJoint) {
            Renderer.spheres.getUniformSphere(jointPrecision, 1).generateRendererDisplayList(jointSphere, gl);
            needRecreateOneJoint = false;
        }
        // The cylinders are written into the lists directly, so a new bond or stick shape means
        // a new list.
        boolean main = needRecreateDisplayList || needRecreateBalls || needRecreateBonds
                || needRecreateSticks || needRecreateOneBond || needRecreateOneStick
                || needRecreateAromaticRings || needRecreateOneAromaticRing || needRecreateGlobalBonds;
        boolean wire = needRecreateDisplayList || needRecreateWire;
        boolean facing = bondFacing && displayBondOrder;
        float[] view = facing ? getViewDirection() : null;
        // view is null when facing is false; the && keeps it from being read. A dot product below
        // 0.9999 means the view has turned by more than about 0.8 degrees.
        boolean dynamic = facing && (needRecreateDynamicDrawables
                || view[0] * builtView[0] + view[1] * builtView[1] + view[2] * builtView[2] < 0.9999f);
        if (main || wire || dynamic) {
            // Every compile below works on the arrays read here, so this comes first.
            readGeometry();
            // The facing bonds are built again with every other list, as they may be called
            // from them.
            if (facing) {
                System.arraycopy(view, 0, builtView, 0, 3);
            }
            // Rebuilt with every other list, even when facing is off, so the lists called from the
            // main and wire lists never hold old geometry. When facing is off they are empty.
            compileDynamic();
            needRecreateDynamicDrawables = false;
        }
        if (main) {
            compileMain();
            // Flags are cleared only after the list has been compiled.
            needRecreateDisplayList = needRecreateBalls = needRecreateBonds = needRecreateSticks = false;
            needRecreateOneBond = needRecreateOneStick = needRecreateAromaticRings = false;
            needRecreateOneAromaticRing = needRecreateGlobalBonds = false;
        }
        if (wire) {
            compileWire();
            needRecreateWire = false;
        }
        return true;
    }

    /**
     * Returns the unit vector toward the viewer in molecule coordinates: the third row of the
     * rotation part of the current modelview matrix.
     */
    private float[] getViewDirection() {
        float[] m = new float[16];
        gl.glGetFloatv(GL2.GL_MODELVIEW_MATRIX, m, 0);
        // In a column-major modelview, m[2], m[6] and m[10] form the third row of the rotation.
        // That row is the eye z axis written in molecule coordinates.
        float[] v = {m[2], m[6], m[10]};
        float l = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        // Dividing by the length removes any uniform scale; a zero vector is left as it is.
        if (l > 0) {
            v[0] /= l;
            v[1] /= l;
            v[2] /= l;
        }
        return v;
    }

    /**
     * Reads positions, the bonds between shown atoms, neighbours and residue numbers.
     */
    private void readGeometry() {
        int n = shown.length;
        // Positions stay null for indices the atom iterator does not give.
        pos = new float[n][];
        residueOrdinal = new int[n];
        residueNumber = new int[n];
        MoleculeIterators.AtomIteratorInterface atoms = molecule.getAtomIterator(true);
        // Starting at -1, the first atom gets ordinal 0.
        int residue = -1;
        int lastSeqNo = Integer.MIN_VALUE;
        for (atoms.reset(); atoms.hasNext(); atoms.next()) {
            int i = atoms.current();
            pos[i] = new float[] {atoms.getX(), atoms.getY(), atoms.getZ()};
            // Rainbow colours step once a residue; outside polymers, once an atom.
            int seqNo = (atoms instanceof MacroMolecule.Polymer.AtomIterator)
                    ? ((MacroMolecule.Polymer.AtomIterator) atoms).getSeqNo() : i;
            if (seqNo != lastSeqNo) {
                residue++;
                lastSeqNo = seqNo;
            }
            residueOrdinal[i] = residue;
            residueNumber[i] = seqNo;
        }
        MoleculeIterators.BondIteratorInterface bonds = molecule.getBondIterator(drawHydrogens);
        // A null bond iterator gives a molecule without bonds.
        int count = bonds == null ? 0 : bonds.getCount();
        int[] a1 = new int[count];
        int[] a2 = new int[count];
        int[] order = new int[count];
        int[] degree = new int[n];
        int k = 0;
        if (bonds != null) {
            for (bonds.reset(); bonds.hasNext(); bonds.next()) {
                int i = bonds.getAtom1();
                int j = bonds.getAtom2();
                // Only bonds between shown atoms with indices inside the arrays are kept. Their
                // degrees size the neighbour arrays.
                if (i < n && j < n && shown[i] && shown[j]) {
                    a1[k] = i;
                    a2[k] = j;
                    order[k] = bonds.getOrder();
                    degree[i]++;
                    degree[j]++;
                    k++;
                }
            }
        }
        bondAtom1 = Arrays.copyOf(a1, k);
        bondAtom2 = Arrays.copyOf(a2, k);
        bondOrder = Arrays.copyOf(order, k);
        neighbours = new int[n][];
        for (int i = 0; i < n; i++) {
            neighbours[i] = new int[degree[i]];
            // degree is reused as the fill position of each neighbour array.
            degree[i] = 0;
        }
        for (int b = 0; b < k; b++) {
            neighbours[bondAtom1[b]][degree[bondAtom1[b]]++] = bondAtom2[b];
            neighbours[bondAtom2[b]][degree[bondAtom2[b]]++] = bondAtom1[b];
        }
    }

    private boolean isNormal(int i) {
        return shown[i] && atomDrawTypes[i] != HIDDEN && atomDrawTypes[i] != FADED;
    }

    private boolean hasBalls() {
        return drawType == DRAW_TYPE_BALL || drawType == DRAW_TYPE_BALL_AND_WIRE
                || drawType == DRAW_TYPE_BALL_AND_STICK || drawType == DRAW_TYPE_SPACEFILL;
    }

    private boolean isWireType() {
        return drawType == DRAW_TYPE_WIRE || drawType == DRAW_TYPE_BALL_AND_WIRE;
    }

    /** True when the bond's lines go into the lists that follow the view. */
    private boolean isFacing(int b) {
        return bondFacing && displayBondOrder && bondOrder[b] > 1;
    }

    /**
     * The solid part: balls, sticks or bonds, and the faded atoms.
     */
    private void compileMain() {
        gl.glNewList(displayList, GL2.GL_COMPILE);
        // Spheres are scaled and normals must stay of unit length for lighting.
        gl.glEnable(GL2.GL_NORMALIZE);
        if (highlighted) {
            // The colour material sets ambient and diffuse from each atom's colour, so the
            // highlight glows instead.
            gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_EMISSION, HIGHLIGHT_GLOW, 0);
            gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_SPECULAR, Colors.whiteF, 0);
            gl.glMaterialf(GL2.GL_FRONT, GL2.GL_SHININESS, 30);
        }
        for (int i = 0; i < pos.length; i++) {
            // Null positions are indices the iterator skipped; hidden and faded atoms get no
            // sphere here.
            if (pos[i] == null || !isNormal(i)) {
                continue;
            }
            if (hasBalls()) {
                sphere(i, getBallRadius(i), drawType == DRAW_TYPE_SPACEFILL ? spacefillSphere : ballSphere);
            } else if (drawType == DRAW_TYPE_STICK) {
                // Joints round off the stick ends, and show atoms without bonds.
                sphere(i, jointRadius, jointSphere);
            }
        }
        if (drawType == DRAW_TYPE_STICK || drawType == DRAW_TYPE_BALL_AND_STICK) {
            boolean stick = drawType == DRAW_TYPE_STICK;
            for (int b = 0; b < bondAtom1.length; b++) {
                int i = bondAtom1[b];
                int j = bondAtom2[b];
                // A bond with one faded end is still drawn, and cylinderBond leaves out the faded
                // half.
                if (!isAtomVisible(i) || !isAtomVisible(j)) {
                    continue;
                }
                if (stick) {
                    // The stick is shifted by a zero vector. Its colouring is smooth unless
                    // old-style colouring is on.
                    cylinderBond(i, j, stickRadius, stickSlicePrecision, !oldStyleStickColoring, false, new float[3]);
                } else if (!isFacing(b)) {
                    // Multiple bonds facing the viewer come from the dynamic list instead.
                    drawCylinderBond(b, null);
                }
            }
            if (!stick) {
                // Calling the list, not inlining it, lets the facing bonds follow the view without
                // rebuilding this list.
                gl.glCallList(dynamicList);
            }
        }
        compileFaded();
        if (highlighted) {
            // The highlight material is undone, so drawing after this list does not glow.
            gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_EMISSION, NO_GLOW, 0);
            gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, Colors.grayF, 0);
            gl.glMaterialf(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, 100);
        }
        gl.glEndList();
    }

    /**
     * Faded atoms are thin see-through lines, half a bond each, or a cross when they have no
     * drawn bond.
     */
    private void compileFaded() {
        // Lighting off lets the lines keep their colour and FADED_ALPHA. Both settings are
        // switched back at the end.
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
        gl.glLineWidth(1);
        gl.glBegin(GL2.GL_LINES);
        for (int b = 0; b < bondAtom1.length; b++) {
            int i = bondAtom1[b];
            int j = bondAtom2[b];
            if (!isAtomVisible(i) || !isAtomVisible(j)) {
                continue;
            }
            float[] mid = mid(pos[i], pos[j]);
            // Only the faded half of a bond is drawn here. The normal half comes from a cylinder
            // or a wire line.
            if (atomDrawTypes[i] == FADED) {
                color(i, FADED_ALPHA);
                gl.glVertex3fv(pos[i], 0);
                gl.glVertex3fv(mid, 0);
            }
            if (atomDrawTypes[j] == FADED) {
                color(j, FADED_ALPHA);
                gl.glVertex3fv(mid, 0);
                gl.glVertex3fv(pos[j], 0);
            }
        }
        for (int i = 0; i < pos.length; i++) {
            // Drawn inside the same glBegin(GL_LINES), since cross emits pairs of line vertices.
            if (pos[i] != null && shown[i] && atomDrawTypes[i] == FADED && !hasVisibleBond(i)) {
                color(i, FADED_ALPHA);
                cross(pos[i]);
            }
        }
        gl.glEnd();
        gl.glDisable(GL2.GL_BLEND);
        gl.glEnable(GL2.GL_LIGHTING);
    }

    /**
     * The lines of the wire draw types; empty for the others.
     */
    private void compileWire() {
        gl.glNewList(displayList2D, GL2.GL_COMPILE);
        if (isWireType()) {
            // Lines take their flat colour; blending smooths them when the scene antialiases.
            gl.glDisable(GL2.GL_LIGHTING);
            gl.glEnable(GL2.GL_BLEND);
            // A highlighted molecule gets lines one pixel wider.
            gl.glLineWidth((float) lineWidth + (highlighted ? 1 : 0));
            gl.glBegin(GL2.GL_LINES);
            for (int b = 0; b < bondAtom1.length; b++) {
                if (!isFacing(b)) {
                    lineBond(b, null);
                }
            }
            if (drawType == DRAW_TYPE_WIRE) {
                for (int i = 0; i < pos.length; i++) {
                    if (pos[i] != null && isNormal(i) && !hasVisibleBond(i)) {
                        color(i, 1f);
                        cross(pos[i]);
                    }
                }
            }
            gl.glEnd();
            // Called after glEnd, because the called list opens its own glBegin.
            gl.glCallList(dynamicList2D);
            // The line width goes back to 1, so the next drawing is not affected.
            gl.glLineWidth(1);
            gl.glDisable(GL2.GL_BLEND);
            gl.glEnable(GL2.GL_LIGHTING);
        }
        gl.glEndList();
    }

    /**
     * The multiple bonds whose lines lie across the current view direction.
     */
    private void compileDynamic() {
        boolean facing = bondFacing && displayBondOrder;
        gl.glNewList(dynamicList, GL2.GL_COMPILE);
        // Only ball-and-stick uses this list; for other types it compiles empty, so calling it is
        // always allowed.
        if (facing && drawType == DRAW_TYPE_BALL_AND_STICK) {
            for (int b = 0; b < bondAtom1.length; b++) {
                // Visibility is checked here because drawCylinderBond does not check it. lineBond
                // checks both ends itself.
                if (isFacing(b) && isAtomVisible(bondAtom1[b]) && isAtomVisible(bondAtom2[b])) {
                    drawCylinderBond(b, builtView);
                }
            }
        }
        gl.glEndList();
        gl.glNewList(dynamicList2D, GL2.GL_COMPILE);
        if (facing && isWireType()) {
            gl.glBegin(GL2.GL_LINES);
            for (int b = 0; b < bondAtom1.length; b++) {
                if (isFacing(b)) {
                    lineBond(b, builtView);
                }
            }
            gl.glEnd();
        }
        gl.glEndList();
    }

    private boolean hasVisibleBond(int i) {
        for (int j : neighbours[i]) {
            if (isAtomVisible(j)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the offsets, in units of the multiple bond distance, of the lines of a bond; of an
     * aromatic bond (order 4) the callers draw the last line dashed.
     */
    private float[] lineOffsets(int b) {
        if (!displayBondOrder) {
            return new float[] {0};
        }
        switch (bondOrder[b]) {
            case 2:
            case 4:
                // With bondDistance 100 (0.2 A), a double bond has lines at -0.1 and +0.1, and a
                // triple bond at -0.2, 0 and +0.2.
                return new float[] {-0.5f, 0.5f};
            case 3:
                return new float[] {-1, 0, 1};
            default:
                return new float[] {0};
        }
    }

    /**
     * Draws the wire lines of one bond between two normal atoms, each half in its atom's colour.
     * Called between glBegin(GL_LINES) and glEnd.
     */
    private void lineBond(int b, float[] view) {
        int i = bondAtom1[b];
        int j = bondAtom2[b];
        if (!isNormal(i) || !isNormal(j)) {
            // A bond to a faded atom: only the normal half is drawn here.
            if (isNormal(i) && isAtomVisible(j)) {
                color(i, 1f);
                gl.glVertex3fv(pos[i], 0);
                gl.glVertex3fv(mid(pos[i], pos[j]), 0);
            } else if (isNormal(j) && isAtomVisible(i)) {
                color(j, 1f);
                gl.glVertex3fv(mid(pos[i], pos[j]), 0);
                gl.glVertex3fv(pos[j], 0);
            }
            return;
        }
        float[] offsets = lineOffsets(b);
        // A single line needs no offset, so a zero vector is used.
        float[] dir = offsets.length > 1 ? offsetDirection(b, view) : new float[3];
        float d = bondDistance / 500f;
        for (int k = 0; k < offsets.length; k++) {
            float[] p = add(pos[i], dir, offsets[k] * d);
            float[] q = add(pos[j], dir, offsets[k] * d);
            float[] m = mid(p, q);
            // Only the last line of an aromatic bond is dashed.
            boolean dashed = bondOrder[b] == 4 && k == offsets.length - 1;
            color(i, 1f);
            segment(p, m, dashed);
            color(j, 1f);
            segment(m, q, dashed);
        }
    }

    /**
     * A line from p to q, or every other of six pieces of it when dashed.
     */
    private void segment(float[] p, float[] q, boolean dashed) {
        if (!dashed) {
            gl.glVertex3fv(p, 0);
            gl.glVertex3fv(q, 0);
            return;
        }
        // Three dashes, over sixths 0-1, 2-3 and 4-5.
        for (int s = 0; s < 6; s += 2) {
            gl.glVertex3fv(lerp(p, q, s / 6f), 0);
            gl.glVertex3fv(lerp(p, q, (s + 1) / 6f), 0);
        }
    }

    /**
     * Draws a ball-and-stick bond: one cylinder, or thinner cylinders side by side for a
     * multiple bond. Halves next to a faded atom are left to the faded lines.
     */
    private void drawCylinderBond(int b, float[] view) {
        int i = bondAtom1[b];
        int j = bondAtom2[b];
        float[] offsets = lineOffsets(b);
        if (offsets.length == 1) {
            cylinderBond(i, j, bondRadius, bondSlicePrecision, false, false, new float[3]);
            return;
        }
        float[] dir = offsetDirection(b, view);
        float d = bondDistance / 500f;
        // For example, 0.1 * 50 / 100 gives cylinders of radius 0.05.
        double r = bondRadius * bondWidth / 100.0;
        for (int k = 0; k < offsets.length; k++) {
            float[] o = {dir[0] * offsets[k] * d, dir[1] * offsets[k] * d, dir[2] * offsets[k] * d};
            boolean dashed = bondOrder[b] == 4 && k == offsets.length - 1;
            cylinderBond(i, j, r, bondSlicePrecision, false, dashed, o);
        }
    }

    /**
     * A bond as a cylinder shifted by o, in two halves coloured by their atoms, or in one piece
     * fading from one colour to the other when smooth.
     */
    private void cylinderBond(int i, int j, double r, int slices, boolean smooth, boolean dashed,
            float[] o) {
        float[] p = add(pos[i], o, 1);
        float[] q = add(pos[j], o, 1);
        float[] m = mid(p, q);
        boolean ni = isNormal(i);
        boolean nj = isNormal(j);
        // The one-piece smooth cylinder needs both ends normal. Otherwise the bond is drawn in
        // halves, so a faded half can be left out.
        if (smooth && ni && nj) {
            cylinder(p, q, r, slices, atomColor(i), atomColor(j));
            return;
        }
        if (ni) {
            pieces(p, m, r, slices, atomColor(i), dashed);
        }
        if (nj) {
            pieces(m, q, r, slices, atomColor(j), dashed);
        }
    }

    private void pieces(float[] p, float[] q, double r, int slices, float[] c, boolean dashed) {
        if (!dashed) {
            cylinder(p, q, r, slices, c, c);
            return;
        }
        // Two dashes per half, over quarters 0-1 and 2-3.
        for (int s = 0; s < 4; s += 2) {
            cylinder(lerp(p, q, s / 4f), lerp(p, q, (s + 1) / 4f), r, slices, c, c);
        }
    }

    /**
     * An open cylinder of radius r from p to q, coloured ca at p and cb at q.
     */
    private void cylinder(float[] p, float[] q, double r, int slices, float[] ca, float[] cb) {
        float[] d = {q[0] - p[0], q[1] - p[1], q[2] - p[2]};
        float[] u = perpendicular(d);
        // u and v are unit vectors at right angles to each other and to d, so every normal below
        // has unit length.
        float[] v = normalize(cross(d, u));
        // Fewer than three slices would not enclose any volume.
        int n = Math.max(3, slices);
        gl.glBegin(GL2.GL_QUAD_STRIP);
        // k runs up to n so the last pair repeats the first and closes the strip.
        for (int k = 0; k <= n; k++) {
            double a = 2 * Math.PI * k / n;
            float c = (float) Math.cos(a);
            float s = (float) Math.sin(a);
            float nx = u[0] * c + v[0] * s;
            float ny = u[1] * c + v[1] * s;
            float nz = u[2] * c + v[2] * s;
            gl.glNormal3f(nx, ny, nz);
            gl.glColor3f(cb[0], cb[1], cb[2]);
            gl.glVertex3d(q[0] + r * nx, q[1] + r * ny, q[2] + r * nz);
            gl.glColor3f(ca[0], ca[1], ca[2]);
            gl.glVertex3d(p[0] + r * nx, p[1] + r * ny, p[2] + r * nz);
        }
        gl.glEnd();
    }

    private void sphere(int i, double r, int list) {
        float[] c = atomColor(i);
        gl.glColor3f(c[0], c[1], c[2]);
        gl.glPushMatrix();
        gl.glTranslatef(pos[i][0], pos[i][1], pos[i][2]);
        // GL_NORMALIZE, switched on in compileMain, keeps the scaled normals of unit length.
        gl.glScaled(r, r, r);
        gl.glCallList(list);
        gl.glPopMatrix();
    }

    /** Three short axis lines through p; called between glBegin(GL_LINES) and glEnd. */
    private void cross(float[] p) {
        // Each axis line is 2 * CROSS_SIZE = 0.4 long.
        gl.glVertex3f(p[0] - CROSS_SIZE, p[1], p[2]);
        gl.glVertex3f(p[0] + CROSS_SIZE, p[1], p[2]);
        gl.glVertex3f(p[0], p[1] - CROSS_SIZE, p[2]);
        gl.glVertex3f(p[0], p[1] + CROSS_SIZE, p[2]);
        gl.glVertex3f(p[0], p[1], p[2] - CROSS_SIZE);
        gl.glVertex3f(p[0], p[1], p[2] + CROSS_SIZE);
    }

    /**
     * The unit direction the lines of a multiple bond are set apart along: across the view
     * direction when one is given, otherwise in the plane of the bond and a neighbour atom.
     */
    private float[] offsetDirection(int b, float[] view) {
        int i = bondAtom1[b];
        int j = bondAtom2[b];
        float[] d = {pos[j][0] - pos[i][0], pos[j][1] - pos[i][1], pos[j][2] - pos[i][2]};
        if (view != null) {
            float[] c = cross(d, view);
            // If the view is nearly along the bond, the cross product is tiny and gives no
            // direction. The threshold is relative to the bond length.
            if (length(c) > 1e-4f * length(d)) {
                return normalize(c);
            }
        }
        // The first neighbour of i other than j is used; failing that, the first neighbour of j
        // other than i.
        int k = -1;
        for (int a : neighbours[i]) {
            if (a != j) {
                k = a;
                break;
            }
        }
        int from = i;
        if (k < 0) {
            for (int a : neighbours[j]) {
                if (a != i) {
                    k = a;
                    from = j;
                    break;
                }
            }
        }
        if (k >= 0) {
            float[] e = {pos[k][0] - pos[from][0], pos[k][1] - pos[from][1], pos[k][2] - pos[from][2]};
            // The part of e across the bond, so the lines lie in the plane of the neighbour.
            float[] c = cross(cross(d, e), d);
            if (length(c) > 1e-6f) {
                return normalize(c);
            }
        }
        // Without a usable neighbour, any direction across the bond will do.
        return perpendicular(d);
    }

    /**
     * Returns the colour of an atom by the colour type; selected atoms take the selection
     * colour.
     */
    private float[] atomColor(int i) {
        if (selectedAtoms[i]) {
            // The selection colour overrides every colour type.
            return Colors.selectedF;
        }
        switch (colorType) {
            case COLOR_CONSTANT:
            case COLOR_CHAIN:
                // Constant and chain colouring both take the visualizer's colour. Other molecules
                // fall back to CPK.
                if (molecule instanceof MacroMoleculeComponent.MoleculeVisualizer) {
                    return ((MacroMoleculeComponent.MoleculeVisualizer) molecule).getColorF();
                }
                break;
            case COLOR_RESIDUE:
                byte[] c = Colors.getResidueByteColor(atomProps.getResidueTypeId(i));
                // Residue colours are stored as 0..127 bytes.
                return new float[] {c[0] / 127f, c[1] / 127f, c[2] / 127f};
            case COLOR_SECONDARY_STRUCTURE:
                if (molecule instanceof PolymerVisualizer) {
                    // residueNumber holds the sequence number of the atom's residue.
                    byte[] s = Colors.getSecondaryTypeColor(((PolymerVisualizer) molecule).getSecondaryType(residueNumber[i]));
                    return new float[] {s[0] / 127f, s[1] / 127f, s[2] / 127f};
                }
                break;
            case COLOR_RAINBOW:
                if (rainbowPalette != null) {
                    // The palette index grows by one per residue, counted from startIndex.
                    return rainbowPalette.getColor(startIndex + residueOrdinal[i]);
                }
                break;
            case COLOR_BFACTOR:
                if (bfactorPalette != null) {
                    return bfactorPalette.getColor(atomProps.getBFactor(i));
                }
                break;
            default:
                break;
        }
        // Also the colour for colorType 1 and any other unlisted type.
        return Colors.getCPKColor(atomProps.getType(i));
    }

    private void color(int i, float alpha) {
        float[] c = atomColor(i);
        gl.glColor4f(c[0], c[1], c[2], alpha);
    }

    private double getBallRadius(int i) {
        if (drawType == DRAW_TYPE_SPACEFILL) {
            return getVdwRadius(atomProps.getType(i));
        }
        if (scaledBalls) {
            // For example, oxygen with ballRadius 0.4 gets 0.4 * 1.52 / 1.7 = 0.358.
            return ballRadius * getVdwRadius(atomProps.getType(i)) / CARBON_VDW_RADIUS;
        }
        return ballRadius;
    }

    private double getPickRadius(int i) {
        if (hasBalls()) {
            return getBallRadius(i);
        }
        if (drawType == DRAW_TYPE_STICK) {
            // The joint sphere is the drawn atom, but the pick disc is never smaller than the wire
            // one.
            return Math.max(jointRadius, WIRE_PICK_RADIUS);
        }
        return WIRE_PICK_RADIUS;
    }

    static double getVdwRadius(int atno) {
        for (double[] r : VDW_RADII) {
            if (r[0] == atno) {
                return r[1];
            }
        }
        // Lone pairs and numbers outside 1..129 skip the covalent lookup. Without a positive
        // covalent radius, the carbon radius 1.7 is used.
        double c = atno > 0 && atno < LONE_PAIR_TYPE ? PeriodicSystem.getCovalentRadius(atno) : 0;
        return c > 0 ? 2 * c : CARBON_VDW_RADIUS;
    }

    // small vector helpers on float[3]

    private static float[] mid(float[] a, float[] b) {
        return lerp(a, b, 0.5f);
    }

    private static float[] lerp(float[] a, float[] b, float t) {
        return new float[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t};
    }

    private static float[] add(float[] a, float[] d, float f) {
        return new float[] {a[0] + d[0] * f, a[1] + d[1] * f, a[2] + d[2] * f};
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static float length(float[] a) {
        return (float) Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    }

    private static float[] normalize(float[] a) {
        float l = length(a);
        // A zero vector comes back as the same array, unchanged.
        return l == 0 ? a : new float[] {a[0] / l, a[1] / l, a[2] / l};
    }

    /** A unit vector perpendicular to d. */
    private static float[] perpendicular(float[] d) {
        // Crossing with the axis least parallel to d never gives a zero vector.
        float ax = Math.abs(d[0]), ay = Math.abs(d[1]), az = Math.abs(d[2]);
        float[] axis = ax <= ay && ax <= az ? new float[] {1, 0, 0}
                : ay <= az ? new float[] {0, 1, 0} : new float[] {0, 0, 1};
        return normalize(cross(d, axis));
    }
}
