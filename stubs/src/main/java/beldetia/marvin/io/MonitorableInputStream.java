// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that counts the bytes read from a stream of known length.
 */
public class MonitorableInputStream extends FilterInputStream {
    private final int length;
    private long count = 0;

    /**
     * @param in the stream to read
     * @param length its length in bytes, -1 when unknown
     */
    public MonitorableInputStream(InputStream in, int length) {
        super(in);
        this.length = length;
    }

    public int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = in.read(buf, off, len);
        if (n > 0) {
            count += n;
        }
        return n;
    }

    /**
     * @return the percentage read so far, -1 when the length is unknown
     */
    public int getProgress() {
        return length <= 0 ? -1 : (int) Math.min(100, count * 100 / length);
    }
}
