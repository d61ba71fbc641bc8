package beldetia.marvin.space.drawing;

/**
 * DrawableFactory.
 */
public class DrawableFactory {
    public static beldetia.marvin.space.drawing.DefaultSettingsProvider GetSettingsProvider() {
        throw new UnsupportedOperationException("not written yet");
    }
}
