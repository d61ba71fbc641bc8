package beldetia.marvin.space;

import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.drawing.DrawableFactory;
import beldetia.marvin.space.grid.Grid;
import beldetia.marvin.space.gui.JMSpaceProgressBar;
import beldetia.marvin.space.util.Palette;
import beldetia.marvin.util.ColorPaletteUtil;
import beldetia.struc.MoleculeIterators;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import com.jogamp.opengl.GL2;

/**
 * A triangle surface around molecules or through volumetric data. Molecular surfaces (van der
 * Waals, solvent-accessible, Connolly, Blobby) are built from a field sampled on a grid around
 * the atoms; the surface of volumetric data is the iso-surface of its grid at a threshold. Both
 * go through the same marching tetrahedra routine. Each vertex remembers the atom it belongs to,
 * which the atom based colourings read; a property grid can be mapped onto the surface and
 * coloured through a palette.
 */
public class MolecularSurfaceComponent extends GraphicComponent {

    /** Names of the molecular surface types, by type number; 5 is the iso-surface of volumetric data. */
    private static final String[] SURFACE_TYPES = {"", "van der Waals", "Solvent-accessible", "Connolly", "Blobby"};
    /**
     * Type numbers index SURFACE_TYPES; 5 has no name there, so setSurfaceType cannot choose it.
     */
    private static final int VDW = 1;
    private static final int SAS = 2;
    private static final int CONNOLLY = 3;
    private static final int BLOBBY = 4;
    private static final int ISO = 5;
    private static final String[] DRAW_TYPES = {"Dot", "Mesh", "Solid", "Transparent"};
    /** Colour types by number, as the Surface.ColorType values name them. */
    private static final String[] COLOR_TYPES = {"Constant", "AtomType", "ResidueType", "ChainType",
        "ElectrostaticPotential", "SecondaryStructureType", "Rainbow", "MappedProperty", "B-factor", "AtomProperty"};
    private static final int COLOR_ESP = 4;
    private static final int COLOR_MAPPED = 7;
    private static final int COLOR_BFACTOR = 8;
    private static final int COLOR_ATOM_PROPERTY = 9;
    /** Steepness of the atomic Gaussians of the Blobby surface; smaller is blobbier. */
    private static final double BLOBBINESS = 1.5;
    /** Grid spacing factor of the Low, Medium and High quality. */
    private static final double[] QUALITY_FACTOR = {1.5, 1, 0.7};
    /** Corners of the six tetrahedra a grid cube is cut into (bit 0 x, bit 1 y, bit 2 z). */
    private static final int[][] TETRAHEDRA = {{0, 1, 3, 7}, {0, 2, 3, 7}, {0, 2, 6, 7}, {0, 4, 6, 7},
        {0, 4, 5, 7}, {0, 1, 5, 7}};

    private final ArrayList<MoleculeIterators.MoleculeInterface> molecules = new ArrayList<>();
    private VolumetricData volume;
    private float threshold;
    private int surfaceType = 0;
    private int drawType = 2;
    private int colorType = 0;
    /**
     * Cloned so that changes here never reach the shared default.
     */
    private float[] color = SurfaceComponent.DEFAULT_COLOR.clone();
    private Palette palette = new Palette(0);
    /** True when Palette.Minimum or Palette.Maximum set the range, until other values are mapped. */
    private boolean paletteRangeSet = false;
    private Grid mappedGrid;
    private ArrayList atomPropertyList;
    private GridComponent volumeView;
    private boolean volumeVisible = false;
    private boolean exclusiveDrawing = false;
    private JMSpaceProgressBar progressBar;
    private double probeRadius = 1.4;
    private double resolution = 0.55;
    private boolean autoResolution = false;
    private boolean simplification = false;

    // Atoms of all the molecules, in one list.
    private float[][] atomPos;
    private int[] atomMolecule;
    private int[] atomIndex;
    private double[] atomCharge;

    // The triangles: 3 floats a vertex, 3 vertex indices a triangle.
    private float[] vertices = new float[0];
    private float[] normals = new float[0];
    private int[] vertexAtoms = new int[0];
    private int vertexCount = 0;
    private int[] triangles = new int[0];
    private int triangleCount = 0;
    private float[] colors = new float[0];
    /** The mapped value of each vertex, null when the colour type maps none. */
    private double[] values;

    /**
     * 0 means no display list has been made for the current GL yet.
     */
    private int displayList = 0;
    private boolean needRebuild = true;

    /**
     * A surface of the molecules in the list (MoleculeInterface visualizers: a molecule, or the
     * visible polymers of a macromolecule); setSurfaceType builds it.
     */
    public MolecularSurfaceComponent(ArrayList list) {
        for (Object o : list) {
            // Anything in the list that is not a MoleculeInterface throws ClassCastException.
            molecules.add((MoleculeIterators.MoleculeInterface) o);
        }
    }

    /**
     * The iso-surface of vd at the iso value the shape surfaces start with.
     *
     * @param mi the molecule the data belongs to; its atoms colour the surface
     */
    public MolecularSurfaceComponent(MoleculeIterators.MoleculeInterface mi, VolumetricData vd) {
        this(mi, vd, DrawableFactory.GetSettingsProvider().GetIsoPropForVolData());
    }

    /**
     * The iso-surface of vd at the threshold t. A negative threshold encloses the values below it.
     */
    public MolecularSurfaceComponent(MoleculeIterators.MoleculeInterface mi, VolumetricData vd, float t) {
        // Without a molecule there are no atoms; vertices then belong to atom -1 and keep the
        // constant colour.
        if (mi != null) {
            molecules.add(mi);
        }
        volume = vd;
        threshold = t;
        surfaceType = ISO;
        compute();
    }

    /**
     * @return the threshold of an iso-surface
     */
    public float getSurfaceThreshold() {
        return threshold;
    }

