// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream of known length, read through as it is.
 */
public class MonitorableInputStream extends FilterInputStream {

    /**
     * @param in the stream to read
     * @param length its length in bytes, -1 when unknown
     */
    public MonitorableInputStream(InputStream in, int length) {
        super(in);
    }
}
