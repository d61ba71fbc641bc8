// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

/**
 * MMPAlignment.
 */
public class MMPAlignment {
    public static beldetia.struc.Molecule preprocess(beldetia.struc.Molecule p0, boolean p1) throws beldetia.license.LicenseException {
        throw new UnsupportedOperationException("not written yet");
    }
    public MMPAlignment(beldetia.struc.Molecule p0, beldetia.struc.Molecule p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.alignment.MMPAlignmentResult calculate() throws beldetia.marvin.alignment.AlignmentException {
        throw new UnsupportedOperationException("not written yet");
    }
    public static void removeAtomAliases(beldetia.struc.Molecule p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public static beldetia.struc.Molecule keepLargestFragment(beldetia.struc.Molecule p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void cancel() {
        throw new UnsupportedOperationException("not written yet");
    }
}
