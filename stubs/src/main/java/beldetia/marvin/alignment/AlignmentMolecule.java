// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.stream.IntStream;

import org.openscience.cdk.config.Elements;

/**
 * A molecule with its atom types under one colouring scheme. As its own {@link Visualizable} it
 * gives one Gaussian volume per atom type: each atom adds 2^-(d/r)^2 at distance d, r being its van
 * der Waals radius times the scale, so an atom alone reaches 1/2 at its radius.
 */
public class AlignmentMolecule implements Visualizable {
    private final int id;
    private final Molecule molecule;
    private final NodeColor nodeColor;
    private final int[] types;
    private final double[] radii;
    private float bin = 0.5f;
    private float scale = 1;
    private float margin = 3;

    AlignmentMolecule(int id, Molecule molecule, NodeColor nodeColor) {
        this.id = id;
        this.molecule = molecule;
        this.nodeColor = nodeColor;
        types = nodeColor.types(molecule);
        radii = new double[molecule.getAtomCount()];
        for (int i = 0; i < radii.length; i++) {
            Double r = Elements.ofNumber(molecule.getAtom(i).getAtno()).vdwRadius();
            radii[i] = r == null ? 1.7 : r;
        }
    }

    /**
     * @return this molecule, which gives its own volumes
     */
    public Visualizable getVisualizable() {
        return this;
    }

    public int getMolID() {
        return id;
    }

    /**
     * @return the molecule, in the place the last alignment moved it to
     */
    public Molecule getMoleculeOrig() {
        return molecule;
    }

    /** @param bin the grid spacing in Ångström */
    @Override
    public void setBin(float bin) {
        this.bin = bin;
    }

    /** @param scale the factor of the atom radii */
    @Override
    public void setScaleVis(float scale) {
        this.scale = scale;
    }

    /** @param margin the free space around the atoms in the grid, in Ångström */
    @Override
    public void setMargin(float margin) {
        this.margin = margin;
    }

    /** @return the type codes of the atoms, each once, in rising order */
    @Override
    public int[] getDifferentTypes() {
        return IntStream.of(types).distinct().sorted().toArray();
    }

    /** @return the Gaussian volume of the atoms of the type, on a grid around the whole molecule */
    @Override
    public VolumetricData volData(int type) {
        return grid(bin, scale, margin, new AlignmentMolecule[] {this}, type);
    }

    NodeColor getNodeColor() {
        return nodeColor;
    }

    /** @return the Gaussian volume of the atoms of the type at the point */
    private double density(int type, double x, double y, double z, float scale) {
        double sum = 0;
        for (int i = 0; i < types.length; i++) {
            if (nodeColor.isSameType(types[i], type)) {
                MolAtom a = molecule.getAtom(i);
                double dx = a.getX() - x, dy = a.getY() - y, dz = a.getZ() - z;
                double r = radii[i] * scale;
                sum += Math.pow(2, -(dx * dx + dy * dy + dz * dz) / (r * r));
            }
        }
        return sum;
    }

    /**
     * A grid spanning the atoms of all the molecules and the margin; each value is the product of
     * the volumes of the molecules, each of its own type, at that point.
     */
    static VolumetricData grid(float bin, float scale, float margin, AlignmentMolecule[] ms, int... types) {
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (AlignmentMolecule am : ms) {
            for (int i = 0; i < am.molecule.getAtomCount(); i++) {
                double[] p = am.point(i);
                for (int d = 0; d < 3; d++) {
                    min[d] = Math.min(min[d], p[d]);
                    max[d] = Math.max(max[d], p[d]);
                }
            }
        }
        VolumetricData v = new VolumetricData();
        int[] n = new int[3];
        for (int d = 0; d < 3; d++) {
            v.origin[d] = min[d] - margin;
            v.spacing[d] = bin;
            n[d] = (int) Math.ceil((max[d] - min[d] + 2 * margin) / bin) + 1;
        }
        v.grid = new double[n[0]][n[1]][n[2]];
        for (int i = 0; i < n[0]; i++) {
            for (int j = 0; j < n[1]; j++) {
                for (int k = 0; k < n[2]; k++) {
                    double value = 1;
                    for (int m = 0; m < ms.length; m++) {
                        value *= ms[m].density(types[m], v.origin[0] + i * bin, v.origin[1] + j * bin,
                                v.origin[2] + k * bin, scale);
                    }
                    v.grid[i][j][k] = value;
                }
            }
        }
        return v;
    }

