package beldetia.marvin.space.monitor;

import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.util.GeomCalc;

/**
 * The dihedral angle of four atoms, in degrees; a Ctrl+drag on it turns the torsion of the
 * molecule about the bond of the middle two atoms through a {@link DihedralControl}.
 */
public class DihedralMonitor extends MeasurementMonitor {
    private static final int ITEM_COUNT = 4;

    public Label label;

    /** Made at the first turn, once the items are known. */
    private DihedralControl control = null;

    /**
     * Constructs an empty dihedral monitor.
     */
    public DihedralMonitor() {
        // The unit shown after the value is the degree sign.
        measure = "\u00b0";
    }

    /**
     * Turns the torsion by v degrees. Only the bond of two atoms of one molecule can be turned.
     */
    public void control(int v) {
        // The control is made once and keeps the atoms of that first turn, even if the items
        // change later.
        if (control == null) {
            // Atoms 1 and 2 must lie in the same molecule. Otherwise nothing is made, and the next
            // call checks again.
            if (!(selectedItems[1].getComponent() instanceof MoleculeComponent)
                    || selectedItems[2].getComponent() != selectedItems[1].getComponent()) {
                return;
            }
            control = new DihedralControl(this);
            control.setComponent(selectedItems[1].getComponent());
            control.setAtoms(selectedItems[1].getElementIndex(), selectedItems[2].getElementIndex());
        }
        control.control(v);
    }

    @Override
    public void setLabel(Label label) {
        // The label is also kept in the public field.
        this.label = label;
        super.setLabel(label);
    }

    /**
     * Returns the signed dihedral angle, -180 to 180 degrees; it is computed once after every
     * refresh.
     */
    @Override
    public double measurement() {
        // -1.0 marks a value not yet computed since the last refresh.
        if (measurement != -1.0) {
            return measurement;
        }
        // The GeomCalc vectors are int handles, which must be deleted once used.
        int b1 = GeomCalc.sub(selectedItemCoordinates[1], selectedItemCoordinates[0]);
        int b2 = GeomCalc.sub(selectedItemCoordinates[2], selectedItemCoordinates[1]);
        int b3 = GeomCalc.sub(selectedItemCoordinates[3], selectedItemCoordinates[2]);
        int n1 = GeomCalc.cross(b1, b2);
        int n2 = GeomCalc.cross(b2, b3);
        float[] v2 = GeomCalc.getVector(b2);
        // atan2(|b2| b1.(b2 x b3), (b1 x b2).(b2 x b3)) keeps the sign of the turn.
        double y = Math.sqrt(dot(v2, v2)) * dot(GeomCalc.getVector(b1), GeomCalc.getVector(n2));
        // Example: four atoms in one plane give y = 0. That is 0 degrees when atoms 0 and 3 are on
        // the same side of the central bond, and 180 when they are on opposite sides.
        double x = dot(GeomCalc.getVector(n1), GeomCalc.getVector(n2));
        measurement = Math.toDegrees(Math.atan2(y, x));
        // Every handle made above is freed here. The arrays from getVector are not handles.
        for (int v : new int[] {b1, b2, b3, n1, n2}) {
            GeomCalc.deleteVector(v);
        }
        return measurement;
    }

    private static double dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    @Override
    public int maximumItemCount() {
        return ITEM_COUNT;
    }

    /**
     * Stores the middle of the central bond in c, if the monitor is full.
     */
    @Override
    public void getCoordinates(float[] c) {
        // The label of the angle sits at the middle of atoms 1 and 2.
        getMiddle(1, 2, c);
    }
}
