// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import java.io.InputStream;

/**
 * MolInputStream.
 */
public class MolInputStream {
    public MolInputStream(InputStream p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public String getFormat() {
        throw new UnsupportedOperationException("not written yet");
    }
}
