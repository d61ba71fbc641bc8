/*
 * Renders one molecule in a 3D OpenGL scene, either on its own or as a hetero part of a
 * MacroMoleculeComponent held in mmc. setMolecule binds four cursor iterators (atoms and bonds,
 * each with and without hydrogens) and an atom-property view to the molecule, then sizes the
 * selection array and computes the bounding box. Drawing state lives in a VisibleMolecule that
 * initDraw creates on first draw, fills through setValues, and replays earlier selections into.
 * Each property setter updates its own field and, once the VisibleMolecule exists, pushes the
 * value and marks the affected geometry for rebuilding. Until then, selections are kept in
 * selectedAtoms.
 */
package beldetia.marvin.space;

import static beldetia.marvin.space.WaterVisualizer.FADED;
import static beldetia.marvin.space.WaterVisualizer.HIDDEN;

import beldetia.marvin.space.drawing.DefaultSettingsProvider;
import beldetia.marvin.space.util.GeomCalc;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Spatial rendering of a molecule in OpenGL.
 */
@Deprecated
public class MoleculeComponent extends GraphicComponent implements MoleculeIterators.MoleculeInterface, MacroMoleculeComponent.MoleculeVisualizer, UsableObject {

    /**
     * Draw style codes. drawTypes maps style names to these codes, setValues and setDrawType pass
     * them to VisibleMolecule.drawType, and hasTransparentPart tests for WIRE and BALL_AND_WIRE.
     */
    protected static final int DRAW_TYPE_WIRE = 2;
    protected static final int DRAW_TYPE_BALL = 3;
    protected static final int DRAW_TYPE_STICK = 4;
    protected static final int DRAW_TYPE_BALL_AND_WIRE = 5;
    protected static final int DRAW_TYPE_BALL_AND_STICK = 6;
    protected static final int DRAW_TYPE_SPACEFILL = 7;
    
    protected static final int BOND_DRAW_TYPE_BOND = 1;
    protected static final int BOND_DRAW_TYPE_STICK = 2;
    protected static final int BOND_DRAW_TYPE_WIRE = 3;
    
    /**
     * Starting sizes for the radius and line width fields, which setValues copies into
     * VisibleMolecule. The joint radius is derived from the stick radius rather than stored here.
     */
    protected static final double DEFAULT_BALL_RADIUS = 0.4;
    protected static final double DEFAULT_BOND_RADIUS = 0.1;
    
    protected static final double DEFAULT_STICK_RADIUS = 0.3;
    protected static final double DEFAULT_LINE_WIDTH = 2.0;
    
    /**
     * Starting integer values for bondDistance and bondWidth, which VisibleMolecule uses when it
     * rebuilds bonds and wire geometry.
     */
    protected static final int DEFAULT_BOND_DISTANCE = 100;
    protected static final int DEFAULT_BOND_WIDTH = 50;
    
    /**
     * Starting flags. SMOOTH_STICKS is stored inverted as VisibleMolecule.oldStyleStickColoring,
     * so false here means old-style coloring is on.
     */
    protected static final boolean SMOOTH_STICKS = false;
    protected static final boolean BOND_FACING = true;
    protected static final boolean SCALED_BALLS = false;
    protected static final boolean DISPLAY_BOND_ORDER = true;
    
    /**
     * High-quality tessellation preset, chosen by setQuality(3). The M and L groups below are
     * chosen by quality 2 and 1, and the fields start at the M values.
     */
    protected static final int DEFAULT_H_BALL_PRECISION = 4;
    protected static final int DEFAULT_H_SPACEFILL_PRECISION = 5;
    protected static final int DEFAULT_H_JOINT_PRECISION = 4;
  
    protected static final int DEFAULT_H_BOND_SLICE_PRECISION = 10;
    protected static final int DEFAULT_H_STICK_SLICE_PRECISION = 22;
    
    protected static final int DEFAULT_M_BALL_PRECISION = 3;
    protected static final int DEFAULT_M_SPACEFILL_PRECISION = 4;
    protected static final int DEFAULT_M_JOINT_PRECISION = 3;
    
    protected static final int DEFAULT_M_BOND_SLICE_PRECISION = 8;
    protected static final int DEFAULT_M_STICK_SLICE_PRECISION = 18;

    protected static final int DEFAULT_L_BALL_PRECISION = 2;
    protected static final int DEFAULT_L_SPACEFILL_PRECISION = 3;
    protected static final int DEFAULT_L_JOINT_PRECISION = 2;

    protected static final int DEFAULT_L_BOND_SLICE_PRECISION = 6;
    protected static final int DEFAULT_L_STICK_SLICE_PRECISION = 14;
    
    /**
     * Element type codes for ComponentElement. Type 1, written as a literal elsewhere, stands for
     * the whole molecule, as in getComponentElement and isSelected(ComponentElement).
     */
    protected static final int COMPONENT_TYPE_ATOM = 2;
    protected static final int COMPONENT_TYPE_BOND = 3;
    protected static final int COMPONENT_TYPE_MOLECULE = 4;
    
    /**
     * RGB triple with components in 0..1. The color field starts out referring to this same array.
     */
    protected static final float[] DEFAULT_COLOR = new float[] {1.0f, 0.94117647f, 0.31372549f};
        
    public static final int[] elementList = new int[] {0, 1, 6, 7, 8, 9, 11, 12, 15, 16, 17, 19, 20, 26, 29, 30, 35, 53};
    public static final int LONE_PAIR_TYPE = 130;

    /**
     * Maps the names accepted by setDrawType to style codes. Both word orders of the combined
     * styles map to the same code. Because the map is raw, a lookup returns Object and is cast to
     * Integer. An unknown name returns null, and unboxing it throws inside setDrawType's try
     * block.
     */
    protected static HashMap drawTypes = new HashMap();
    static {
        drawTypes.put("Wire", DRAW_TYPE_WIRE); 
        drawTypes.put("Ball", DRAW_TYPE_BALL); 
        drawTypes.put("Stick", DRAW_TYPE_STICK);  
        drawTypes.put("BallAndWire", DRAW_TYPE_BALL_AND_WIRE); 
        drawTypes.put("WireAndBall", DRAW_TYPE_BALL_AND_WIRE); 
        drawTypes.put("BallAndStick", DRAW_TYPE_BALL_AND_STICK);      
        drawTypes.put("StickAndBall", DRAW_TYPE_BALL_AND_STICK);      
        drawTypes.put("Spacefill", DRAW_TYPE_SPACEFILL); 
    };
    
