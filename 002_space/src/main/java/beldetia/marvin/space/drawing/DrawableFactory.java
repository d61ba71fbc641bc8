package beldetia.marvin.space.drawing;

/**
 * Gives the drawing settings shared by the whole viewer.
 */
public class DrawableFactory {

    /**
     * Created once when the class loads, so every caller shares this one instance.
     */
    private static final DefaultSettingsProvider settings = new DefaultSettingsProvider();

    /**
     * Returns the one settings provider of the viewer.
     */
    public static DefaultSettingsProvider GetSettingsProvider() {
        return settings;
    }
}
