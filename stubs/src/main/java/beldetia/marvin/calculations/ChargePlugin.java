// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.calculations;

import beldetia.marvin.plugin.PluginException;
import beldetia.struc.Molecule;
import org.openscience.cdk.charges.GasteigerMarsiliPartialCharges;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Partial atomic charges by the Gasteiger-Marsili method, computed by CDK.
 */
public class ChargePlugin {
    private Molecule mol = null;
    private double[] charges = null;

    public ChargePlugin() {
    }

    /**
     * Sets the molecule whose charges run() computes.
     */
    public void setMolecule(beldetia.struc.Molecule mol) {
        this.mol = mol;
        charges = null;
    }

    /**
     * Computes the charges. Implicit hydrogens take part as atoms; their charges are added to
     * their atom's.
     * @throws PluginException when CDK cannot type the atoms or compute the charges
     */
    public void run() throws PluginException {
        IAtomContainer ac = mol.toAtomContainer();
        int n = ac.getAtomCount();
        try {
            AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(ac);
            for (IAtom a : ac.atoms()) {
                if (a.getImplicitHydrogenCount() == null) {
                    a.setImplicitHydrogenCount(0);
                }
            }
            AtomContainerManipulator.convertImplicitToExplicitHydrogens(ac);
            new GasteigerMarsiliPartialCharges().calculateCharges(ac);
        } catch (Exception e) {
            throw new PluginException("Cannot compute partial charges", e);
        }
        charges = new double[n];
        for (int i = 0; i < n; i++) {
            charges[i] = ac.getAtom(i).getCharge();
        }
        // the hydrogens made here follow the molecule's own atoms
        for (int h = n; h < ac.getAtomCount(); h++) {
            IAtom hyd = ac.getAtom(h);
            for (IBond b : ac.getConnectedBondsList(hyd)) {
                int i = ac.indexOf(b.getOther(hyd));
                if (i < n) {
                    charges[i] += hyd.getCharge();
                }
            }
        }
    }

    /**
     * @return the partial charge of the atom, with those of its implicit hydrogens
     */
    public double getTotalCharge(int atomIndex) {
        return charges[atomIndex];
    }
}