    /**
     * @return 1 van der Waals, 2 solvent-accessible, 3 Connolly, 4 Blobby, 5 iso-surface of
     * volumetric data, 0 before the surface is built
     */
    public int getSurfaceType() {
        return surfaceType;
    }

    /**
     * Builds the surface of the given type: "van der Waals", "Solvent-accessible", "Connolly"
     * or "Blobby".
     */
    public void setSurfaceType(String type) {
        // An unknown name leaves the type at 0 and throws before anything is built.
        surfaceType = 0;
        for (int i = 1; i < SURFACE_TYPES.length; i++) {
            if (SURFACE_TYPES[i].equalsIgnoreCase(type)) {
                surfaceType = i;
            }
        }
        if (surfaceType == 0) {
            throw new IllegalArgumentException("Unknown surface type: " + type);
        }
        compute();
    }

    /**
     * @param pb the bar that shows how far a computation has got, or null
     */
    public void setProgressBar(JMSpaceProgressBar pb) {
        progressBar = pb;
    }

    private void progress(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    // ********************* building *********************

    private void collectAtoms() {
        ArrayList<float[]> pos = new ArrayList<>();
        ArrayList<int[]> ids = new ArrayList<>();
        for (int m = 0; m < molecules.size(); m++) {
            MoleculeIterators.AtomIteratorInterface it = molecules.get(m).getAtomIterator(true);
            // Reads the current atom and only then advances, so the iterator is reset first.
            it.reset();
            while (it.hasNext()) {
                pos.add(new float[] {it.getX(), it.getY(), it.getZ()});
                ids.add(new int[] {m, it.current()});
                it.next();
            }
        }
        atomPos = pos.toArray(new float[0][]);
        atomMolecule = new int[atomPos.length];
        atomIndex = new int[atomPos.length];
        for (int i = 0; i < atomPos.length; i++) {
            atomMolecule[i] = ids.get(i)[0];
            atomIndex[i] = ids.get(i)[1];
        }
    }

    private MoleculeIterators.AtomPropertyInterface props(int atom) {
        return molecules.get(atomMolecule[atom]).getAtomProperty();
    }

    private double radius(int atom) {
        return VisibleMolecule.getVdwRadius(props(atom).getType(atomIndex[atom]));
    }

    /**
     * Samples the field of the surface type on a grid around the atoms (or takes the volumetric
     * data), triangulates it and colours the triangles.
     */
    private void compute() {
        // Atoms are collected again on every build, so the surface follows the molecules' current
        // coordinates.
        collectAtoms();
        float[] field;
        int[] owner = null;
        int[] n = new int[3];
        double[] origin = new double[3];
        double[] h = new double[3];
        float iso = 0;
        if (surfaceType == ISO) {
            // The data needs at least one point along each axis.
            double[][][] g = volume.grid;
            n[0] = g.length;
            n[1] = g[0].length;
            n[2] = g[0][0].length;
            System.arraycopy(volume.origin, 0, origin, 0, 3);
            System.arraycopy(volume.spacing, 0, h, 0, 3);
            // Flattened with z fastest, p = (x * n[1] + y) * n[2] + z, the same order the loops
            // below fill it in.
            field = new float[n[0] * n[1] * n[2]];
            // Below a negative threshold is inside: the field is turned over so inside is above.
            float sign = threshold < 0 ? -1 : 1;
            int p = 0;
            for (double[][] plane : g) {
                for (double[] row : plane) {
                    for (double v : row) {
                        field[p++] = sign * (float) v;
                    }
                }
            }
            iso = sign * threshold;
        } else {
            double maxR = 0;
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (int i = 0; i < atomPos.length; i++) {
                maxR = Math.max(maxR, radius(i));
                for (int a = 0; a < 3; a++) {
                    min[a] = Math.min(min[a], atomPos[i][a]);
                    max[a] = Math.max(max[a], atomPos[i][a]);
                }
            }
            // Sized for about 400,000 cells over the atoms' box padded by 8 Å: a 30 Å cube gives
            // cbrt(38^3 / 4e5) ≈ 0.52 Å, and never less than 0.25 Å.
            double step = autoResolution ? Math.max(0.25, Math.cbrt((max[0] - min[0] + 8) * (max[1] - min[1] + 8)
                    * (max[2] - min[2] + 8) / 4e5)) : resolution;
            // The quality is clamped to 1..3 first; Low makes cells 1.5 times as wide, High 0.7
            // times.
            step *= QUALITY_FACTOR[Math.max(1, Math.min(3, renderingQuality)) - 1];
            // The margin has to hold the whole reach of every atom plus two cells, so the field is
            // outside along the grid border and the surface closes.
            double margin = (surfaceType == BLOBBY ? 2.2 * maxR : maxR + probeRadius) + 2 * step;
            for (int a = 0; a < 3; a++) {
                h[a] = step;
                origin[a] = min[a] - margin;
                // Enough points to span the box: an extent of 10 Å at step 0.5 gives 21 points.
                n[a] = (int) Math.ceil((max[a] - min[a] + 2 * margin) / step) + 1;
            }
            field = new float[n[0] * n[1] * n[2]];
            owner = new int[field.length];
            // -1 marks grid points no atom reaches.
            Arrays.fill(owner, -1);
            stampAtoms(field, owner, n, origin, step);
            if (surfaceType == BLOBBY) {
                // Blobby is cut at 1, the value at a lone atom's radius; the sphere fields are cut
                // at 0, where radius minus distance changes sign.
                iso = 1;
            } else if (surfaceType == CONNOLLY) {
                // The Connolly field starts from the solvent-accessible spheres, since only van
                // der Waals and Blobby spheres are left ungrown.
                excludeProbe(field, n, step);
            }
        }
        progress(60);
        triangulate(field, owner, n, origin, h, iso);
        // The cube for merging is half a grid cell, so only vertices very close together merge.
        if (simplification && surfaceType != ISO) {
            simplify(0.5 * h[0]);
        }
        progress(90);
        // A surface with no vertices leaves the box empty.
        boundingBox.clear();
        for (int v = 0; v < vertexCount; v++) {
            boundingBox.setWithCondition(vertices[3 * v], vertices[3 * v + 1], vertices[3 * v + 2]);
        }
        boundingBox.ready();
        colorSurface();
    }

    /**
     * Fills the field of the atoms: for spheres (grown by the probe radius for the solvent
     * surfaces) the largest of radius minus distance, positive inside; for Blobby the sum of the
     * atomic Gaussians, 1 at the van der Waals radius of a lone atom. Each grid point gets as
     * owner the atom that gives it the largest part.
     */
    private void stampAtoms(float[] field, int[] owner, int[] n, double[] origin, double h) {
        boolean blobby = surfaceType == BLOBBY;
        double grow = surfaceType == VDW || blobby ? 0 : probeRadius;
        // -2h is the lowest value a sphere stamps at the edge of its reach (r - (r + 2h)), so
        // points beyond every reach lie below all stamped ones.
        Arrays.fill(field, blobby ? 0 : (float) (-2 * h));
        // For spheres part is the field itself, so the largest value sets both the field and the
        // owner; for Blobby the largest single Gaussian decides the owner while the field holds
        // their sum.
        float[] part = blobby ? new float[field.length] : field;
        for (int i = 0; i < atomPos.length; i++) {
            double r = radius(i) + grow;
            // A Gaussian at 2.2 r has fallen to exp(-1.5 * 3.84) ≈ 0.003 and is left out beyond.
            double reach = blobby ? 2.2 * r : r + 2 * h;
            int[] lo = new int[3];
            int[] hi = new int[3];
            for (int a = 0; a < 3; a++) {
                // The atom's reach, in grid indices, clamped to the grid.
                lo[a] = Math.max(0, (int) Math.floor((atomPos[i][a] - reach - origin[a]) / h));
                hi[a] = Math.min(n[a] - 1, (int) Math.ceil((atomPos[i][a] + reach - origin[a]) / h));
            }
            for (int x = lo[0]; x <= hi[0]; x++) {
                double dx = origin[0] + x * h - atomPos[i][0];
                for (int y = lo[1]; y <= hi[1]; y++) {
                    double dy = origin[1] + y * h - atomPos[i][1];
                    for (int z = lo[2]; z <= hi[2]; z++) {
                        double dz = origin[2] + z * h - atomPos[i][2];
                        double d2 = dx * dx + dy * dy + dz * dz;
                        if (d2 > reach * reach) {
                            continue;
                        }
                        int p = (x * n[1] + y) * n[2] + z;
                        // For Blobby d = r gives exp(0) = 1; for spheres the value is positive
                        // inside.
                        float v = (float) (blobby ? Math.exp(-BLOBBINESS * (d2 / (r * r) - 1)) : r - Math.sqrt(d2));
                        if (blobby) {
                            field[p] += v;
                        }
                        // The first atom to reach a point always owns it.
                        if (owner[p] < 0 || v > part[p]) {
                            part[p] = v;
                            owner[p] = i;
                        }
                    }
                }
            }
            // Building the field counts as the first 50 percent, updated every 100 atoms.
            if (i % 100 == 0) {
                progress(50 * i / atomPos.length);
            }
        }
    }

    /**
     * Turns the solvent-accessible field into the solvent-excluded (Connolly) one: a point is
     * excluded from the solvent if no probe placed outside the solvent-accessible surface
     * reaches it. The field becomes the distance to the nearest probe centre minus the probe
     * radius, positive inside, found by stamping a probe sphere at each outside grid point next
     * to the solvent-accessible surface.
     */
    private void excludeProbe(float[] field, int[] n, double h) {
        // Inside points start at a distance no probe within reach can beat; outside points start
        // at 0, since a probe may sit on them.
        float far = (float) (probeRadius + 2 * h);
        float[] dist = new float[field.length];
        for (int p = 0; p < field.length; p++) {
            dist[p] = field[p] > 0 ? far : 0;
        }
        // In grid steps: probe 1.4 Å and h 0.55 give far 2.5 and reach 5.
        int reach = (int) Math.ceil(far / h);
        // Border points are skipped so that all six neighbours lie in the grid.
        for (int x = 1; x < n[0] - 1; x++) {
            for (int y = 1; y < n[1] - 1; y++) {
                for (int z = 1; z < n[2] - 1; z++) {
                    int p = (x * n[1] + y) * n[2] + z;
                    // only outside points that touch the inside can be nearest to an inside point
                    if (field[p] > 0 || field[p + 1] <= 0 && field[p - 1] <= 0 && field[p + n[2]] <= 0
                            && field[p - n[2]] <= 0 && field[p + n[1] * n[2]] <= 0 && field[p - n[1] * n[2]] <= 0) {
                        continue;
                    }
                    for (int i = Math.max(0, x - reach); i <= Math.min(n[0] - 1, x + reach); i++) {
                        for (int j = Math.max(0, y - reach); j <= Math.min(n[1] - 1, y + reach); j++) {
                            for (int k = Math.max(0, z - reach); k <= Math.min(n[2] - 1, z + reach); k++) {
                                int q = (i * n[1] + j) * n[2] + k;
                                // The grid is taken to have spacing h along all three axes.
                                float d = (float) (h * Math.sqrt((i - x) * (i - x) + (j - y) * (j - y) + (k - z) * (k - z)));
                                if (d < dist[q]) {
                                    dist[q] = d;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int p = 0; p < field.length; p++) {
            // Where no probe came within the probe radius, dist - probe radius stays positive, so
            // the point is inside; an untouched inside point keeps 2h.
            field[p] = dist[p] - (float) probeRadius;
        }
    }

    /**
     * Marching tetrahedra: each grid cube is cut into six tetrahedra, and where the field crosses
     * iso along a tetrahedron's edges one or two triangles join the crossing points, facing away
     * from the inside (field above iso). Vertices on a shared edge are made once.
     */
    private void triangulate(float[] f, int[] owner, int[] n, double[] origin, double[] h, float iso) {
        // Every build starts over with room for 1024 vertices and triangles; the arrays grow as
        // needed.
        vertexCount = 0;
        triangleCount = 0;
        vertices = new float[3 * 1024];
        normals = new float[3 * 1024];
        vertexAtoms = new int[1024];
        triangles = new int[3 * 1024];
        // Keyed by edge, so a vertex shared by neighbouring tetrahedra and cubes is made only
        // once.
        HashMap<Long, Integer> made = new HashMap<>();
        int[] corner = new int[8];
        int[] t = new int[4];
        int[] e = new int[6];
        for (int x = 0; x < n[0] - 1; x++) {
            for (int y = 0; y < n[1] - 1; y++) {
                for (int z = 0; z < n[2] - 1; z++) {
                    for (int c = 0; c < 8; c++) {
                        // Corner c sits at x + bit 0, y + bit 1, z + bit 2, flattened like the
                        // field.
                        corner[c] = ((x + (c & 1)) * n[1] + y + (c >> 1 & 1)) * n[2] + z + (c >> 2 & 1);
                    }
                    for (int[] tet : TETRAHEDRA) {
                        // inside corners first, then the outside ones
                        int in = 0;
                        for (int k = 0; k < 4; k++) {
                            // Strictly above iso is inside; a value equal to iso counts as
                            // outside.
                            if (f[corner[tet[k]]] > iso) {
                                t[in++] = corner[tet[k]];
                            }
                        }
                        // All corners on one side: the surface does not pass through.
                        if (in == 0 || in == 4) {
                            continue;
                        }
                        int o = in;
                        for (int k = 0; k < 4; k++) {
                            if (f[corner[tet[k]]] <= iso) {
                                t[o++] = corner[tet[k]];
                            }
                        }
                        // m is in * (4 - in): 3 crossings with one corner alone on its side give
                        // one triangle, 4 crossings (two and two) give a quad.
                        int m = 0;
                        for (int a = 0; a < in; a++) {
                            for (int b = in; b < 4; b++) {
                                e[m++] = vertexOn(t[a], t[b], f, owner, n, origin, h, iso, made);
                            }
                        }
                        if (m == 3) {
                            // t[0] is always an inside point, which addTriangle needs for turning
                            // the triangle.
                            addTriangle(e[0], e[1], e[2], t[0], n, origin, h);
                        } else {
                            // inside a, b and outside c, d: the edges ac, ad, bc, bd make a quad
                            addTriangle(e[0], e[1], e[3], t[0], n, origin, h);
                            addTriangle(e[0], e[3], e[2], t[0], n, origin, h);
                        }
                    }
                }
            }
        }
    }

    /**
     * The inverse of the flattening p = (x * n[1] + y) * n[2] + z.
     */
    private static double[] position(int p, int[] n, double[] origin, double[] h) {
        int z = p % n[2];
        int y = p / n[2] % n[1];
        int x = p / n[2] / n[1];
        return new double[] {origin[0] + x * h[0], origin[1] + y * h[1], origin[2] + z * h[2]};
    }

    /**
     * The vertex where the field crosses iso between the inside point a and the outside point b;
     * its normal is the falling gradient of the field there.
     */
    private int vertexOn(int a, int b, float[] f, int[] owner, int[] n, double[] origin, double[] h, float iso,
            HashMap<Long, Integer> made) {
        // Unique for a < f.length: with 1000 points the edge 5 to 6 gets key 5006. An edge always
        // comes with the same point inside, so neighbouring cubes look up the same key.
        long key = (long) a * f.length + b;
        Integer v = made.get(key);
        if (v != null) {
            return v;
        }
        // f[a] > iso >= f[b], so the divisor is never zero and s lies in (0, 1]: f[a] 0.3, f[b]
        // -0.1 and iso 0 give s = 0.75.
        double s = (iso - f[a]) / (f[b] - f[a]);
        double[] pa = position(a, n, origin, h);
        double[] pb = position(b, n, origin, h);
        double[] ga = gradient(a, f, n, h);
        double[] gb = gradient(b, f, n, h);
        // vertexAtoms holds one entry per vertex, so its length is the capacity; all three arrays
        // double, at 3 floats a vertex for the first two.
        if (vertexCount == vertexAtoms.length) {
            vertices = Arrays.copyOf(vertices, 6 * vertexCount);
            normals = Arrays.copyOf(normals, 6 * vertexCount);
            vertexAtoms = Arrays.copyOf(vertexAtoms, 2 * vertexCount);
        }
        float[] nv = new float[3];
        for (int k = 0; k < 3; k++) {
            vertices[3 * vertexCount + k] = (float) (pa[k] + s * (pb[k] - pa[k]));
            // The field grows towards the inside, so the falling gradient points outwards.
            nv[k] = (float) -(ga[k] + s * (gb[k] - ga[k]));
        }
        normalize(nv);
        System.arraycopy(nv, 0, normals, 3 * vertexCount, 3);
        // Set after the position is written, since nearestAtom reads it; molecular surfaces take
        // the owner of the inside grid point.
        vertexAtoms[vertexCount] = owner == null ? nearestAtom(vertexCount) : owner[a];
        made.put(key, vertexCount);
        return vertexCount++;
    }

    /**
     * Central differences, one-sided at the grid border; an axis of a single point gives 0.
     */
    private static double[] gradient(int p, float[] f, int[] n, double[] h) {
        int[] stride = {n[1] * n[2], n[2], 1};
        int[] c = {p / stride[0], p / n[2] % n[1], p % n[2]};
        double[] g = new double[3];
        for (int a = 0; a < 3; a++) {
            int lo = c[a] > 0 ? p - stride[a] : p;
            int hi = c[a] < n[a] - 1 ? p + stride[a] : p;
            g[a] = hi == lo ? 0 : (f[hi] - f[lo]) / (h[a] * (hi - lo) / stride[a]);
        }
        return g;
    }

    /**
     * The closest atom by straight search over all atoms; -1 when there are none.
     */
    private int nearestAtom(int v) {
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < atomPos.length; i++) {
            double d = 0;
            for (int k = 0; k < 3; k++) {
                d += (vertices[3 * v + k] - atomPos[i][k]) * (vertices[3 * v + k] - atomPos[i][k]);
            }
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * Adds a triangle, turned so that its front faces away from the inside grid point.
     */
    private void addTriangle(int a, int b, int c, int inside, int[] n, double[] origin, double[] h) {
        // A triangle with a repeated vertex has no area and is not added.
        if (a == b || b == c || a == c) {
            return;
        }
        double[] p = position(inside, n, origin, h);
        float[] u = new float[3];
        float[] w = new float[3];
        double dot = 0;
        for (int k = 0; k < 3; k++) {
            u[k] = vertices[3 * b + k] - vertices[3 * a + k];
            w[k] = vertices[3 * c + k] - vertices[3 * a + k];
        }
        float[] cr = {u[1] * w[2] - u[2] * w[1], u[2] * w[0] - u[0] * w[2], u[0] * w[1] - u[1] * w[0]};
        for (int k = 0; k < 3; k++) {
            // A negative dot means the normal points back towards the inside point, so b and c
            // swap to turn the front outwards.
            dot += cr[k] * (vertices[3 * a + k] - p[k]);
        }
        // Doubling the capacity, three indices a triangle.
        if (3 * triangleCount == triangles.length) {
            triangles = Arrays.copyOf(triangles, 2 * triangles.length);
        }
        triangles[3 * triangleCount] = a;
        triangles[3 * triangleCount + 1] = dot < 0 ? c : b;
        triangles[3 * triangleCount + 2] = dot < 0 ? b : c;
        triangleCount++;
    }

    private static void normalize(float[] v) {
        float l = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (l > 0) {
            v[0] /= l;
            v[1] /= l;
            v[2] /= l;
        }
    }

    /**
     * Lowers the triangle count while keeping the shape: vertices closer than about one and a
     * half triangle edges are merged into their mean, and the triangles that fall flat are
     * dropped.
     */
    public void surfaceSimplification() {
        double sum = 0;
        for (int i = 0; i < triangleCount; i++) {
            int a = triangles[3 * i];
            int b = triangles[3 * i + 1];
            sum += Math.sqrt(sq(vertices[3 * a] - vertices[3 * b]) + sq(vertices[3 * a + 1] - vertices[3 * b + 1])
                    + sq(vertices[3 * a + 2] - vertices[3 * b + 2]));
        }
        if (triangleCount > 0) {
            // The cube edge is 1.5 times the mean length of each triangle's first edge: a mean of
            // 0.4 Å merges within 0.6 Å cubes.
            simplify(1.5 * sum / triangleCount);
            // The vertices changed, so the colours are made again for the new count.
            colorSurface();
        }
        progress(100);
    }

    private static double sq(double d) {
        return d * d;
    }

    /**
     * Merges the vertices that fall in the same cube of the given edge length.
     */
    private void simplify(double cell) {
        HashMap<Long, Integer> clusters = new HashMap<>();
        int[] map = new int[vertexCount];
        float[] mergedVertices = new float[3 * vertexCount];
        float[] mergedNormals = new float[3 * vertexCount];
        int[] mergedAtoms = new int[vertexCount];
        int[] count = new int[vertexCount];
        int m = 0;
        for (int v = 0; v < vertexCount; v++) {
            long key = 0;
            for (int k = 0; k < 3; k++) {
                // 21 bits an axis, offset by 2^20 so negative cell indices fit; keys stay apart
                // only for cell indices within ±2^20.
                key = key << 21 | ((long) Math.floor(vertices[3 * v + k] / cell) + (1 << 20)) & 0x1fffff;
            }
            Integer c = clusters.get(key);
            if (c == null) {
                c = m++;
                clusters.put(key, c);
                // A merged vertex keeps the atom of its first member.
                mergedAtoms[c] = vertexAtoms[v];
            }
            map[v] = c;
            count[c]++;
            for (int k = 0; k < 3; k++) {
                mergedVertices[3 * c + k] += vertices[3 * v + k];
                mergedNormals[3 * c + k] += normals[3 * v + k];
            }
        }
        float[] nv = new float[3];
        for (int c = 0; c < m; c++) {
            for (int k = 0; k < 3; k++) {
                mergedVertices[3 * c + k] /= count[c];
                nv[k] = mergedNormals[3 * c + k];
            }
            normalize(nv);
            System.arraycopy(nv, 0, mergedNormals, 3 * c, 3);
        }
        int t = 0;
        for (int i = 0; i < triangleCount; i++) {
            int a = map[triangles[3 * i]];
            int b = map[triangles[3 * i + 1]];
            int c = map[triangles[3 * i + 2]];
            // Triangles with two corners in one cluster fall flat and are dropped.
            if (a != b && b != c && a != c) {
                triangles[3 * t] = a;
                triangles[3 * t + 1] = b;
                triangles[3 * t + 2] = c;
                t++;
            }
        }
        triangleCount = t;
        // The merged arrays keep the old length; only the first m vertices count.
        vertexCount = m;
        vertices = mergedVertices;
        normals = mergedNormals;
        vertexAtoms = mergedAtoms;
    }

    // ********************* colouring *********************

    /**
     * Colours the vertices by the colour type; the mapped colour types set the values the
     * palette colours and, unless a range was set, the palette's range.
     */
    private void colorSurface() {
        colors = new float[3 * vertexCount];
        values = null;
        // The mapped types need their data; without a grid or a list they fall through to the
        // constant colour below.
        if (colorType == COLOR_ESP || colorType == COLOR_MAPPED && mappedGrid != null || colorType == COLOR_BFACTOR
                || colorType == COLOR_ATOM_PROPERTY && atomPropertyList != null) {
            values = new double[vertexCount];
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (int v = 0; v < vertexCount; v++) {
                values[v] = mappedValue(v);
                min = Math.min(min, values[v]);
                max = Math.max(max, values[v]);
            }
            if (colorType == COLOR_ATOM_PROPERTY) {
                // the whole list sets the range, so buried atoms keep their colours in it too
                // (atoms without a value, NaN above, take no part in it)
                min = Double.MAX_VALUE;
                max = -Double.MAX_VALUE;
                for (Object o : atomPropertyList) {
                    min = Math.min(min, ((Number) o).doubleValue());
                    max = Math.max(max, ((Number) o).doubleValue());
                }
            }
            // An empty surface leaves the palette range alone.
            if (!paletteRangeSet && vertexCount > 0) {
                palette.setMinimum(min);
                palette.setMaximum(max);
            }
        }
        // Rainbow over the atoms in collection order; with a single atom the top is still 1, so
        // the range is never zero.
        Palette rainbow = new Palette(ColorPaletteUtil.getBuiltInPaletteId("Rainbow"), 0, Math.max(1, atomPos.length - 1));
        for (int v = 0; v < vertexCount; v++) {
            int atom = vertexAtoms[v];
            float[] c = color;
            // NaN values fall through to the atom based colours.
            if (values != null && !Double.isNaN(values[v])) {
                c = palette.getColor(values[v]);
            } else if (atom >= 0) {
                MoleculeIterators.AtomPropertyInterface p = props(atom);
                int i = atomIndex[atom];
                switch (colorType) {
                    case 1:
                        c = Colors.getCPKColor(p.getType(i));
                        break;
                    case 2:
                        c = scaled(Colors.getResidueByteColor(p.getResidueTypeId(i)));
                        break;
                    case 3:
                        MoleculeIterators.MoleculeInterface mi = molecules.get(atomMolecule[atom]);
                        c = scaled(Colors.getChainColor(mi instanceof PolymerVisualizer
                                ? ((PolymerVisualizer) mi).getChainNumber() : atomMolecule[atom]));
                        break;
                    case 5:
                        c = scaled(Colors.getSecondaryTypeColor(secondaryStructure(atom)));
                        break;
                    case 6:
                        c = rainbow.getColor(atom);
                        break;
                    default:
                        break;
                }
            }
            System.arraycopy(c, 0, colors, 3 * v, 3);
        }
        needRebuild = true;
    }

    private static float[] scaled(byte[] c) {
        // Each channel is divided by 127, so a byte of 127 gives full intensity.
        return new float[] {c[0] / 127f, c[1] / 127f, c[2] / 127f};
    }

    /**
     * The value a vertex gets under the mapped colour types; vertices without an atom get 0 for
     * B-factor and AtomProperty, and atoms outside the list get NaN.
     */
    private double mappedValue(int v) {
        int atom = vertexAtoms[v];
        if (colorType == COLOR_MAPPED) {
            return mappedGrid.getValue(vertices[3 * v], vertices[3 * v + 1], vertices[3 * v + 2]);
        } else if (colorType == COLOR_ESP) {
            // Coulomb potential of the partial charges, in e/Å; a vertex never comes closer to an
            // atom centre than the nearest grid spacing, so the distance is kept off zero.
            double phi = 0;
            for (int i = 0; i < atomPos.length; i++) {
                double d = Math.sqrt(sq(vertices[3 * v] - atomPos[i][0]) + sq(vertices[3 * v + 1] - atomPos[i][1])
                        + sq(vertices[3 * v + 2] - atomPos[i][2]));
                // A charge of 0.4 at 0.3 Å counts as if at 0.5 Å and adds 0.8.
                phi += atomCharge[i] / Math.max(d, 0.5);
            }
            return phi;
        } else if (atom < 0) {
            return 0;
        } else if (colorType == COLOR_BFACTOR) {
            return props(atom).getBFactor(atomIndex[atom]);
        }
        // the list holds one value an atom of the first molecule, by atom index
        return atomMolecule[atom] == 0 && atomIndex[atom] < atomPropertyList.size()
                ? ((Number) atomPropertyList.get(atomIndex[atom])).doubleValue() : Double.NaN;
    }

    /**
     * Reads the partial charges of the atoms, through AtomProperty for the molecules the
     * visualizers give.
     */
    private void calculateCharges() throws Exception {
        // Atoms of molecules that are not MoleculeVisualizers keep a charge of 0; each molecule
        // gets its own AtomProperty, made on first use.
        atomCharge = new double[atomPos.length];
        AtomProperty.MoleculeAtomProperty[] charges = new AtomProperty.MoleculeAtomProperty[molecules.size()];
        for (int i = 0; i < atomPos.length; i++) {
            MoleculeIterators.MoleculeInterface mi = molecules.get(atomMolecule[i]);
            if (mi instanceof MacroMoleculeComponent.MoleculeVisualizer) {
                if (charges[atomMolecule[i]] == null) {
                    charges[atomMolecule[i]] = new AtomProperty().getAtomProperty();
                    charges[atomMolecule[i]].setMolecule(((MacroMoleculeComponent.MoleculeVisualizer) mi).getMolecule());
                }
                atomCharge[i] = charges[atomMolecule[i]].getPartialAtomCharge(atomIndex[i]);
            }
        }
    }

    /**
     * The secondary structure type of a polymer atom (2 helix, 3 sheet, 1 turn, 0 none), read
     * from the residue number its label ends with.
     */
    private int secondaryStructure(int atom) {
        MoleculeIterators.MoleculeInterface mi = molecules.get(atomMolecule[atom]);
        if (!(mi instanceof PolymerVisualizer)) {
            return 0;
        }
        PolymerVisualizer pv = (PolymerVisualizer) mi;
        String label = props(atom).getLabel(atomIndex[atom]);
        int d = label.length();
        // Strips the trailing digits and minus signs: a label "A12" gives residue 12. An ending
        // that is not a number as a whole, such as "12-", throws NumberFormatException.
        while (d > 0 && (Character.isDigit(label.charAt(d - 1)) || label.charAt(d - 1) == '-')) {
            d--;
        }
        // A label with no trailing digits has no residue number and gets type 0.
        if (d == label.length()) {
            return 0;
        }
        return pv.getSecondaryType(Integer.parseInt(label.substring(d)));
    }

    /**
     * Maps the values of a property grid onto the surface: it is coloured by the palette between
     * the lowest and the highest value met on it.
     */
    public void mapPropertyToSurface(Grid grid) {
        mappedGrid = grid;
        // Each call makes a new view of the grid in place of the old one.
        volumeView = new GridComponent(this, grid);
        // The range comes again from the new values, even after Palette.Minimum or
        // Palette.Maximum.
        paletteRangeSet = false;
        colorType = COLOR_MAPPED;
        // Stored so that reading the property shows the mapped colour type.
        storeDrawProperty("Surface.ColorType", COLOR_TYPES[colorType]);
        colorSurface();
    }

    /**
     * Maps the values of volumetric data, such as a Gaussian cube grid, onto the surface.
     */
    public void mapPropertyToSurface(VolumetricData vd) {
        mapPropertyToSurface(new Grid(vd));
    }

    /**
     * Sets one value an atom (by atom index of the molecule) for the AtomProperty colour type,
     * which colours by the palette over the range of these values.
     */
    public void setAtomPropertyList(ArrayList list) {
        atomPropertyList = list;
        colorSurface();
    }

    /**
     * @return the palette of the mapped colour types, with the range it colours
     */
    public Palette getPalette() {
        return palette;
    }

    /**
     * Chooses the built-in palette of the mapped colour types, keeping the range.
     */
    public void setPalette(int id) {
        // The range is kept whether it was set or computed from the values.
        palette = new Palette(id, palette.getMinimum(), palette.getMaximum());
        colorSurface();
    }

    /**
     * @return true while the surface is coloured by mapped values through the palette
     */
    public boolean isColorMapperEnabled() {
        return values != null;
    }

    /**
     * @return the value the first palette colour is given
     */
    public double getMinimumMappedValue() {
        return palette.getMinimum();
    }

    /**
     * @return the value the last palette colour is given
     */
    public double getMaximumMappedValue() {
        return palette.getMaximum();
    }

    /**
     * Significant drawing: only the parts whose mapped value lies in the outer quarters of the
     * palette's range are drawn.
     */
    public void setExclusiveDrawing(boolean b) {
        exclusiveDrawing = b;
        needRebuild = true;
    }

    /**
     * Whether a value lies in the lowest or the highest quarter of the palette's range.
     */
    boolean isSignificant(double value) {
        double range = palette.getMaximum() - palette.getMinimum();
        // A zero range puts every value in the middle, so none is significant; for 0..8 the values
        // below 2 and above 6 are.
        double t = range == 0 ? 0.5 : (value - palette.getMinimum()) / range;
        return t < 0.25 || t > 0.75;
    }

    /**
     * Shows the mapped property grid itself, as points where its value is significant.
     */
    public void showVolume(boolean b) {
        // Takes effect at the next draw; nothing is rebuilt.
        volumeVisible = b;
    }

    /**
     * @return true while the mapped property grid is shown
     */
    public boolean isVolumeVisible() {
        return volumeVisible;
    }

    // ********************* properties and drawing *********************

    @Override
    public Color getColor() {
        return Utils.toColor(color);
    }

    @Override
    public void setColor(float[] c) {
        // Cloned so that later changes to the caller's array do not reach the surface.
        color = c.clone();
        colorSurface();
    }

    /**
     * @return 0 Constant, 1 AtomType, 2 ResidueType, 3 ChainType, 4 ElectrostaticPotential,
     * 5 SecondaryStructureType, 6 Rainbow, 7 a mapped property grid, 8 B-factor, 9 AtomProperty
     */
    @Override
    public int getColorType() {
        return colorType;
    }

    /**
     * Takes the Surface.* properties, Palette.Minimum and Palette.Maximum, and Quality. The
     * build settings (Quality, probe radius, resolution, simplification) apply to the next
     * build; Surface.IsoValue rebuilds an iso-surface at once.
     */
    @Override
    public void setDrawProperty(String propertyName, String propertyValue) throws Exception {
        // A null value is ignored, as is every property outside Surface.*, Palette.* and Quality.
        if (propertyValue == null || !propertyName.startsWith("Surface.") && !propertyName.startsWith("Palette.")
                && !propertyName.equals("Quality")) {
            return;
        }
        storeDrawProperty(propertyName, propertyValue);
        switch (propertyName) {
            case "Quality":
                // Any value but Low or High means Medium.
                renderingQuality = propertyValue.equalsIgnoreCase("Low") ? 1 : propertyValue.equalsIgnoreCase("High") ? 3 : 2;
                break;
            case "Surface.ProbeRadius":
                probeRadius = Double.parseDouble(propertyValue);
                break;
            case "Surface.Resolution":
                resolution = Double.parseDouble(propertyValue);
                break;
            case "Surface.AutoResolution":
                autoResolution = Boolean.parseBoolean(propertyValue);
                break;
            case "Surface.Simplification":
                simplification = Boolean.parseBoolean(propertyValue);
                break;
            case "Surface.IsoValue":
                if (surfaceType == ISO) {
                    // The value gives only the magnitude; the sign of the current threshold stays,
                    // so -0.05 with "0.1" becomes -0.1. Other surface types store the value but do
                    // not rebuild.
                    threshold = Math.copySign(Math.abs(Float.parseFloat(propertyValue)), threshold);
                    compute();
                }
                break;
            case "Surface.DrawType":
                // An unknown name, compared by case, falls back to Dot.
                drawType = Math.max(0, Arrays.asList(DRAW_TYPES).indexOf(propertyValue));
                needRebuild = true;
                break;
            case "Surface.ColorType":
                // An unknown name falls back to Constant.
                colorType = Math.max(0, Arrays.asList(COLOR_TYPES).indexOf(propertyValue));
                paletteRangeSet = false;
                // The charges are read once, at the first switch to ElectrostaticPotential.
                if (colorType == COLOR_ESP && atomCharge == null) {
                    calculateCharges();
                }
                colorSurface();
                break;
            case "Surface.Color":
                // Color.decode takes forms such as "#RRGGBB"; the components come as floats from 0
                // to 1.
                color = Color.decode(propertyValue).getRGBColorComponents(null);
                colorSurface();
                break;
            case "Surface.Palette":
                setPalette(ColorPaletteUtil.getBuiltInPaletteId(propertyValue));
                break;
            case "Palette.Minimum":
                // Not recoloured here: the rebuild of the display list recolours the vertices by
                // the new range.
                palette.setMinimum(Double.parseDouble(propertyValue));
                paletteRangeSet = true;
                needRebuild = true;
                break;
            case "Palette.Maximum":
                palette.setMaximum(Double.parseDouble(propertyValue));
                paletteRangeSet = true;
                needRebuild = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void reCreate() {
        // The old list belonged to the lost GL context; 0 lets the next draw make a new one.
        displayList = 0;
        needRebuild = true;
    }

    @Override
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        if (needRebuild) {
            // Cleared first, so that a change made meanwhile from another thread is built next time.
            needRebuild = false;
            if (displayList == 0) {
                displayList = gl.glGenLists(1);
            }
            gl.glNewList(displayList, GL2.GL_COMPILE);
            drawTriangles();
            gl.glEndList();
        }
        gl.glCallList(displayList);
        // The grid points are drawn apart from the display list, on every frame.
        if (volumeVisible && volumeView != null) {
            volumeView.setGL(gl, glu);
            volumeView.draw();
        }
    }

    /**
     * Compiled into the display list, so the palette colours and GL state it sets are fixed until
     * the next rebuild.
     */
    private void drawTriangles() {
        if (values != null) {
            // a changed palette range recolours the vertices; those of atoms without a value
            // keep the surface's colour
            for (int v = 0; v < vertexCount; v++) {
                if (!Double.isNaN(values[v])) {
                    System.arraycopy(palette.getColor(values[v]), 0, colors, 3 * v, 3);
                }
            }
        }
        // Only Transparent is half see-through.
        float alpha = drawType == 3 ? 0.5f : 1f;
        // Dot and Mesh are unlit and show the vertex colours as they are.
        if (drawType < 2) {
            gl.glDisable(GL2.GL_LIGHTING);
        }
        if (drawType == 3) {
            // only the near side blends over what lies behind; unsorted back faces would streak it
            gl.glDepthMask(false);
            gl.glEnable(GL2.GL_CULL_FACE);
            gl.glEnable(GL2.GL_BLEND);
            gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
        }
        if (drawType == 1) {
            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
        }
        if (drawType == 0) {
            gl.glPointSize(2f);
            gl.glBegin(GL2.GL_POINTS);
            for (int v = 0; v < vertexCount; v++) {
                // Significant drawing applies only while mapped values exist.
                if (!exclusiveDrawing || values == null || isSignificant(values[v])) {
                    gl.glColor4f(colors[3 * v], colors[3 * v + 1], colors[3 * v + 2], alpha);
                    gl.glVertex3f(vertices[3 * v], vertices[3 * v + 1], vertices[3 * v + 2]);
                }
            }
        } else {
            gl.glBegin(GL2.GL_TRIANGLES);
            for (int i = 0; i < triangleCount; i++) {
                int[] t = {triangles[3 * i], triangles[3 * i + 1], triangles[3 * i + 2]};
                // A triangle stays if any one of its vertices is significant.
                if (exclusiveDrawing && values != null && !isSignificant(values[t[0]])
                        && !isSignificant(values[t[1]]) && !isSignificant(values[t[2]])) {
                    continue;
                }
                for (int v : t) {
                    gl.glColor4f(colors[3 * v], colors[3 * v + 1], colors[3 * v + 2], alpha);
                    gl.glNormal3f(normals[3 * v], normals[3 * v + 1], normals[3 * v + 2]);
                    gl.glVertex3f(vertices[3 * v], vertices[3 * v + 1], vertices[3 * v + 2]);
                }
            }
        }
        gl.glEnd();
        // Every GL state above is reset for all draw types, so the components drawn next start
        // from filled, depth-writing, unculled, unblended and lit drawing.
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
        gl.glDepthMask(true);
        gl.glDisable(GL2.GL_CULL_FACE);
        gl.glDisable(GL2.GL_BLEND);
        gl.glEnable(GL2.GL_LIGHTING);
    }
}
