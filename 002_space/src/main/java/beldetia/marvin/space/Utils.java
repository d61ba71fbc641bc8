package beldetia.marvin.space;

import java.awt.Color;

/**
 * Colour conversions between java.awt.Color and the float[] RGB form (0..1) used for drawing.
 */
public class Utils {

    /**
     * Returns the colour of the first three entries; a null array gives null.
     */
    public static java.awt.Color toColor(float[] c) {
        if (c == null) {
            return null;
        }
        // The array needs at least three entries. Color throws IllegalArgumentException if a
        // channel is outside 0..1.
        return new Color(c[0], c[1], c[2]);
    }

    /**
     * Returns a new three-entry RGB array; a null colour gives null.
     */
    public static float[] fromColor(Color c) {
        if (c == null) {
            return null;
        }
        // Alpha is dropped; only red, green and blue are returned.
        return c.getRGBColorComponents(null);
    }
}
