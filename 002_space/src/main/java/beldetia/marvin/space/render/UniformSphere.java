package beldetia.marvin.space.render;

import com.jogamp.opengl.GL2;

/**
 * A sphere about the origin made of nearly equal triangles: an octahedron whose faces are split
 * into four, <code>precision</code> times, with every new vertex pushed out onto the sphere.
 * Precision 1 gives 32 triangles, each further step four times as many.
 */
public class UniformSphere {

    /** Triangle corners on the unit sphere, nine floats a triangle; also the normals. */
    private final float[] unit;
    private final float radius;

    UniformSphere(int precision, float radius) {
        this.radius = radius;
        float[][] octa = {
            {1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {-1, 0, 0}, {0, -1, 0}, {0, 0, -1}
        };
        // Each face lists its corners counter-clockwise seen from outside; 0, 1, 2 runs x, y, z,
        // whose normal (1, 1, 1) points outward.
        int[][] faces = {
            {0, 1, 2}, {1, 3, 2}, {3, 4, 2}, {4, 0, 2},
            {1, 0, 5}, {3, 1, 5}, {4, 3, 5}, {0, 4, 5}
        };
        // A negative precision is taken as 0, which leaves the bare octahedron of 8 triangles.
        int n = Math.max(0, precision);
        // Each triangle takes nine floats (three corners of x, y, z), so the 8 faces take 72.
        float[] t = new float[faces.length * 9];
        for (int f = 0; f < faces.length; f++) {
            for (int c = 0; c < 3; c++) {
                System.arraycopy(octa[faces[f][c]], 0, t, f * 9 + c * 3, 3);
            }
        }
        for (int s = 0; s < n; s++) {
            t = split(t);
        }
        unit = t;
    }

    /**
     * Splits every triangle into four at the midpoints of its edges, moved onto the unit sphere.
     * The corners keep their counter-clockwise order seen from outside.
     */
    private static float[] split(float[] t) {
        // Each triangle becomes four, giving 8, 32 and 128 triangles for precision 0, 1 and 2.
        float[] r = new float[t.length * 4];
        int o = 0;
        for (int i = 0; i < t.length; i += 9) {
            float[] a = {t[i], t[i + 1], t[i + 2]};
            float[] b = {t[i + 3], t[i + 4], t[i + 5]};
            float[] c = {t[i + 6], t[i + 7], t[i + 8]};
            float[] ab = mid(a, b);
            float[] bc = mid(b, c);
            float[] ca = mid(c, a);
            // These are the three corner triangles and the middle one ab, bc, ca, all in the
            // parent's winding order.
            float[][] tris = {a, ab, ca, ab, b, bc, ca, bc, c, ab, bc, ca};
            for (float[] p : tris) {
                r[o++] = p[0];
                r[o++] = p[1];
                r[o++] = p[2];
            }
        }
        return r;
    }

    private static float[] mid(float[] a, float[] b) {
        float x = a[0] + b[0], y = a[1] + b[1], z = a[2] + b[2];
        // The sum points the same way as the midpoint, so dividing by its length puts the midpoint
        // on the unit sphere.
        float l = (float) Math.sqrt(x * x + y * y + z * z);
        return new float[] {x / l, y / l, z / l};
    }

    /**
     * Compiles the sphere, with its normals and without any colour, into the given display list,
     * which must already be a name from glGenLists.
     */
    public void generateRendererDisplayList(int list, com.jogamp.opengl.GL2 gl) {
        gl.glNewList(list, GL2.GL_COMPILE);
        gl.glBegin(GL2.GL_TRIANGLES);
        for (int i = 0; i < unit.length; i += 3) {
            // On a unit sphere about the origin a point is its own normal, so the same floats
            // serve for both; only the vertex is scaled by radius.
            gl.glNormal3f(unit[i], unit[i + 1], unit[i + 2]);
            gl.glVertex3f(unit[i] * radius, unit[i + 1] * radius, unit[i + 2] * radius);
        }
        gl.glEnd();
        gl.glEndList();
    }
}