    private double[] point(int i) {
        MolAtom a = molecule.getAtom(i);
        return new double[] {a.getX(), a.getY(), a.getZ()};
    }

    private double[] centroid() {
        double[] c = new double[3];
        for (int i = 0; i < types.length; i++) {
            for (int d = 0; d < 3; d++) {
                c[d] += point(i)[d] / types.length;
            }
        }
        return c;
    }

    /**
     * @return the principal axes of the atoms around the centroid, as the columns of the matrix,
     * the axis of the widest spread first
     */
    private double[][] axes(double[] c) {
        double[][] a = new double[3][3];
        for (int i = 0; i < types.length; i++) {
            double[] p = point(i);
            for (int r = 0; r < 3; r++) {
                for (int s = 0; s < 3; s++) {
                    a[r][s] += (p[r] - c[r]) * (p[s] - c[s]);
                }
            }
        }
        // Jacobi rotations turn the covariance matrix diagonal; v collects them, its columns
        // become the eigenvectors
        double[][] v = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (int sweep = 0; sweep < 50; sweep++) {
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(a[p][q]) < 1e-12) {
                        continue;
                    }
                    double th = (a[q][q] - a[p][p]) / (2 * a[p][q]);
                    double t = (th >= 0 ? 1 : -1) / (Math.abs(th) + Math.sqrt(th * th + 1));
                    double cos = 1 / Math.sqrt(t * t + 1), sin = t * cos;
                    for (double[][] m : new double[][][] {a, v}) {
                        for (int k = 0; k < 3; k++) {
                            double mp = m[k][p], mq = m[k][q];
                            m[k][p] = cos * mp - sin * mq;
                            m[k][q] = sin * mp + cos * mq;
                        }
                    }
                    for (int k = 0; k < 3; k++) {
                        double ap = a[p][k], aq = a[q][k];
                        a[p][k] = cos * ap - sin * aq;
                        a[q][k] = sin * ap + cos * aq;
                    }
                }
            }
        }
        int[] order = IntStream.range(0, 3).boxed().sorted((x, y) -> Double.compare(a[y][y], a[x][x]))
                .mapToInt(Integer::intValue).toArray();
        double[][] e = new double[3][3];
        for (int r = 0; r < 3; r++) {
            for (int s = 0; s < 3; s++) {
                e[r][s] = v[r][order[s]];
            }
        }
        return e;
    }

    /**
     * Moves the molecule rigidly onto the reference: centroid on centroid and principal axes on
     * principal axes, with the axis signs that give the largest Gaussian overlap of same-typed
     * atoms.
     */
    void superposeOn(AlignmentMolecule ref) {
        double[] cr = ref.centroid(), cm = centroid();
        double[][] er = ref.axes(cr), em = axes(cm);
        double[][] best = null;
        double bestScore = -1;
        for (int s = 0; s < 8; s++) {
            double[] sign = {(s & 1) == 0 ? 1 : -1, (s & 2) == 0 ? 1 : -1, (s & 4) == 0 ? 1 : -1};
            double[][] r = new double[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    for (int k = 0; k < 3; k++) {
                        r[i][j] += er[i][k] * sign[k] * em[j][k];
                    }
                }
            }
            // a mirror image is no rigid move
            double det = r[0][0] * (r[1][1] * r[2][2] - r[1][2] * r[2][1])
                    - r[0][1] * (r[1][0] * r[2][2] - r[1][2] * r[2][0])
                    + r[0][2] * (r[1][0] * r[2][1] - r[1][1] * r[2][0]);
            if (det < 0) {
                continue;
            }
            double score = 0;
            for (int j = 0; j < types.length; j++) {
                double[] q = move(point(j), r, cm, cr);
                for (int i = 0; i < ref.types.length; i++) {
                    if (nodeColor.isSameType(types[j], ref.types[i])) {
                        double[] p = ref.point(i);
                        double dx = p[0] - q[0], dy = p[1] - q[1], dz = p[2] - q[2];
                        score += Math.exp(-(dx * dx + dy * dy + dz * dz));
                    }
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = r;
            }
        }
        for (int j = 0; j < types.length; j++) {
            double[] q = move(point(j), best, cm, cr);
            MolAtom a = molecule.getAtom(j);
            a.setX(q[0]);
            a.setY(q[1]);
            a.setZ(q[2]);
        }
    }

    /** @return r (p - from) + to */
    private static double[] move(double[] p, double[][] r, double[] from, double[] to) {
        double[] q = to.clone();
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                q[i] += r[i][k] * (p[k] - from[k]);
            }
        }
        return q;
    }
}
