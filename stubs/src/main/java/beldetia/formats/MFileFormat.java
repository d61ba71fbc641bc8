// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

/**
 * MFileFormat.
 */
public class MFileFormat {
}
