// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.util;

/**
 * Names and ids of the built-in colour palettes. A palette's id is its index in
 * {@link #getBuiltInPalettes()}.
 */
public class ColorPaletteUtil {

    private static final String[] BUILT_IN_PALETTES = {
        "Red-White-Blue", "Blue-White-Red", "Rainbow", "Grayscale", "Heat"
    };

    /**
     * Gives the id of a built-in palette.
     *
     * @param name palette name, as listed by {@link #getBuiltInPalettes()}
     * @return the palette id, or -1 if no built-in palette has that name
     */
    public static int getBuiltInPaletteId(String name) {
        for (int i = 0; i < BUILT_IN_PALETTES.length; i++) {
            if (BUILT_IN_PALETTES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the names of the built-in palettes, in id order.
     *
     * @return a new array of palette names
     */
    public static String[] getBuiltInPalettes() {
        return BUILT_IN_PALETTES.clone();
    }
}
