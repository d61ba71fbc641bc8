package beldetia.marvin.space.drawing;

/**
 * DefaultSettingsProvider.
 */
public class DefaultSettingsProvider {
    public static float[] decodeColor(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public float GetVolDataBin() {
        throw new UnsupportedOperationException("not written yet");
    }
    public float GetVolDataScale() {
        throw new UnsupportedOperationException("not written yet");
    }
    public float GetVolDataMargin() {
        throw new UnsupportedOperationException("not written yet");
    }
    public float GetIsoPropForVolData() {
        throw new UnsupportedOperationException("not written yet");
    }
}
