// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

import java.util.HashMap;
import java.util.Map;

/**
 * Named properties of a molecule, such as "VOLUMETRIC_DATA".
 */
public class MPropertyContainer {
    private final Map<String, Object> map = new HashMap<>();

    /**
     * @return the value stored under the key, or null
     */
    public Object get(String key) {
        return map.get(key);
    }

    /**
     * Stores a value; null removes the key.
     */
    public void set(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    void putAll(MPropertyContainer other) {
        map.putAll(other.map);
    }
}
