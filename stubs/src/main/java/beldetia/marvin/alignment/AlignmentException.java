// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

/**
 * An alignment could not be computed.
 */
public class AlignmentException extends Exception {

    /**
     * @param message what failed
     */
    public AlignmentException(String message) {
        super(message);
    }
}
