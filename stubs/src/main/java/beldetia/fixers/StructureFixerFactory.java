// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.fixers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory of structure fixers. It keeps the fixers it has made by ID; nothing in this project asks
 * it for one, so only the reload is offered.
 */
public class StructureFixerFactory {
    // fixers made so far, by ID
    private static final Map<String, Object> defaults = new ConcurrentHashMap<>();

    /**
     * Drops the fixers made so far, so that they are made again from the current configuration.
     */
    public static void reloadDefaults() {
        defaults.clear();
    }
}
