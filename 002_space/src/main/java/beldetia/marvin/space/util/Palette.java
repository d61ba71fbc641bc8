package beldetia.marvin.space.util;

/**
 * A colour palette: maps a value between a minimum and a maximum to an rgb colour by linear
 * interpolation between the palette's colour stops. The ids are those of
 * <code>beldetia.marvin.util.ColorPaletteUtil</code>.
 */
public class Palette {

    /**
     * Colour stops of the built-in palettes, indexed by palette id (the order of
     * ColorPaletteUtil.getBuiltInPalettes()): Red-White-Blue, Blue-White-Red, Rainbow, Grayscale,
     * Heat. Each stop is r, g, b in 0..1, from the minimum to the maximum.
     */
    private static final float[][][] STOPS = {
        {{1, 0, 0}, {1, 1, 1}, {0, 0, 1}},
        {{0, 0, 1}, {1, 1, 1}, {1, 0, 0}},
        {{0, 0, 1}, {0, 1, 1}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}},
        {{0, 0, 0}, {1, 1, 1}},
        {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {1, 1, 1}}
    };

    private final int id;
    private final float[][] stops;
    /**
     * minimum may be above maximum; t then runs backwards and the palette is reversed.
     */
    private double minimum;
    private double maximum;

    /**
     * Creates a built-in palette over the range 0..1.
     *
     * @param id built-in palette id; an unknown id gives the first palette
     */
    public Palette(int id) {
        this(id, 0, 1);
    }

    /**
     * Creates a built-in palette over the given range.
     *
     * @param id built-in palette id; an unknown id gives the first palette
     * @param min value given the first colour
     * @param max value given the last colour
     */
    public Palette(int id, double min, double max) {
        // An id outside 0..4 falls back to 0, so getId() can differ from the id passed in.
        this.id = (id >= 0 && id < STOPS.length) ? id : 0;
        stops = STOPS[this.id];
        minimum = min;
        maximum = max;
    }

    /**
     * @return the built-in palette id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the value given the first colour
     */
    public double getMinimum() {
        return minimum;
    }

    /**
     * @param min the value given the first colour
     */
    public void setMinimum(double min) {
        minimum = min;
    }

    /**
     * @return the value given the last colour
     */
    public double getMaximum() {
        return maximum;
    }

    /**
     * @param max the value given the last colour
     */
    public void setMaximum(double max) {
        maximum = max;
    }

    /**
     * Gives the colour of a value. Values outside the range get the end colours.
     *
     * @param value the value to colour
     * @return a new array r, g, b in 0..1
     */
    public float[] getColor(double value) {
        // An empty range (min == max) has no position, so it is given the middle of the palette.
        double t = (maximum == minimum) ? 0.5 : (value - minimum) / (maximum - minimum);
        if (t < 0) {
            t = 0;
        } else if (t > 1) {
            t = 1;
        }
        // Rainbow has 5 stops, so t = 0.6 gives pos 2.4, which is 40% of the way from green (0, 1,
        // 0) to yellow (1, 1, 0), or (0.4, 1, 0).
        double pos = t * (stops.length - 1);
        // At t = 1, pos equals the last stop's index. i is held one below it so that i + 1 stays
        // in range, and f becomes 1, which gives exactly the last colour.
        int i = Math.min((int) pos, stops.length - 2);
        float f = (float) (pos - i);
        float[] a = stops[i];
        float[] b = stops[i + 1];
        // A new array is made on every call, so callers may change it without touching the stops.
        return new float[] {a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1]), a[2] + f * (b[2] - a[2])};
    }
}
