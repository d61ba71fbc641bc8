// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in. No licence is ever installed, so a licensed feature that checks its licence
// refuses with this exception.
package beldetia.license;

/**
 * Thrown when a feature needs a licence that is not installed. Unchecked, as the callers retry
 * an unlicensed path in its catch block.
 */
public class LicenseException extends RuntimeException {

    /**
     * @param message names the feature that needs the licence
     */
    public LicenseException(String message) {
        super(message);
    }
}