    /**
     * When mmc is non-null the component is part of a macromolecule: isGraphicComponent is false,
     * getGraphicComponent returns mmc, and ids and component elements come from mmc. hc is set
     * only by the hetero constructor and supplies atom labels and the ligand flag.
     */
    protected Molecule mol = null;
    protected MacroMoleculeComponent mmc = null;
    protected MacroMolecule.HeteroComponent hc = null;

    /**
     * The rendering settings from here down to the precisions are mirrored into VisibleMolecule by
     * setValues, and later by the individual private setters.
     */
    protected int drawType = DRAW_TYPE_BALL_AND_STICK;
    protected boolean drawHydrogens = false;
    private boolean drawLonePairs = true;

    protected double ballRadius = DEFAULT_BALL_RADIUS;
    protected double bondRadius = DEFAULT_BOND_RADIUS;
    protected double stickRadius = DEFAULT_STICK_RADIUS;
    protected double lineWidth = DEFAULT_LINE_WIDTH;
    
    protected int bondDistance = DEFAULT_BOND_DISTANCE;
    protected int bondWidth = DEFAULT_BOND_WIDTH;

    protected boolean smoothStickColoring = SMOOTH_STICKS;
    protected boolean bondFacing = BOND_FACING;
    protected boolean scaledBalls = SCALED_BALLS;
    protected boolean displayBondOrder = DISPLAY_BOND_ORDER;
    
    protected int ballPrecision = DEFAULT_M_BALL_PRECISION;
    protected int spacefillPrecision = DEFAULT_M_SPACEFILL_PRECISION;
    protected int bondSlicePrecision = DEFAULT_M_BOND_SLICE_PRECISION;    
    protected int stickSlicePrecision = DEFAULT_M_STICK_SLICE_PRECISION;    
    protected int jointPrecision = DEFAULT_M_JOINT_PRECISION;
    
    /**
     * 1 when the color type is set to exactly "CPK", 2 for any other value.
     */
    protected int colorType = 1;
    
    /**
     * Indexed by atom index and sized by atomsWithH.getMaxIndex() + 1. It records selections made
     * while visibleMolecule is null. selectionBeforeInit tells initDraw to replay them.
     */
    protected boolean[] selectedAtoms = null;
    protected boolean selectionBeforeInit = false;

    protected float[] color = DEFAULT_COLOR;
    /**
     * Null until initDraw runs, and reset to null by reCreate and onRemoveGraphicComponent. Many
     * methods below dereference it without a check, so they must not run before the first draw.
     */
    VisibleMolecule visibleMolecule = null;

    /**
     * Each iterator carries its own cursor (reset, hasNext, current, next), and several methods
     * share it. Every loop therefore calls reset first, and loops over the same iterator must not
     * nest. setMolecule decides which iterators include hydrogens.
     */
    MoleculeIterators.MoleculeAtomIterator atoms = new MoleculeIterators().getMoleculeAtomIterator();
    MoleculeIterators.MoleculeAtomIterator atomsWithH = new MoleculeIterators().getMoleculeAtomIterator();
    MoleculeIterators.MoleculeBondIterator bonds = new MoleculeIterators().getMoleculeBondIterator();
    MoleculeIterators.MoleculeBondIterator bondsWithH = new MoleculeIterators().getMoleculeBondIterator();
    AtomProperty.MoleculeAtomProperty atomProps = new AtomProperty().getAtomProperty();
    
    /**
     * Leaves mol null. A subclass using this constructor has to call setMolecule before any method
     * that reads mol or the iterators.
     */
    protected MoleculeComponent() {}


    public MoleculeComponent(Molecule mol) {
        setMolecule(mol);
    }

    /**
     * Used for hetero parts of a macromolecule. The molecule is taken from hc, and mmc and hc are
     * stored before setMolecule runs.
     */
    public MoleculeComponent(MacroMolecule.HeteroComponent hc, MacroMoleculeComponent mmc) {
        this.mmc = mmc;
        this.hc = hc;
        setMolecule(hc.getMolecule());
    }

    //remove functions
    @Override
    public void onRemoveGraphicComponent() {
        // Lets the VisibleMolecule release its drawing resources, then drops every reference.
        // Afterwards draw returns early because mol is null, but the methods that use mol directly
        // must not be called.
        super.onRemoveGraphicComponent();
        if (visibleMolecule != null) {
            visibleMolecule.onRemove();
            visibleMolecule = null;
        }
        mmc = null;
        mol = null;
        hc = null;
        selectedAtoms = null;
        
        
    }
    @Override
    public void onRemove() {
        onRemoveGraphicComponent();
    }


    //getter/setter functions
    @Override
    public boolean isGraphicComponent() {
        // True only for a standalone molecule. A macromolecule part is drawn and managed through
        // mmc.
        return mmc == null;
    }

    @Override
    public GraphicComponent getGraphicComponent() {
        if (isGraphicComponent()) {
            return this;
        }
        return mmc;
    }

    @Override
    public UOID getId() {
        // For a macromolecule part, the id is fetched from mmc on first request and cached in
        // uoid. A standalone component returns whatever uoid already holds.
        if (mmc != null && uoid == null) {
            uoid = mmc.getUsableObjectId(this);
        }
        return uoid;
    }

    public void setMacroMoleculeComponent(MacroMoleculeComponent mmc) {
        this.mmc = mmc;
    }

    public boolean isMacromoleculePart() {
        return mmc != null;
    }

    @Override
    public MacroMoleculeComponent getMacroMoleculeComponent() {
        return mmc;
    }

    @Override
    public void setGL(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    @Override
    public Color getColor() {
        return Utils.toColor(color);
    }
    
    @Override
    public float[] getColorF() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        setColor(Utils.fromColor(color));
    }

    @Override
    public void setColor(float[] color) {
        // Stores the given array itself, not a copy, and asks VisibleMolecule to refresh its
        // colors if it already exists.
        this.color =  color;
        if (visibleMolecule != null) {
            visibleMolecule.colorTypeChanged();
        }
    }

    @Override
    public void setColor(float r, float g, float b) {
        setColor(new float[] {r, g, b});
    }

    @Override
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    @Override
    public Molecule getMolecule() {
        return mol;
    }

