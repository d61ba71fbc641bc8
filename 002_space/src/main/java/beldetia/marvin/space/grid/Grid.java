package beldetia.marvin.space.grid;

import beldetia.marvin.modules.mprop.VolumetricData;

/**
 * A property given on a regular grid, such as an electrostatic potential, that can be read at
 * any point in space by trilinear interpolation between the eight surrounding grid points.
 */
public class Grid {

    private final VolumetricData data;

    /**
     * Makes a grid of the values, origin and spacing of vd; the values are used, not copied.
     */
    public Grid(VolumetricData vd) {
        data = vd;
    }

    /**
     * @return the values, origin and spacing of the grid
     */
    public VolumetricData getVolumetricData() {
        return data;
    }

    /**
     * The value at a point, interpolated between the grid points around it. A point outside the
     * grid takes the value of the nearest place on its border.
     */
    public double getValue(double x, double y, double z) {
        double[][][] g = data.grid;
        // The grid must be rectangular and non-empty on every axis.
        int[] n = {g.length, g[0].length, g[0][0].length};
        double[] p = {x, y, z};
        int[] i0 = new int[3];
        double[] f = new double[3];
        for (int a = 0; a < 3; a++) {
            // Fractional grid index along this axis, e.g. (1.3 - 0) / 0.5 = 2.6.
            double t = (p[a] - data.origin[a]) / data.spacing[a];
            // Clamping moves points outside the grid onto its border.
            t = Math.max(0, Math.min(n[a] - 1, t));
            // The lower corner is capped at n-2 so that corner+1 stays in range. At the upper
            // border t = n-1 gives corner n-2 and fraction 1. With a single point the result is
            // corner 0 and fraction 0.
            i0[a] = Math.min((int) t, Math.max(n[a] - 2, 0));
            f[a] = t - i0[a];
        }
        double v = 0;
        for (int c = 0; c < 8; c++) {
            int dx = c & 1;
            int dy = c >> 1 & 1;
            int dz = c >> 2 & 1;
            double w = (dx == 1 ? f[0] : 1 - f[0]) * (dy == 1 ? f[1] : 1 - f[1]) * (dz == 1 ? f[2] : 1 - f[2]);
            // A single-point axis gives the far corner zero weight, and skipping it avoids reading
            // past the array.
            if (w != 0) {
                v += w * g[i0[0] + dx][i0[1] + dy][i0[2] + dz];
            }
        }
        return v;
    }
}
