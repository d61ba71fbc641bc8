package beldetia.marvin.space.util;

import java.lang.ref.Cleaner;
import java.util.ArrayList;
import java.util.List;

/**
 * Frees GeomCalc vectors together with their owner: every registered handle is deleted once the
 * owner is no longer reachable.
 */
public class VectorAutoDeleter {

    /**
     * The cleaning action runs on this cleaner's own thread, at most once per registered owner.
     */
    private static final Cleaner CLEANER = Cleaner.create();

    /** Handles to delete. The cleaning action holds this list, never the owner. */
    private final List<Integer> handles = new ArrayList<>();

    public VectorAutoDeleter(Object owner) {
        final List<Integer> h = handles;
        CLEANER.register(owner, () -> {
            synchronized (h) {
                for (int v : h) {
                    GeomCalc.deleteVector(v);
                }
                // Cleared after deletion so the list no longer holds the deleted handles.
                h.clear();
            }
        });
    }

    /**
     * Registers a handle for deletion with the owner and returns it unchanged.
     */
    public int register(int v) {
        // Takes the same lock as the cleaning action, which may run on the cleaner's thread at the
        // same time.
        synchronized (handles) {
            handles.add(v);
        }
        return v;
    }
}
