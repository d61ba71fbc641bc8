// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * Pharmacophore3D.
 */
public class Pharmacophore3D {
    public Pharmacophore3D() {
        throw new UnsupportedOperationException("not written yet");
    }
}
