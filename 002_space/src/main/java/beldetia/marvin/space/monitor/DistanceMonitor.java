package beldetia.marvin.space.monitor;

import beldetia.marvin.space.util.GeomCalc;

/**
 * The distance of two atoms, in Angstrom.
 */
public class DistanceMonitor extends MeasurementMonitor {
    private static final int ITEM_COUNT = 2;

    /**
     * Constructs an empty distance monitor.
     */
    public DistanceMonitor() {
        // The leading space separates the number from the Angstrom sign.
        measure = " \u00c5";
    }

    /**
     * Returns the distance; it is computed once after every refresh.
     */
    @Override
    public double measurement() {
        // -1.0 marks a value not yet computed; a real distance is never negative.
        if (measurement != -1.0) {
            return measurement;
        }
        float[] a = GeomCalc.getVector(selectedItemCoordinates[0]);
        float[] b = GeomCalc.getVector(selectedItemCoordinates[1]);
        // Example: atoms at (0,0,0) and (1,2,2) give sqrt(1+4+4) = 3.
        measurement = Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
        return measurement;
    }

    @Override
    public int maximumItemCount() {
        return ITEM_COUNT;
    }

    /**
     * Stores the middle of the two items in c, if the monitor is full.
     */
    @Override
    public void getCoordinates(float[] c) {
        getMiddle(0, 1, c);
    }
}
