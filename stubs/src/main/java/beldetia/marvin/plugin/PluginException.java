// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.plugin;

/**
 * Thrown when a calculation plugin fails.
 */
public class PluginException extends Exception {
    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