    /**
     * Also forces the molecule to 3D. The false/true arguments decide whether each iterator
     * enumerates hydrogens. Any previous selection is discarded because selectedAtoms is
     * reallocated.
     */
    public void setMolecule(Molecule mol) {
        this.mol = mol;
        this.mol.setDim(3);

        atoms.setMolecule(mol, false);
        bonds.setMolecule(mol, false);
        atomProps.setMolecule(mol);
        atomsWithH.setMolecule(mol, true);
        bondsWithH.setMolecule(mol, true);
        // Sized so every index the hydrogen-including iterator can yield fits: a max index of 11
        // gives a length of 12.
        selectedAtoms = new boolean[atomsWithH.getMaxIndex() + 1];
        setBoundingBox();
        String name = mol.getName();
        // Falls back to "Ligand" when the molecule has no name or an empty one.
        if (name == null || name.isEmpty()) {
            name = "Ligand";
        }
        setName(name);
    }

    @Override
    public MoleculeIterators.AtomIteratorInterface getAtomIterator(boolean enumerateHydrogens) {
        return (enumerateHydrogens) ? atomsWithH: atoms;
    }

    @Override
    public MoleculeIterators.AtomPropertyInterface getAtomProperty() {
        return atomProps;
    }

    @Override
    public MoleculeIterators.BondIteratorInterface getBondIterator(boolean enumerateHydrogens) {
        return (enumerateHydrogens) ? bondsWithH: bonds;
    }

    public int getAtomCount(boolean enumerateHydrogens) {
        return (enumerateHydrogens) ? atomsWithH.getCount() : atoms.getCount();
    }

    public int getBondCount(boolean enumerateHydrogens) {
        return (enumerateHydrogens) ? bondsWithH.getCount(): bonds.getCount();
    }

