package beldetia.marvin.space.util;

import java.io.InputStream;

/**
 * CharmmGridImport.
 */
public class CharmmGridImport {
    public CharmmGridImport(InputStream p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setProgressBar(beldetia.marvin.space.gui.JMSpaceProgressBar p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void readVolumetricData(beldetia.marvin.modules.mprop.VolumetricData p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
