package beldetia.marvin.space.gui;

/**
 * MarvinSpaceHelp.
 */
public class MarvinSpaceHelp {
    public Object callback(String method, Object arg) {
        throw new UnsupportedOperationException("not written yet");
    }
    public MarvinSpaceHelp() {
        throw new UnsupportedOperationException("not written yet");
    }
}
