// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.license;

/**
 * LicenseException.
 */
public class LicenseException extends RuntimeException {
}
