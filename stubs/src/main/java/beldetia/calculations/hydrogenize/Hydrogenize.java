// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.calculations.hydrogenize;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import java.util.Arrays;
import java.util.List;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.tools.CDKHydrogenAdder;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Turns implicit hydrogens into hydrogen atoms.
 */
public class Hydrogenize {
    /** length of a new bond to hydrogen, Ångström */
    private static final double H_BOND = 1.0;

    /**
     * Adds a hydrogen atom, bonded and placed next to its atom, for each implicit hydrogen of
     * the molecule's atoms. Atoms whose count is not known get the count CDK's atom typing
     * gives them. In 3D the hydrogens point away from the atom's neighbours, in 2D they lie
     * in the plane; without coordinates (dimension 0) they are put on their atom.
     * @param atoms the atoms (a MolAtom[]) to give hydrogens to, null for all atoms
     * @param flags not used; 0
     */
    public static void convertImplicitHToExplicit(beldetia.struc.Molecule mol, Object atoms, int flags) {
        int n = mol.getAtomCount();
        int[] counts = counts(mol);
        List<MolAtom> chosen = atoms == null ? null : Arrays.asList((MolAtom[]) atoms);
        int[][] ctab = mol.getCtab();
        for (int i = 0; i < n; i++) {
            MolAtom a = mol.getAtom(i);
            if (counts[i] <= 0 || chosen != null && !chosen.contains(a)) {
                continue;
            }
            double[][] dirs = directions(mol, i, ctab[i], counts[i]);
            for (double[] d : dirs) {
                MolAtom h = new MolAtom(1);
                if (mol.getDim() != 0) {
                    h.setX(a.getX() + H_BOND * d[0]);
                    h.setY(a.getY() + H_BOND * d[1]);
                    h.setZ(a.getZ() + H_BOND * d[2]);
                }
                h.setImplicitHcount(0);
                mol.add(h);
                mol.addBond(i, mol.getAtomCount() - 1, 1);
            }
            a.setImplicitHcount(0);
        }
    }

    /**
     * @return the number of implicit hydrogens of each atom; unknown counts from CDK
     */
    private static int[] counts(Molecule mol) {
        int[] c = new int[mol.getAtomCount()];
        boolean unknown = false;
        for (int i = 0; i < c.length; i++) {
            c[i] = mol.getAtom(i).getImplicitHcount();
            unknown |= c[i] < 0;
        }
        if (unknown) {
            IAtomContainer ac = mol.toAtomContainer();
            CDKHydrogenAdder adder = CDKHydrogenAdder.getInstance(SilentChemObjectBuilder.getInstance());
            try {
                AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(ac);
            } catch (CDKException e) {
                // atoms without a type keep no hydrogens below
            }
            for (int i = 0; i < c.length; i++) {
                if (c[i] < 0) {
                    IAtom ia = ac.getAtom(i);
                    try {
                        ia.setImplicitHydrogenCount(null);
                        adder.addImplicitHydrogens(ac, ia);
                        c[i] = ia.getImplicitHydrogenCount() == null ? 0 : ia.getImplicitHydrogenCount();
                    } catch (CDKException | IllegalArgumentException e) {
                        c[i] = 0;
                    }
                }
            }
        }
        return c;
    }

    /**
     * Unit vectors for k new bonds of atom i: spread around the direction opposite to the mean
     * of its present bonds, at tetrahedral angles in 3D, in the plane in 2D.
     */
    private static double[][] directions(Molecule mol, int i, int[] nb, int k) {
        MolAtom a = mol.getAtom(i);
        double[] m = new double[3];
        for (int j : nb) {
            MolAtom b = mol.getAtom(j);
            double[] v = unit(new double[] {b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ()});
            for (int c = 0; c < 3; c++) {
                m[c] -= v[c];
            }
        }
        boolean flat = mol.getDim() != 3;
        if (len(m) < 1e-3) {
            // no neighbours, or they cancel out: any direction will do
            m = nb.length == 0 ? new double[] {1, 0, 0} : perpendicular(nb, mol, i, flat);
        }
        m = unit(m);
        double[][] dirs = new double[k][];
        if (flat) {
            // fan the hydrogens out over 120 degrees (all around when the atom is alone)
            double span = nb.length == 0 ? 2 * Math.PI * (k - 1) / k : Math.toRadians(120) * (k - 1) / Math.max(1, k);
            for (int j = 0; j < k; j++) {
                double t = k == 1 ? 0 : -span / 2 + span * j / (k - 1);
                dirs[j] = new double[] {m[0] * Math.cos(t) - m[1] * Math.sin(t), m[0] * Math.sin(t) + m[1] * Math.cos(t), 0};
            }
            return dirs;
        }
        if (nb.length == 0) {
            // a lone atom gets the corners of a tetrahedron
            double[][] tetra = {{1, 1, 1}, {1, -1, -1}, {-1, 1, -1}, {-1, -1, 1}};
            for (int j = 0; j < k; j++) {
                dirs[j] = unit(tetra[j % 4]);
            }
            return dirs;
        }
        // angle between each new bond and m: 0 for one bond, else so that all bonds of the atom
        // are about tetrahedral
        double theta = k == 1 ? 0 : Math.toRadians(nb.length == 1 ? 70.53 : 54.74);
        double[] p = unit(cross(m, Math.abs(m[0]) < 0.9 ? new double[] {1, 0, 0} : new double[] {0, 1, 0}));
        double[] q = cross(m, p);
        for (int j = 0; j < k; j++) {
            double phi = 2 * Math.PI * j / k;
            dirs[j] = new double[3];
            for (int x = 0; x < 3; x++) {
                dirs[j][x] = Math.cos(theta) * m[x] + Math.sin(theta) * (Math.cos(phi) * p[x] + Math.sin(phi) * q[x]);
            }
        }
        return dirs;
    }

    /**
     * @return a direction at right angles to the first bond of atom i
     */
    private static double[] perpendicular(int[] nb, Molecule mol, int i, boolean flat) {
        MolAtom a = mol.getAtom(i);
        MolAtom b = mol.getAtom(nb[0]);
        double[] v = {b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ()};
        return flat ? new double[] {-v[1], v[0], 0} : cross(v, Math.abs(v[0]) < 0.9 * len(v) ? new double[] {1, 0, 0} : new double[] {0, 1, 0});
    }

    private static double[] cross(double[] u, double[] v) {
        return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    private static double len(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    private static double[] unit(double[] v) {
        double l = len(v);
        return l == 0 ? v : new double[] {v[0] / l, v[1] / l, v[2] / l};
    }
}
