// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.sketch.swing.modules.checker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the editors made for checkers, by checker class. Nothing in this project asks it for an
 * editor, so only the flush is offered.
 */
public class CheckerEditorInstanceProvider {
    // editors made so far, by checker class
    private static final Map<Class<?>, Object> cache = new ConcurrentHashMap<>();

    /**
     * Drops the editors made so far, for example after the external checkers changed.
     */
    public static void clearCache() {
        cache.clear();
    }
}