    @Override
    public void translate(float[] v) {
        // Shifts every atom of mol by (v[0], v[1], v[2]). The coordinatesChanged call below needs
        // visibleMolecule to exist.
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom ma = mol.getAtom(i);
            ma.setX(ma.getX() + v[0]);
            ma.setY(ma.getY() + v[1]);
            ma.setZ(ma.getZ() + v[2]);
        }
        super.translate(v);
        visibleMolecule.coordinatesChanged();
    }

    @Override
    public void rotate(float[] v, float[] center) {
        // The sines and cosines of the three angles are computed once, outside the loop. Each atom
        // is then moved to the center's frame, rotated about X, then Y, then Z, and moved back.
        double sinx = Math.sin(v[0]);
        double siny = Math.sin(v[1]);
        double sinz = Math.sin(v[2]);
        
        double cosx = Math.cos(v[0]);
        double cosy = Math.cos(v[1]);
        double cosz = Math.cos(v[2]);
        
        // GeomCalc vectors are integer handles obtained from newVector. Both handles are released
        // with deleteVector after the loop.
        int centerV = GeomCalc.newVector(center);
        int n = GeomCalc.newVector();
                
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom ma = mol.getAtom(i);
            GeomCalc.setVector(n, (float) ma.getX(), (float) ma.getY(), (float) ma.getZ());
            GeomCalc.decrease(n, centerV);
            GeomCalc.rotateX(n, sinx, cosx);
            GeomCalc.rotateY(n, siny, cosy);
            GeomCalc.rotateZ(n, sinz, cosz);
            GeomCalc.increase(n, centerV);
            ma.setX(GeomCalc.getX(n));
            ma.setY(GeomCalc.getY(n));
            ma.setZ(GeomCalc.getZ(n));
        }
        // Recomputed after the coordinates change because the box is built from atom positions.
        // VisibleMolecule and listeners are notified only afterwards.
        setBoundingBox();
        GeomCalc.deleteVector(n);
        GeomCalc.deleteVector(centerV);
        visibleMolecule.coordinatesChanged();
        notifyCoordinateChange();
    }

    public void torsion(double angle, float[] axis, float[] center, int[] atomArray) {
        // OpenGL builds the rotation matrix: the modelview is pushed and loaded with identity,
        // glRotated applies the angle in degrees about the axis, and the 16 floats are read back
        // before the pop restores the scene matrix. The current matrix mode must be modelview for
        // the read-back to return this rotation.
        float[] glrotm = new float[16];
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glRotated(angle, axis[0], axis[1], axis[2]);
        gl.glGetFloatv(GL2.GL_MODELVIEW_MATRIX, glrotm, 0);
        gl.glPopMatrix();

        int centerV = GeomCalc.newVector(center);
        int n = GeomCalc.newVector();

        // Only the atoms listed in atomArray rotate about center; the rest of the molecule stays
        // in place. The entries are indices into mol.
        for (int i = 0; i < atomArray.length; i++) {
            MolAtom ma = mol.getAtom(atomArray[i]);
            GeomCalc.setVector(n, (float) ma.getX(), (float) ma.getY(), (float) ma.getZ());
            GeomCalc.decrease(n, centerV);
            GeomCalc.multVectorWithMatrix(n, glrotm);
            GeomCalc.increase(n, centerV);
            ma.setX(GeomCalc.getX(n));
            ma.setY(GeomCalc.getY(n));
            ma.setZ(GeomCalc.getZ(n));
        }

        GeomCalc.deleteVector(n);
        GeomCalc.deleteVector(centerV);
        setBoundingBox();
        visibleMolecule.coordinatesChanged();
        notifyCoordinateChange();
    }

    @Override
    public boolean isControllable(String type) {
        // Only "Shift" and "Rotate", matched case-insensitively, are accepted, and only while the
        // component is active.
        if (!active) {
            return false;
        }

        if (type.equalsIgnoreCase("Shift")) {
            return true;        
        } else if (type.equalsIgnoreCase("Rotate")) {
            return true;
        }

        return false;
    }



    protected void setBoundingBox() {
        // The box covers only visible atoms, hydrogens included, and is widened by 2 units on
        // every side. With no atoms the method returns before clearing, so the previous box stays.
        float margin = 2f;
        if (mol.getAtomCount() == 0) {
            return;
        }
        boundingBox.clear();

        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (isAtomVisible(atomsWithH.current())) {
                boundingBox.setWithCondition(atomsWithH.getX(), atomsWithH.getY(), atomsWithH.getZ());
            }
            atomsWithH.next();
        }

        boundingBox.setMin(boundingBox.minx() - margin, boundingBox.miny() - margin, boundingBox.minz() - margin);
        boundingBox.setMax(boundingBox.maxx() + margin, boundingBox.maxy() + margin, boundingBox.maxz() + margin);
        boundingBox.ready();
    }
    
        
    @Override
    public void initDraw() {
        // Runs only once per VisibleMolecule. setValues must come before init so the first
        // geometry is built with the current settings. The replay then carries selections made
        // before drawing into the new object.
        if (visibleMolecule == null) {
            visibleMolecule = new VisibleMolecule(gl, glu, this);
            setValues();
            visibleMolecule.init();
            if (selectionBeforeInit) {
                for (int i = 0; i < selectedAtoms.length; i++) {
                    if (selectedAtoms[i]) {
                        visibleMolecule.selectAtom(i);
                    }
                }
            }
        }
    }

    @Override
    public void reCreate() {
        // Discards the current VisibleMolecule and builds a new one from the component's fields.
        // The replay in initDraw reads selectedAtoms, which holds only selections recorded while
        // no VisibleMolecule existed.
        visibleMolecule = null;
        initDraw();
    }

   
    private void setValues() {
        visibleMolecule.drawHydrogens = drawHydrogens;
        visibleMolecule.drawLonePairs = drawLonePairs;
        visibleMolecule.quality = renderingQuality;
        // Stored inverted: smooth coloring on means old-style coloring off.
        visibleMolecule.oldStyleStickColoring = !smoothStickColoring;
        visibleMolecule.bondFacing = bondFacing;
        visibleMolecule.scaledBalls = scaledBalls;
        visibleMolecule.displayBondOrder = displayBondOrder;
        visibleMolecule.colorType = colorType;
        visibleMolecule.drawType = drawType;
        visibleMolecule.ballRadius = ballRadius;
        visibleMolecule.bondRadius = bondRadius;
        visibleMolecule.stickRadius = stickRadius;
        visibleMolecule.lineWidth = lineWidth;
        visibleMolecule.bondDistance = bondDistance;
        visibleMolecule.bondWidth = bondWidth;
        // Joints are made slightly thinner than sticks: the default 0.3 gives 0.295.
        visibleMolecule.jointRadius = stickRadius - 0.005;
        visibleMolecule.ballPrecision = ballPrecision;
        visibleMolecule.spacefillPrecision = spacefillPrecision;
        visibleMolecule.bondSlicePrecision = bondSlicePrecision;
        visibleMolecule.stickSlicePrecision = stickSlicePrecision;
        visibleMolecule.jointPrecision = jointPrecision;
    }
    
    
    @Override
    public void draw() {
        // Nothing is drawn without a GL context, without a molecule, or while hidden. initDraw is
        // called here, so the VisibleMolecule is created lazily on the first visible draw.
        if (gl == null || mol == null || !visible) {
            return;
        }
        initDraw();

        if (visibleMolecule != null) {
            visibleMolecule.draw();
        }
        
        // glGetError returns one pending error flag. Its GLU text is printed unless it is "no
        // error".
        int errorCode = gl.glGetError();
        String errorString = glu.gluErrorString(errorCode);
        if (errorString != null && !errorString.equals("no error")) {
            System.out.println("Draw:  >>>  " + errorString + "  <<<  ");
        } 
        
    }

    @Override
    public void drawTransparentPart() {
        if (gl == null || mol == null || !visible) {
            return;
        }
        initDraw();
        // The 2D display list is called only if glIsList confirms the id currently names a display
        // list.
        if (gl.glIsList(visibleMolecule.getDisplayList2D())) {
            gl.glCallList(visibleMolecule.getDisplayList2D());
        }
        int errorCode = gl.glGetError();
        String errorString = glu.gluErrorString(errorCode);
        if (errorString != null && !errorString.equals("no error")) {
            System.out.println("Draw Transparent:  >>>  " + errorString + "  <<<  ");
        }
    }

    @Override
    public ComponentElement getComponentElement() {
        // A macromolecule part delegates to mmc. A standalone molecule creates a whole-molecule
        // element (type 1, index 0) only while active or selected. Otherwise it returns the last
        // pickedItem, which may be null or an atom picked by pickObject.
        if (mmc != null) {
            return mmc.getComponentElement(this);
        }
        if (active || isSelected()) {
            pickedItem = new ComponentElement(this, 1, 0);
            pickedItem.setDescription(getName());
        }
        return pickedItem;
    }

    @Override
    public void getCoordinates(ComponentElement element, float[] c) {
        getDescription(element);
        // Atom elements get the atom's coordinates in c before the superclass method runs. Other
        // element types are left to the superclass.
        if (element.getElementType() == COMPONENT_TYPE_ATOM) {
            MolAtom mola = mol.getAtom(element.getElementIndex());
            c[0] = (float) mola.getX();
            c[1] = (float) mola.getY();
            c[2] = (float) mola.getZ();
        }
        super.getCoordinates(element, c);
    }

    @Override
    public String getDescription(ComponentElement element) {
        if (element.getElementType() == COMPONENT_TYPE_ATOM) {
            return getAtomLabel(element.getElementIndex());
        }
        return getName();
    }

    private String getAtomLabel(int i) {
        // Label priority: the hetero component's label, then the atom alias, then the element
        // symbol followed by a space and the extra label. Symbol "C" with extra label "12" gives
        // "C 12".
        if (hc != null) {
            return hc.getAtomLabel(i);
        }
        if (mol.getAtom(i).getAliasstr() != null) {
            return mol.getAtom(i).getAliasstr();
        }
        String name = mol.getAtom(i).getSymbol();
        if (mol.getAtom(i).getExtraLabel() != null) {
            name += " " + mol.getAtom(i).getExtraLabel();
        }
        return name;
    }

    public boolean isLigand() {
        // Only a hetero part of a macromolecule can report itself as a ligand. A standalone
        // molecule always returns false.
        if (hc != null) {
            return  hc.isLigand();
        }
        return false;
    }

    @Override
    public ComponentElement[] getLabelInformation(String labeltype, boolean onlyOnHeavyAtoms) {
        // "atom" yields one element per visible atom and skips hydrogens (atomic number 1) when
        // onlyOnHeavyAtoms is set. Inside a macromolecule each element is built on mmc's component
        // and part id, so label picking resolves through mmc.
        if (labeltype.equalsIgnoreCase("atom")) {
            ComponentElement[] ce = new ComponentElement[getAtomCount(true)];
            int i = 0;
            ComponentElement cethis = null;
            if (mmc != null) {
                cethis = mmc.getComponentElement(this);
            }
            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                if (isAtomVisible(atomsWithH.current()) && 
                        !(mol.getAtom(atomsWithH.current()).getAtno() == 1 && onlyOnHeavyAtoms)) {
                    if (mmc != null) {
                        ce[i] = new ComponentElement(cethis.getComponent(), cethis.getComponentPartId(),
                                COMPONENT_TYPE_ATOM, atomsWithH.current());
                    } else {
                        ce[i] = new ComponentElement(this, COMPONENT_TYPE_ATOM, atomsWithH.current());
                    }
                    ce[i].setDescription(getAtomLabel(atomsWithH.current()));
                    i++;
                }
                atomsWithH.next();
            }
            // The work array was sized for every atom, hydrogens included. It is trimmed to the i
            // entries actually filled.
            ComponentElement[] ret = new ComponentElement[i];
            System.arraycopy(ce, 0, ret, 0, i);
            return ret;

        } else if (labeltype.equalsIgnoreCase("extraatomlabel")) {
            // "extraatomlabel" yields one element per enumerated atom. An atom without an extra
            // label gets a single space as its description.
            ComponentElement[] ce = new ComponentElement[getAtomCount(true)];
            int i = 0;
            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                ce[i] = new ComponentElement(this, COMPONENT_TYPE_ATOM, atomsWithH.current());
                if (mol.getAtom(i).getExtraLabel() != null) {
                    ce[i].setDescription(mol.getAtom(i).getExtraLabel());
                } else {
                    ce[i].setDescription(" ");
                }
                atomsWithH.next();
                i++;
            }
            return ce;
        } else if (labeltype.equalsIgnoreCase("molecule")) {
            // "molecule" yields a single element for the whole molecule. Any other label type
            // gives an empty array.
            if (mmc != null) {
                return new ComponentElement[] {mmc.getComponentElement(this)};
            } else {
                return new ComponentElement[] {new ComponentElement(this, 1, 0)};
            }
        } 
        return new ComponentElement[0];
    }

    @Override
    public ComponentElement[] getLabelInformation(String labeltype) {
        return getLabelInformation(labeltype, false);
    }

