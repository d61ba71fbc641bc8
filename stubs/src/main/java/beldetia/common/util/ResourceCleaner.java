// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

import java.io.Closeable;

/**
 * ResourceCleaner.
 */
public class ResourceCleaner {
    public static java.lang.ref.Cleaner.Cleanable register(Object p0, Closeable p1) {
        throw new UnsupportedOperationException("not written yet");
    }
}
