// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.modules.mprop;

/**
 * Values on a regular grid, as a Gaussian cube file gives them. Point (i, j, k) lies at
 * origin + (i * spacing[0], j * spacing[1], k * spacing[2]), in Ångström.
 */
public class VolumetricData {
    /** the values, indexed [x][y][z] */
    public double[][][] grid;
    /** the place of grid point (0, 0, 0): x, y, z in Ångström */
    public double[] origin = new double[3];
    /** the distance between neighbouring grid points along x, y and z, in Ångström */
    public double[] spacing = new double[3];

    public VolumetricData() {
    }
}
