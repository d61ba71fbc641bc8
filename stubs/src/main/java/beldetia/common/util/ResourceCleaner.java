// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes resources whose owner is no longer reachable.
 */
public class ResourceCleaner {
    private static final java.lang.ref.Cleaner CLEANER = java.lang.ref.Cleaner.create();

    /**
     * Registers a resource to be closed once the owner becomes unreachable, or when the returned
     * Cleanable's clean() is called, whichever comes first.
     * @param owner the object whose life the resource follows; the resource must not refer to it
     * @param resource the resource to close
     * @return the registration
     */
    public static java.lang.ref.Cleaner.Cleanable register(Object owner, Closeable resource) {
        return CLEANER.register(owner, () -> {
            try {
                resource.close();
            } catch (IOException e) {
                // nothing is left to do with a resource that fails to close
            }
        });
    }
}
