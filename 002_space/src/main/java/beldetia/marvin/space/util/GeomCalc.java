package beldetia.marvin.space.util;

import java.util.Arrays;

/**
 * Vector arithmetic on a shared store of float arrays addressed by int handles.
 * <p>
 * A handle comes from one of the <code>newVector</code> methods and stays valid until
 * {@link #deleteVector(int)}. Methods returning an int (<code>sub</code>, <code>add</code>,
 * <code>cross</code>, <code>mult</code>) allocate a new vector that the caller must delete;
 * the others work in place. A 4x4 matrix is stored the same way: <code>newVector(new float[16])</code>
 * gives a handle whose {@link #getMatrix(int)} is the live column-major array, as OpenGL
 * expects it.
 */
public class GeomCalc {

    /** Slot i holds the array of handle i, or null when the slot is free. */
    private static volatile float[][] store = new float[64][];

    /** Free slots, used before the store grows. */
    private static int[] free = new int[64];
    private static int freeCount = 0;
    /**
     * Slots below used have been handed out at least once; slots from used upward never have.
     */
    private static int used = 0;

    /**
     * Takes a slot for the given array. The array is kept, not copied.
     */
    private static synchronized int allocate(float[] v) {
        int h;
        if (freeCount > 0) {
            // Freed slots are reused last-in first-out, before the store grows.
            h = free[--freeCount];
        } else {
            if (used == store.length) {
                // The old arrays are carried over, so readers holding the old store still see
                // every handle they were given.
                store = Arrays.copyOf(store, store.length * 2);
            }
            h = used++;
        }
        store[h] = v;
        return h;
    }

    public static float getX(int v) {
        // Reads take no lock. They go through the volatile store, which allocate only ever
        // replaces with a copy holding every earlier array.
        return store[v][0];
    }

    public static float getY(int v) {
        return store[v][1];
    }

    public static float getZ(int v) {
        return store[v][2];
    }

    /**
     * Returns the live array of a handle made from 16 floats.
     */
    public static float[] getMatrix(int m) {
        return store[m];
    }

    /**
     * Returns the live array of the vector, so writing into it changes the vector.
     */
    public static float[] getVector(int v) {
        return store[v];
    }

    /**
     * Allocates a copy of the given array; its length is kept, so 16 floats make a matrix.
     */
    public static int newVector(float[] v) {
        // The array is cloned so the caller's array stays apart from the stored one; allocate
        // itself keeps whatever array it gets.
        return allocate(v.clone());
    }

    public static int newVector() {
        // A new vector is (0, 0, 0).
        return allocate(new float[3]);
    }

    public static int newVector(float x, float y, float z) {
        return allocate(new float[] {x, y, z});
    }

    public static void setVector(int v, float x, float y, float z) {
        // Only the first three floats are set; on a 16-float handle the rest stay as they were.
        float[] a = store[v];
        a[0] = x;
        a[1] = y;
        a[2] = z;
    }

    /**
     * Frees the handle; it may be handed out again by the next newVector.
     */
    public static synchronized void deleteVector(int v) {
        // A second delete does nothing, so a handle never lands on the free list twice, which
        // would give it to two owners.
        if (store[v] == null) {
            return;
        }
        store[v] = null;
        // The free list grows by doubling, like the store.
        if (freeCount == free.length) {
            free = Arrays.copyOf(free, free.length * 2);
        }
        free[freeCount++] = v;
    }

    /** a -= b */
    public static void decrease(int a, int b) {
        float[] va = store[a];
        float[] vb = store[b];
        va[0] -= vb[0];
        va[1] -= vb[1];
        va[2] -= vb[2];
    }

    /** a += b */
    public static void increase(int a, int b) {
        float[] va = store[a];
        float[] vb = store[b];
        va[0] += vb[0];
        va[1] += vb[1];
        va[2] += vb[2];
    }

    /**
     * Rotates the vector about the X axis by the angle whose sine and cosine are given.
     */
    public static void rotateX(int v, double sin, double cos) {
        float[] a = store[v];
        // Both results are computed from the old y and z before either is written back.
        double y = a[1] * cos - a[2] * sin;
        double z = a[1] * sin + a[2] * cos;
        a[1] = (float) y;
        a[2] = (float) z;
    }

