/*
 * Adapts two molecule representations to MoleculeIterators.AtomPropertyInterface, so that per-atom
 * type, label, charge and coordinates can be read by index. MoleculeAtomProperty reads everything
 * from a Molecule's atoms. It runs a ChargePlugin on the first partial-charge request and keeps
 * the result until setMolecule is called again. SmoleculeAtomProperty takes atom types from a
 * Smolecule but coordinates from three float arrays supplied separately, and returns fixed values
 * for the rest. The outer class only hands out fresh adapters, so setMolecule (and, for the
 * Smolecule adapter, setCoordinates for each axis) must be called before any getter.
 */
package beldetia.marvin.space;

import beldetia.marvin.calculations.ChargePlugin;
import beldetia.marvin.plugin.PluginException;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.Smolecule;

/**
 * Atom properties.
 */
@Deprecated
public class AtomProperty {

    public static class MoleculeAtomProperty implements MoleculeIterators.AtomPropertyInterface {

        protected Molecule mol = null;
        private ChargePlugin chargeCalc = null;

        /**
         * Dropping chargeCalc discards charges computed for the previous molecule, so the next
         * partial-charge request reruns the plugin on this one.
         */
        public void setMolecule(Object mol) {
            this.mol = (Molecule) mol;
            this.chargeCalc = null;
        }

        @Override
        public int getType(int atomIndex) {
            return mol.getAtom(atomIndex).getAtno();
        }

        @Override
        public String getLabel(int atomIndex) {
            // An alias string wins; only when it is null is the element symbol for the atomic
            // number used.
            String l = mol.getAtom(atomIndex).getAliasstr();
            return l != null ? l : PeriodicSystem.getSymbol(mol.getAtom(atomIndex).getAtno());
        }

        public float getCharge(int atomIndex) {
            // This is the atom's own stored charge, not the plugin result that
            // getPartialAtomCharge returns.
            return mol.getAtom(atomIndex).getCharge();
        }

        @Override
        public float getBFactor(int atomIndex) {
            return 0;
        }

        // Charges are calculated lazily on first request
        public float getPartialAtomCharge(int atomIndex) throws Exception {
            if (this.chargeCalc == null) {
                this.calcCharges();
            }
            // The plugin's per-atom total charge, narrowed to float.
            return (float)this.chargeCalc.getTotalCharge(atomIndex);
        }

        @Override
        public int getResidueTypeId(int atomIndex) {
            // The Molecule adapter reports no residue type and always gives -1, while the
            // Smolecule adapter gives 0.
            return -1;
        }

        public int getSecondaryStructureType(int atomIndex) {
            return 0;
        }

        @Override
        public float getX(int atomIndex) {
            return (float) mol.getAtom(atomIndex).getX();
        }

        @Override
        public float getY(int atomIndex) {
            return (float) mol.getAtom(atomIndex).getY();
        }

        @Override
        public float getZ(int atomIndex) {
            return (float) mol.getAtom(atomIndex).getZ();
        }

        private void calcCharges() throws PluginException {
            // Kept only once run, so a failed run is tried again on the next request.
            ChargePlugin calc = new ChargePlugin();
            calc.setMolecule(this.mol);
            calc.run();
            this.chargeCalc = calc;
        }
    }

    public static class SmoleculeAtomProperty implements MoleculeIterators.AtomPropertyInterface {

        Smolecule smol = null;
        public float xCoords[] = null;
        public float yCoords[] = null;
        public float zCoords[] = null;

        public void setMolecule(Object mol) {
            this.smol = (Smolecule) mol;
        }

        /**
         * i picks the axis: 0 for x, 1 for y, 2 for z; any other value is ignored. The array
         * reference is stored as given, so later writes to it show through the getters.
         */
        public void setCoordinates(Object coord, int i) {
            switch (i) {
                case 0:
                    this.xCoords = (float[]) coord;
                    break;
                case 1:
                    this.yCoords = (float[]) coord;
                    break;
                case 2:
                    this.zCoords = (float[]) coord;
                    break;
            }
        }

        @Override
        public int getType(int atomIndex) {
            return smol.getAtomType(atomIndex);
        }

        @Override
        public String getLabel(int atomIndex) {
            return null;
        }

        public float getCharge(int atomIndex) {
            return 0;
        }

        @Override
        public float getBFactor(int atomIndex) {
            return 0;
        }

        public float getPartialAtomCharge(int atomIndex) throws Exception {
            return 0;
        }

        @Override
        public int getResidueTypeId(int atomIndex) {
            return 0;
        }

        public int getSecondaryStructureType(int atomIndex) {
            return 0;
        }

        @Override
        public float getX(int atomIndex) {
            // Requires the x array to have been set through setCoordinates with axis 0 and to be
            // longer than atomIndex; y and z follow the same rule.
            return xCoords[atomIndex];
        }

        @Override
        public float getY(int atomIndex) {
            return yCoords[atomIndex];
        }

        @Override
        public float getZ(int atomIndex) {
            return zCoords[atomIndex];
        }
    }

    /**
     * Each call returns a new adapter with no molecule, so nothing is shared between callers.
     */
    public MoleculeAtomProperty getAtomProperty() {
        return new MoleculeAtomProperty();
    }

    public SmoleculeAtomProperty getSmoleculeAtomProperty() {
        return new SmoleculeAtomProperty();
    }
}
