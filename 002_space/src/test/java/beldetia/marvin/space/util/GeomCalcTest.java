package beldetia.marvin.space.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The vector store the measurements, torsions and picking compute with.
 */
class GeomCalcTest {

    @Test
    void angleAtTheMiddlePointInDegrees() {
        // Vectors are int handles into the store; the test deletes each one it made.
        int a = GeomCalc.newVector(1, 0, 0);
        int b = GeomCalc.newVector(0, 0, 0);
        int c = GeomCalc.newVector(0, 2, 0);
        // With b at the origin, a along x and c along y, the angle at b is 90 degrees. angleRadian
        // on a and c gives the same as pi / 2.
        assertEquals(90, GeomCalc.angle(a, b, c), 1e-9);
        assertEquals(Math.PI / 2, GeomCalc.angleRadian(a, c), 1e-9);
        GeomCalc.normalize(c);
        // (0, 2, 0) normalized is (0, 1, 0).
        assertArrayEquals(new float[] {0, 1, 0}, GeomCalc.getVector(c), 1e-6f);
        GeomCalc.deleteVector(a);
        GeomCalc.deleteVector(b);
        GeomCalc.deleteVector(c);
    }

    @Test
    void matrixHandleMovesPointsWithItsTranslation() {
        // A column-major turn of 90 degrees about z, then a shift of 10 along x.
        int m = GeomCalc.newVector(new float[] {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 10, 0, 0, 1});
        int v = GeomCalc.newVector(1, 0, 0);
        GeomCalc.multVectorWithMatrix(v, GeomCalc.getMatrix(m));
        // (1, 0, 0) turns to (0, 1, 0), and the shift of 10 along x gives (10, 1, 0).
        assertArrayEquals(new float[] {10, 1, 0}, GeomCalc.getVector(v), 1e-6f);
        // The same turn through rotateZ leaves out the shift.
        GeomCalc.setVector(v, 1, 0, 0);
        GeomCalc.rotateZ(v, 1, 0);
        assertArrayEquals(new float[] {0, 1, 0}, GeomCalc.getVector(v), 1e-6f);
        GeomCalc.deleteVector(v);
        // The matrix was made with newVector, so it is freed the same way.
        GeomCalc.deleteVector(m);
    }
}