// ****************** selections ********************

    @Override
    public boolean isSelectedAtom(int atomIndex) {
        // Before the first draw the answer comes from selectedAtoms; afterwards from
        // VisibleMolecule, which then holds the selection state.
        return (visibleMolecule == null) ? selectedAtoms[atomIndex] : visibleMolecule.isSelectedAtom(atomIndex);

    }

    public MolAtom getSelectedAtom(int i) {
        // Returns null for hetero parts, whatever the index.
        if (hc != null) {
            return null;
        }
        return mol.getAtom(i);
    }

    public boolean[] getAtomSelections() {
        // Returns the array itself, so a caller sees, and can change, the live selection state.
        return (visibleMolecule == null) ? selectedAtoms : visibleMolecule.selectedAtoms;
    }
    
    @Override
    public void selectAtom(int i) {
        // After the first draw the selection goes straight to VisibleMolecule. Before it, the
        // index is recorded and flagged so initDraw replays it.
        if (visibleMolecule != null) {
            visibleMolecule.selectAtom(i);
        } else {
            selectedAtoms[i] = true;
            selectionBeforeInit = true;
        }
    }

    @Override
    public void unSelectAtom(int i) {
        if (visibleMolecule != null) {
            visibleMolecule.unSelectAtom(i);
        } else {
            selectedAtoms[i] = false;
        }
    }

    public void selectAllAtoms() {
        // Once drawing has started, only visible atoms are selected. Before that, every slot is
        // marked because every atom counts as visible then.
        if (visibleMolecule != null) {
            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                if (isAtomVisible(atomsWithH.current())) {
                    visibleMolecule.selectAtom(atomsWithH.current());
                }
                atomsWithH.next();
            }
        } else {
            if (selectedAtoms != null) {
                Arrays.fill(selectedAtoms, true);
                selectionBeforeInit = true;
            }
        }
    }

    public void unSelectAllAtoms() {
        if (visibleMolecule != null) {
            // Walks atom indices 0 up to the count including hydrogens, and stops as soon as
            // nothing remains selected.
            for (int i = 0; i < getAtomCount(true); i++) {
                if (visibleMolecule.selectedAtomCount() == 0) {
                    return;
                }
                visibleMolecule.unSelectAtom(i);
            }
        } else {
            if (selectedAtoms != null) {
                Arrays.fill(selectedAtoms, false);
            }
        }
    }

