// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io;

/**
 * Thrown when a molecule cannot be written in the asked format.
 */
public class MolExportException extends Exception {
    public MolExportException(String message) {
        super(message);
    }

    public MolExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
