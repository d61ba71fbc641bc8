// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.checkers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory of structure checkers. It keeps the checkers it has made by ID; nothing in this project
 * asks it for one, so only the reload is offered.
 */
public class StructureCheckerFactory {
    // checkers made so far, by ID
    private static final Map<String, Object> defaultMap = new ConcurrentHashMap<>();

    /**
     * Drops the checkers made so far, so that they are made again from the current configuration.
     */
    public static void reloadDefaultMap() {
        defaultMap.clear();
    }
}
