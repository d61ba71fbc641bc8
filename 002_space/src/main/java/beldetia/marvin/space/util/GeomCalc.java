package beldetia.marvin.space.util;

/**
 * GeomCalc.
 */
public class GeomCalc {
    public static float getX(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static float getY(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static float getZ(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static float[] getMatrix(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int newVector(float[] p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int newVector() {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void setVector(int p0, float p1, float p2, float p3) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void decrease(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void rotateX(int p0, double p1, double p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void rotateY(int p0, double p1, double p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void rotateZ(int p0, double p1, double p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void increase(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void deleteVector(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void multVectorWithMatrix(int p0, float[] p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int newVector(float p0, float p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int sub(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void normalize(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int cross(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static double angleRadian(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int mult(int p0, float p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void scale(int p0, float p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static float[] getVector(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static int add(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static double angle(int p0, int p1, int p2) {
        throw new UnsupportedOperationException("not written yet");
    }
}
