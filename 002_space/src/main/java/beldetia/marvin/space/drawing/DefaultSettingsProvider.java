package beldetia.marvin.space.drawing;

import java.awt.Color;

/**
 * Default drawing settings: colour values of draw properties and the grid of molecular shape
 * volumes.
 */
public class DefaultSettingsProvider {

    /** Grid spacing of shape volumes, in Angstrom. */
    private static final float VOL_DATA_BIN = 0.5f;
    /** Scale of the atomic Gaussians of shape volumes. */
    private static final float VOL_DATA_SCALE = 1.0f;
    /** Free space around the molecule in the volume grid, in Angstrom. */
    private static final float VOL_DATA_MARGIN = 3.0f;
    /** Iso value the shape surfaces are drawn at. */
    private static final float ISO_PROP_FOR_VOL_DATA = 0.5f;

    /**
     * Decodes a colour property value such as "#ff8000" (anything {@link Color#decode} reads)
     * into red, green and blue from 0 to 1.
     */
    public static float[] decodeColor(String value) {
        // Surrounding spaces are trimmed first. A null value throws NullPointerException, and text
        // Color.decode cannot read throws NumberFormatException. Passing null makes each call
        // return a new three-element array.
        return Color.decode(value.trim()).getRGBColorComponents(null);
    }

    public float GetVolDataBin() {
        return VOL_DATA_BIN;
    }

    public float GetVolDataScale() {
        return VOL_DATA_SCALE;
    }

    public float GetVolDataMargin() {
        return VOL_DATA_MARGIN;
    }

    public float GetIsoPropForVolData() {
        return ISO_PROP_FOR_VOL_DATA;
    }
}
