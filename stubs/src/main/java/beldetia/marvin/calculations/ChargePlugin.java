// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.calculations;

/**
 * ChargePlugin.
 */
public class ChargePlugin {
    public double getTotalCharge(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setMolecule(beldetia.struc.Molecule p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void run() {
        throw new UnsupportedOperationException("not written yet");
    }
    public ChargePlugin() {
        throw new UnsupportedOperationException("not written yet");
    }
}