// ********************************************
// ************* drawing assistant ************
    @Override
    public void setVisible(boolean v) {
        // Making the component visible while some atoms are hidden or faded resets every atom to
        // the current draw type. The visible count includes hydrogens, but the total it is
        // compared with only includes them when drawHydrogens is set. Before the first drawing
        // no atom has a draw type of its own.
        if (v && visibleMolecule != null && getVisibleAtomCount() < getAtomCount(drawHydrogens)) {
            atomsWithH.reset();
            while (atomsWithH.hasNext()) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), visibleMolecule.drawType);
                atomsWithH.next();
            }
        }
        // visible is set before setBoundingBox because isAtomVisible returns false for every atom
        // while the component is hidden. A part then has mmc recompute its own box; a standalone
        // molecule notifies its listeners instead.
        visible = v;
        setBoundingBox();
        if (mmc != null) {
            mmc.setBoundingBox();
        } else {
            if (v) {
                notifyVisibility();
            } else {
                notifyInvisibility();
            }
        }
    }

    @Override
    public void showFaded() {
        // Returns every faded atom to the current draw type. Hidden atoms stay hidden.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (isAtomFaded(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), visibleMolecule.drawType);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    @Override
    public void hideSelected() {
        // Each selected atom is unselected before it is hidden, so hidden atoms do not stay in the
        // selection.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.unSelectAtom(atomsWithH.current());
                // hideSelected and hideUnselected set draw type HIDDEN, fadeSelected and
                // fadeUnselected set FADED, and showFaded sets faded atoms back to the current draw
                // type.
                visibleMolecule.setAtomDrawType(atomsWithH.current(), HIDDEN);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    @Override
    public void hideUnselected() {
        // Every unselected atom is hidden, including atoms that are already hidden or faded.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (!visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), HIDDEN);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    @Override
    public void fadeSelected() {
        // Selected atoms are unselected and then faded. Unlike fadeUnselected, visibility is not
        // checked here.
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

    @Override
    public void fadeUnselected() {
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            // Only visible, unselected atoms are faded, so hidden atoms stay hidden instead of
            // reappearing faded.
            if (isAtomVisible(atomsWithH.current()) && !visibleMolecule.isSelectedAtom(atomsWithH.current())) {
                visibleMolecule.setAtomDrawType(atomsWithH.current(), FADED);
            }
            atomsWithH.next();
        }
        setBoundingBox();
    }

    @Override
    public boolean isHighlighted() {
        // Requires the VisibleMolecule, so it is valid only after the first draw.
        return visibleMolecule.isHighlighted();
    }

    @Override
    public void setHighlighted(boolean v) {
        visibleMolecule.setHighlighted(v);
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public boolean isVisible(ComponentElement item) {
        // Atom elements use their per-atom visibility. Every other element type follows the
        // component's own visible flag.
        if (!visible) {
            return false;
        }
        switch (item.getElementType()) {
            case COMPONENT_TYPE_ATOM:
                return isAtomVisible(item.getElementIndex());
        }
        return visible;
    }

    @Override
    public boolean isAtomVisible(int i) {
        // A hidden component hides every atom. Before the first draw, every atom of a visible
        // component counts as visible.
        if (!visible) {
            return false;
        }
        if (visibleMolecule == null) {
            return true;
        }
        return visibleMolecule.isAtomVisible(i);
    }

    @Override
    public boolean isAtomFaded(int i) {
        // No atom can be faded before a VisibleMolecule exists.
        if (visibleMolecule == null) {
            return false;
        }
        return visibleMolecule.isAtomFaded(i);
    }

    @Override
    public int getVisibleAtomCount() {
        if (!visible) {
            return 0;
        }
        if (visibleMolecule == null) {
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

    /**
     * Returns <code>true</code> if it contains transparent sticks, bonds or pipes that have to be drawn
     * with <code>drawTransparentPart</code> method.
     */
    @Override
    public boolean hasTransparentPart() {
        // False before the first draw. Afterwards, true only for the wire-based styles.
        return (visibleMolecule == null) ? false :
            (   visibleMolecule.drawType == DRAW_TYPE_WIRE || 
                visibleMolecule.drawType == DRAW_TYPE_BALL_AND_WIRE); 
    }

    // ********************************************
    // ************* selection assistant ************
    @Override
    public void select() {
        // Selecting the whole component also selects all of its atoms, or only the visible ones
        // once drawing has started.
        super.select();
        selectAllAtoms();
    }

    @Override
    public void unSelect() {
        super.unSelect();
        // pickedItem is cleared so a later exclusive, extended or inverted selection has no
        // element to act on.
        pickedItem = null;
        unSelectAllAtoms();
    }

    @Override
    public void selectComponentElementsInside(BoundingBox bb) {
        // Every atom whose position falls inside bb is selected; visibility is not checked.
        // Requires the VisibleMolecule.
        atomsWithH.reset();
        while (atomsWithH.hasNext()) {
            if (bb.contains(atomsWithH.getX(), atomsWithH.getY(), atomsWithH.getZ())) {
                visibleMolecule.selectAtom(atomsWithH.current());
            }
            atomsWithH.next();
        }
    }

    @Override
    public boolean isSelected(ComponentElement item) {
        // Type 1 is the whole molecule, which counts as selected through isSelected(). Atom
        // elements ask VisibleMolecule.
        if (item.getElementType() == 1 ) {
            return isSelected();
        }
        if (item.getElementType() == COMPONENT_TYPE_ATOM ) {
            return visibleMolecule.isSelectedAtom(item.getElementIndex());
        }
        return false;
    }

    @Override
    public boolean isSelected() {
        if (visibleMolecule == null) {
            return false;
        }
        // The molecule counts as selected when the selection covers at least as many atoms as are
        // visible and is not empty. 10 visible and 10 selected gives true; 0 visible and 0
        // selected gives false.
        return getVisibleAtomCount() <= visibleMolecule.selectedAtomCount() && visibleMolecule.selectedAtomCount() > 0;
    }

    @Override
    public boolean hasSelectedElements() {
        // Before the first draw, the stored flags are scanned for any true entry.
        if (visibleMolecule != null) {
            return visibleMolecule.selectedAtomCount() > 0;
        } else {
            for (int i = 0; i < selectedAtoms.length; i++) {
                if (selectedAtoms[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int selectedAtomCount() {
        return visibleMolecule.selectedAtomCount();
    }

    @Override
    public void exclusiveSelection() {
        // Clears every atom selection, then selects only the picked atom, and consumes pickedItem.
        // Nothing happens when no atom was picked.
        if (pickedItem == null) {
            return;
        }
        if (pickedItem.getElementType() == COMPONENT_TYPE_ATOM) {
            for (int i = 0; i < getAtomCount(true); i++) {
                if (visibleMolecule.selectedAtomCount() == 0) {
                    break;
                }
                unSelectAtom(i);
            }
            selectAtom(pickedItem.getElementIndex());
        }
        pickedItem = null;
    }

    @Override
    public void extendSelection() {
        if (pickedItem == null) {
            return;
        }
        // An element that is already selected returns early and leaves pickedItem in place.
        // Otherwise the picked atom is added and pickedItem is cleared.
        if (isSelected(pickedItem)) {
            return;
        }
        if (pickedItem.getElementType() == COMPONENT_TYPE_ATOM) {
            selectAtom(pickedItem.getElementIndex());
        }        
        pickedItem = null;
    }

    @Override
    public void invertSelection() {
        if (pickedItem == null) {
            return;
        }
        // The element index is read and pickedItem cleared before the picked atom's selection is
        // toggled.
        int i = pickedItem.getElementIndex();
        pickedItem = null;
        if ( visibleMolecule.isSelectedAtom(i) ) {
            unSelectAtom(i);
        } else {
            selectAtom(i);
        }
    }

    // ********************************************
    // ********** direct drawing functions *******************

    // draw for selection
    @Override
    protected void drawSelection(int mode) {
        // In GL_SELECT mode a name of 1 is pushed on the name stack around the atom pass. The
        // matching pop keeps the stack balanced for the components drawn next.
        if (mode == GL2.GL_SELECT) {
            gl.glPushName(1);
        }
        drawAtomSelection(mode);
        if (mode == GL2.GL_SELECT) {
            gl.glPopName();
        }
        
        int errorCode = gl.glGetError();
        String errorString = glu.gluErrorString(errorCode);
        if (errorString != null && !errorString.equals("no error")) {
            System.out.println("DrawSelection:  >>>  " + errorString + "  <<<  ");
        } 
    }

    @Override
    public void drawAtomSelection(int mode) {
        if (visibleMolecule != null) {
            // A macromolecule part passes mmc's irm, so its atoms are drawn for selection with its
            // parent's matrix. A standalone molecule passes its own.
            int matrix = (mmc == null) ? irm : mmc.irm;
            visibleMolecule.drawAtomSelection(mode, matrix);
        }
    }
        

    @Override
    protected void pickObject(int offset, double[] maxZ, float[] modelview) {
        float x, y, z;
        // The hit record at offset holds the atom index. That atom's position is transformed by
        // the modelview matrix to eye space.
        x = atomProps.getX(selectBuf.get(offset));
		y = atomProps.getY(selectBuf.get(offset));
		z = atomProps.getZ(selectBuf.get(offset));
        int aIdx = GeomCalc.newVector(x, y, z);
        
        GeomCalc.multVectorWithMatrix(aIdx, modelview);
        // A maxZ[0] of -1 means no hit has been kept yet. After that, a hit replaces the current
        // one only if its eye-space z is larger, which in OpenGL eye space means nearer to the
        // viewer. maxZ is advanced only for visible atoms.
        if (maxZ[0] == -1){
			pickedItem = new ComponentElement(this, COMPONENT_TYPE_ATOM, selectBuf.get(offset));
            pickedItem.setDescription(getAtomLabel(selectBuf.get(offset)));
            if (isVisible(pickedItem)) {
                maxZ[0] = GeomCalc.getZ(aIdx);
            }
        } else if (GeomCalc.getZ(aIdx) > maxZ[0]) {
            pickedItem = new ComponentElement(this, COMPONENT_TYPE_ATOM, selectBuf.get(offset));
            pickedItem.setDescription(getAtomLabel(selectBuf.get(offset)));
            if (isVisible(pickedItem)) {
                maxZ[0] = GeomCalc.getZ(aIdx);
            }
        }
        GeomCalc.deleteVector(aIdx);    
	}

    private void setDrawType(String drawType) {
        // For an unknown name the message is printed and drawType keeps its previous value, but
        // the VisibleMolecule is still told that the draw type changed.
        try {
            this.drawType = ( (Integer) drawTypes.get(drawType) ).intValue();
        } catch (Exception e) {
            System.out.println("Unexpected type of draw: " + drawType);
        }
        if (visibleMolecule != null) {
            visibleMolecule.drawType = this.drawType;
            visibleMolecule.drawTypeChanged();
        }        
    }

    @Override
    public int getColorType() {
        return colorType;
    }
    
    private void setColorType(String propertyValue) {
        // The comparison is case-sensitive: "cpk" selects color type 2.
        if (propertyValue.equals("CPK")) {
            colorType = 1;
        } else {
            colorType = 2;
        }
        if (visibleMolecule != null) {
            visibleMolecule.colorType = colorType;
            visibleMolecule.colorTypeChanged();
        }
    }

    private void setQuality(int quality) {
        // Quality 1, 2 and 3 select the low, medium and high precision sets. Any other value is
        // stored but leaves the precisions unchanged. After setValues pushes everything,
        // qualityChanged lets the VisibleMolecule rebuild.
        if (renderingQuality == quality) {
            return;
        }
        renderingQuality = quality;
        if (renderingQuality == 2) {
            ballPrecision = DEFAULT_M_BALL_PRECISION;
            spacefillPrecision = DEFAULT_M_SPACEFILL_PRECISION;
            jointPrecision = DEFAULT_M_JOINT_PRECISION;
            stickSlicePrecision = DEFAULT_M_STICK_SLICE_PRECISION;
            bondSlicePrecision = DEFAULT_M_BOND_SLICE_PRECISION;
        } else if (renderingQuality == 3) {
            ballPrecision = DEFAULT_H_BALL_PRECISION;
            spacefillPrecision = DEFAULT_H_SPACEFILL_PRECISION;
            jointPrecision = DEFAULT_H_JOINT_PRECISION;
            stickSlicePrecision = DEFAULT_H_STICK_SLICE_PRECISION;
            bondSlicePrecision = DEFAULT_H_BOND_SLICE_PRECISION;
        } else if (renderingQuality == 1) {
            ballPrecision = DEFAULT_L_BALL_PRECISION;
            spacefillPrecision = DEFAULT_L_SPACEFILL_PRECISION;
            jointPrecision = DEFAULT_L_JOINT_PRECISION;
            stickSlicePrecision = DEFAULT_L_STICK_SLICE_PRECISION;
            bondSlicePrecision = DEFAULT_L_BOND_SLICE_PRECISION;
        }
        if (visibleMolecule != null) {
            setValues();
            visibleMolecule.qualityChanged();
        }
    }

    private void setQuality(String quality) {
        // Names match case-insensitively, and a name equal to the current level or not recognised
        // changes nothing.
        if (quality.equalsIgnoreCase("medium") && renderingQuality != 2) {
            setQuality(2);
        } else if (quality.equalsIgnoreCase("high") && renderingQuality != 3) {
            setQuality(3);
        } else if (quality.equalsIgnoreCase("low") && renderingQuality != 1) {
            setQuality(1);
        }
    }

    private void setLineWidth(double lineWidth) {
        // Line width affects only wire geometry and the display list, so only those are marked for
        // rebuilding.
        this.lineWidth = lineWidth;
        if (visibleMolecule != null) {
            visibleMolecule.lineWidth = lineWidth;
            visibleMolecule.needRecreateWire = true;
            visibleMolecule.needRecreateDisplayList = true;            
        }
    }

    private void setBallRadius(double radius) {
        // Both the shared ball template and the per-atom balls are marked for rebuilding with the
        // new radius.
        ballRadius = radius;
        if (visibleMolecule != null) {
            visibleMolecule.ballRadius = ballRadius;
            visibleMolecule.needRecreateOneBall = true;
            visibleMolecule.needRecreateBalls = true;
        }
    }

    private void setBondRadius(double radius) {
        // Bond radius also shapes the aromatic ring drawables, so those are rebuilt along with the
        // bonds.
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

    private void setStickRadius(double radius) {
        stickRadius = radius;
        if (visibleMolecule != null) {
            visibleMolecule.stickRadius = stickRadius;
            // Stick and joint radius change together, as in setValues. Balls are rebuilt as well,
            // since joints depend on the stick radius.
            visibleMolecule.jointRadius = stickRadius - 0.005;
            visibleMolecule.needRecreateOneStick = true;
            visibleMolecule.needRecreateSticks = true;
            visibleMolecule.needRecreateOneJoint =  true;
            visibleMolecule.needRecreateBalls = true;
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    private void setBondDistance(int bondDistance) {
        // Bond distance and width feed both bond and wire geometry. This setter and setBondWidth
        // mark the same three rebuild flags.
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

    private void showHydrogens(boolean flag) {
        // Repeating the current value is ignored. When hydrogens are switched on while exactly the
        // heavy atoms are all selected, selectAllAtoms extends the selection to every visible
        // atom. This happens before VisibleMolecule learns the new flag.
        if (drawHydrogens == flag) {
            return;
        }
        drawHydrogens = flag;
        if (visibleMolecule != null) {
            if (flag && visibleMolecule.selectedAtomCount() == getAtomCount(false)) {
                selectAllAtoms();
            }
            visibleMolecule.drawHydrogens = flag;
            visibleMolecule.showHydrogensChanged();
        }
    }

    private void showLonePairs(boolean flag) {
        // Lone pairs use the same rebuild hook as hydrogens.
        if (drawLonePairs == flag) {
            return;
        }
        drawLonePairs = flag;
        if (visibleMolecule != null) {
            visibleMolecule.drawLonePairs = flag;
            visibleMolecule.showHydrogensChanged();
        }
    }
    
    private void setSmoothStickStyle(boolean style) {
        smoothStickColoring = style;
        if (visibleMolecule != null) {
            // Stored inverted, as in setValues.
            visibleMolecule.oldStyleStickColoring = !smoothStickColoring;
            visibleMolecule.stickStyleChanged();
        }
    }

    private void setBondFacing(boolean facing) {
        // Bond facing affects dynamic drawables, the local and global bonds, wire geometry and the
        // display list, so all of them are marked for rebuilding.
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

    private void setScaledBalls(boolean b) {
        scaledBalls = b;
        if (visibleMolecule != null) {
            visibleMolecule.scaledBalls = scaledBalls;
            // Only the balls depend on this flag, so only they are rebuilt.
            visibleMolecule.needRecreateBalls = true;
        }
    }

    private void setDisplayBondOrder(boolean b) {
        displayBondOrder = b;
        if (visibleMolecule != null) {
            visibleMolecule.displayBondOrder = displayBondOrder;
            // Bond order display changes the bond and wire geometry, so both are rebuilt together
            // with the display list.
            visibleMolecule.needRecreateBonds = true;
            visibleMolecule.needRecreateWire = true; 
            visibleMolecule.needRecreateDisplayList = true;
        }
    }

    @Override
    public void setDrawProperty(String propertyName, String propertyValue) {
        // The unprefixed Quality, DrawType and ColorType names are rerouted through this method
        // with a "Ligand." prefix. "Colors." names are stored and trigger a color refresh. Any
        // other name without the "Ligand" prefix is ignored.
        if (propertyName.equals("Quality")) {
            setDrawProperty("Ligand.Quality", propertyValue);
        } else if (propertyName.equals("DrawType")) {                
            setDrawProperty("Ligand.DrawType", propertyValue);
        } else if (propertyName.equals("ColorType")) {
            setDrawProperty("Ligand.ColorType", propertyValue);
        } else if (propertyName.startsWith("Colors.")) {
            storeDrawProperty(propertyName, propertyValue);
            if (visibleMolecule != null) {
                visibleMolecule.colorTypeChanged();
            }
        } else if (!propertyName.startsWith("Ligand")) {
            return;
        } else {
            // Each value is stored before it is parsed, so a malformed number still gets stored,
            // even though the NumberFormatException from the parse then propagates.
            // Boolean.parseBoolean reads anything other than a case-insensitive "true" as false.
            storeDrawProperty(propertyName, propertyValue);
            if (propertyName.equals("Ligand.DrawType")) {
                setDrawType(propertyValue);
            } else if (propertyName.equals("Ligand.Hydrogens")) {
                showHydrogens(Boolean.parseBoolean(propertyValue));
            } else if (propertyName.equals("Ligand.LonePairs")) {
                showLonePairs(Boolean.parseBoolean(propertyValue));
            } else if (propertyName.equals("Ligand.ColorType")) {
                setColorType(propertyValue);
            } else if (propertyName.equals("Ligand.Quality")) {
                setQuality(propertyValue);
            } else if (propertyName.equals("Ligand.BallRadius")) {                
                setBallRadius(Double.parseDouble(propertyValue));
            } else if (propertyName.equals("Ligand.BondRadius")) {                
                setBondRadius(Double.parseDouble(propertyValue));
            } else if (propertyName.equals("Ligand.StickRadius")) {
                setStickRadius(Double.parseDouble(propertyValue));                
            } else if (propertyName.equals("Ligand.LineWidth")) {
                setLineWidth(Double.parseDouble(propertyValue));
            } else if (propertyName.equals("Ligand.BondDistance")) {
                setBondDistance(Integer.parseInt(propertyValue));
            } else if (propertyName.equals("Ligand.BondWidth")) {
                setBondWidth(Integer.parseInt(propertyValue));
            } else if (propertyName.equals("Ligand.SmoothStickStyle")) {
                setSmoothStickStyle(Boolean.parseBoolean(propertyValue));
            } else if (propertyName.equals("Ligand.BondFacing")) {            
                setBondFacing(Boolean.parseBoolean(propertyValue));    
            } else if (propertyName.equals("Ligand.ScaledBalls")) {            
                setScaledBalls(Boolean.parseBoolean(propertyValue));
            } else if (propertyName.equals("Ligand.DisplayBondOrder")) {            
                setDisplayBondOrder(Boolean.parseBoolean(propertyValue));
            } else if (propertyName.equals("Ligand.Color")) {
                setColor(DefaultSettingsProvider.decodeColor(propertyValue));
            } else if (propertyName.equals("Ligand.Visible")) {
                setVisible(Boolean.parseBoolean(propertyValue));
            } else {
                System.out.println("Undefined draw property: " + propertyName + ", " + propertyValue);
            }
        }
    }
}
