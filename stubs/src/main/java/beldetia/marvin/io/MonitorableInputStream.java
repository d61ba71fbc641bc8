// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * MonitorableInputStream.
 */
public class MonitorableInputStream extends InputStream {
    public MonitorableInputStream(InputStream p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int read() throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }
}
