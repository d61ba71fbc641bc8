/*
 * Changes a torsion angle of a molecule by rotating one side of a chosen central bond about that
 * bond. setComponent must be called first: it gives the molecule's connection table to the graph
 * partitioner and sets the component that setAtoms casts. setAtoms splits the atoms into two parts
 * across the bond and stores the bond direction and midpoint; control(int) then rotates one part
 * by the given value, with flip choosing which. It has no on-screen handle, so the drag and
 * drawing methods do nothing.
 */
package beldetia.marvin.space.monitor;

import beldetia.marvin.space.Colors;
import beldetia.marvin.space.GraphicComponent;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.util.GeomCalc;
import beldetia.marvin.space.util.GraphPartitions;
import beldetia.marvin.space.util.VectorAutoDeleter;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * Interactive manipulator of the behind the scene {@link DihedralMonitor}.
 *
 * @deprecated
 */
@Deprecated
public class DihedralControl extends Control {
    private final VectorAutoDeleter deleter = new VectorAutoDeleter(this);

    protected int atomA, atomB; // atoms of the central bond
    /**
     * GeomCalc vector handles: center is the bond midpoint, bond the unit vector from atomA to
     * atomB.
     */
    protected int center, bond;

    private final GraphPartitions gp = new GraphPartitions();

    /**
     * Result of the last partition; while false, control(int) leaves the molecule untouched.
     */
    private boolean canControl = false;

    boolean flipped = false;

    public DihedralControl(DihedralMonitor monitor) {
        this.monitor = monitor;
    }

    public void setAtoms(int atomA, int atomB) {
        this.atomA = atomA;
        this.atomB = atomB;
        // The partition decides which atoms move when the torsion is changed.
        canControl = gp.partition(this.atomA, this.atomB);
        MoleculeComponent mc = (MoleculeComponent) component;
        int a = GeomCalc.newVector(mc.getAtomProperty().getX(atomA), mc.getAtomProperty().getY(atomA), mc.getAtomProperty().getZ(atomA));
        int b = GeomCalc.newVector(mc.getAtomProperty().getX(atomB), mc.getAtomProperty().getY(atomB), mc.getAtomProperty().getZ(atomB));
        bond = deleter.register(GeomCalc.sub(b, a));
        GeomCalc.normalize(bond);
        // (a + b) halved gives the midpoint; atoms at x = 0 and x = 1.5 give a centre at x = 0.75.
        center = deleter.register(GeomCalc.add(a, b));
        GeomCalc.scale(center, 0.5f);

        // Only the temporary atom positions are deleted; bond and center stay in use for control.
        GeomCalc.deleteVector(a);
        GeomCalc.deleteVector(b);
    }

    public void flip() {
        flipped = !flipped;
    }

    /**
     * For molecule component this method builds the graph (connection table).
     */
    @Override
    public void setComponent(GraphicComponent gc) {
        component = gc;
        gp.setGraph(((MoleculeComponent) gc).getMolecule().getCtab());
    }


    /**
     * Applies the given increment to the torsion angle.
     */
    @Override
    public void control(int v) {
        if (!canControl) {
            return;
        }

        MoleculeComponent mc = (MoleculeComponent) component;
        // flipped selects the second partition instead of the first, so the other side of the bond
        // turns.
        if (flipped) {
            mc.torsion(v, GeomCalc.getVector(bond), GeomCalc.getVector(center), gp.getSecondPartition());
        } else {
            mc.torsion(v, GeomCalc.getVector(bond), GeomCalc.getVector(center), gp.getFirstPartition());
        }
        // The owning macromolecule component, when there is one, is told the coordinates changed.
        if (mc.getMacroMoleculeComponent() != null) {
            mc.getMacroMoleculeComponent().notifyCoordinateChange();
        }
    }

    @Override
    public void control(int x, int y) {
    }

    @Override
    void draw(GL2 gl, GLU glu) {
    }

    @Override
    void drawAxes(GL2 gl) {
    }

    @Override
    public byte[] getColor() {
        if (((DihedralMonitor) monitor).label != null) {
            byte[] lc = ((DihedralMonitor) monitor).label.getForegroundColor();
            byte[] b = Colors.brighter(lc);
            // When brightening leaves the label colour unchanged, a darker shade is used so the
            // control still stands out from the label.
            return Colors.equals(b, lc) ? Colors.darker(lc) : b;
        }
        // Without a label the control is yellow.
        return Colors.yellow;
    }
}
