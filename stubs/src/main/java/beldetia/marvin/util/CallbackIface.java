// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.util;

/**
 * CallbackIface.
 */
public interface CallbackIface {
    public Object callback(String eventID, Object value);
}