    /**
     * Rotates the vector about the Y axis by the angle whose sine and cosine are given.
     */
    public static void rotateY(int v, double sin, double cos) {
        float[] a = store[v];
        double x = a[0] * cos + a[2] * sin;
        // Here the sine's sign is on z, which keeps the turn right-handed about Y: with sin 1 and
        // cos 0, (0, 0, 1) goes to (1, 0, 0).
        double z = -a[0] * sin + a[2] * cos;
        a[0] = (float) x;
        a[2] = (float) z;
    }

    /**
     * Rotates the vector about the Z axis by the angle whose sine and cosine are given.
     */
    public static void rotateZ(int v, double sin, double cos) {
        float[] a = store[v];
        double x = a[0] * cos - a[1] * sin;
        double y = a[0] * sin + a[1] * cos;
        a[0] = (float) x;
        a[1] = (float) y;
    }

    /**
     * Multiplies the point (x, y, z, 1) by the column-major 4x4 matrix m, in place, so the
     * translation of m is applied too.
     */
    public static void multVectorWithMatrix(int v, float[] m) {
        float[] a = store[v];
        // x, y and z are copied first, because a[0] and a[1] are overwritten before the last row
        // uses them.
        float x = a[0], y = a[1], z = a[2];
        // Column-major order puts the translation in m[12], m[13] and m[14]. The fourth row is not
        // used, so there is no division by w.
        a[0] = m[0] * x + m[4] * y + m[8] * z + m[12];
        a[1] = m[1] * x + m[5] * y + m[9] * z + m[13];
        a[2] = m[2] * x + m[6] * y + m[10] * z + m[14];
    }

    /** Returns a new vector a - b. */
    public static int sub(int a, int b) {
        float[] va = store[a];
        float[] vb = store[b];
        // The caller owns the result and must delete it.
        return newVector(va[0] - vb[0], va[1] - vb[1], va[2] - vb[2]);
    }

    /** Returns a new vector a + b. */
    public static int add(int a, int b) {
        float[] va = store[a];
        float[] vb = store[b];
        return newVector(va[0] + vb[0], va[1] + vb[1], va[2] + vb[2]);
    }

    /** Returns a new vector a x b. */
    public static int cross(int a, int b) {
        float[] va = store[a];
        float[] vb = store[b];
        return newVector(va[1] * vb[2] - va[2] * vb[1],
                va[2] * vb[0] - va[0] * vb[2],
                va[0] * vb[1] - va[1] * vb[0]);
    }

    /** Returns a new vector a * f. */
    public static int mult(int a, float f) {
        float[] va = store[a];
        return newVector(va[0] * f, va[1] * f, va[2] * f);
    }

    /** a *= f */
    public static void scale(int a, float f) {
        float[] va = store[a];
        va[0] *= f;
        va[1] *= f;
        va[2] *= f;
    }

    /**
     * Scales the vector to unit length; a zero vector stays zero.
     */
    public static void normalize(int a) {
        float[] va = store[a];
        double l = Math.sqrt(va[0] * va[0] + va[1] * va[1] + va[2] * va[2]);
        // Only an exact zero is skipped; a tiny nonzero vector is still scaled to unit length.
        if (l == 0) {
            return;
        }
        va[0] /= l;
        va[1] /= l;
        va[2] /= l;
    }

    /**
     * Returns the angle between the two vectors in radians, 0 to pi.
     */
    public static double angleRadian(int a, int b) {
        float[] va = store[a];
        float[] vb = store[b];
        double la = Math.sqrt(va[0] * va[0] + va[1] * va[1] + va[2] * va[2]);
        double lb = Math.sqrt(vb[0] * vb[0] + vb[1] * vb[1] + vb[2] * vb[2]);
        // A zero-length vector has no direction, so 0 is returned for it.
        if (la == 0 || lb == 0) {
            return 0;
        }
        double c = (va[0] * vb[0] + va[1] * vb[1] + va[2] * vb[2]) / (la * lb);
        // Rounding can push the cosine just past 1, where acos gives NaN.
        return Math.acos(Math.max(-1, Math.min(1, c)));
    }

    /**
     * Returns the angle a-b-c at the point b, in degrees.
     */
    public static double angle(int a, int b, int c) {
        int ba = sub(a, b);
        int bc = sub(c, b);
        double r = angleRadian(ba, bc);
        // The two temporary vectors go back to the free list before returning.
        deleteVector(ba);
        deleteVector(bc);
        // For a = (1, 0, 0), b at the origin and c = (0, 1, 0), this gives 90.
        return Math.toDegrees(r);
    }
}
