// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

/**
 * A molecule: atoms, bonds between atom indices, a name, a dimension (0, 2 or 3) and named
 * properties. Structure work (file formats, hydrogens, 3D coordinates, charges) is handed on to
 * CDK through {@link #toAtomContainer()} and {@link #fromAtomContainer(IAtomContainer)}.
 */
public class Molecule {
    /** bond order of an aromatic bond, as in MDL files */
    public static final int AROMATIC = 4;

    private final List<MolAtom> atoms = new ArrayList<>();
    /** each entry is {atom index 1, atom index 2, order} */
    private final List<int[]> bonds = new ArrayList<>();
    private String name = null;
    private int dim = 0;
    private final MPropertyContainer props = new MPropertyContainer();

    public Molecule() {
    }

    /**
     * Sets the dimension the coordinates are meant in: 0 (none), 2 or 3.
     */
    public void setDim(int dim) {
        this.dim = dim;
    }
    public int getDim() {
        return dim;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getAtomCount() {
        return atoms.size();
    }
    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    /**
     * @return the index of the atom in this molecule, -1 if it is not here
     */
    public int indexOf(MolAtom a) {
        return atoms.indexOf(a);
    }

    /**
     * Appends an atom; the atom's parent becomes this molecule.
     */
    public void add(MolAtom a) {
        a.parent = this;
        atoms.add(a);
    }

    /**
     * Adds a bond between two atom indices.
     * @param order 1, 2, 3 or {@link #AROMATIC}
     */
    public void addBond(int atom1, int atom2, int order) {
        bonds.add(new int[] {atom1, atom2, order});
    }
    public int getBondCount() {
        return bonds.size();
    }
    /** @return the index of the first atom of bond b */
    public int getBondAtom1(int b) {
        return bonds.get(b)[0];
    }
    /** @return the index of the second atom of bond b */
    public int getBondAtom2(int b) {
        return bonds.get(b)[1];
    }
    /** Sets the order of bond b: 1, 2, 3 or {@link #AROMATIC}. */
    public void setBondOrder(int b, int order) {
        bonds.get(b)[2] = order;
    }
    /** @return the order of bond b: 1, 2, 3 or {@link #AROMATIC} */
    public int getBondOrder(int b) {
        return bonds.get(b)[2];
    }

    /**
     * @return the named properties of the molecule
     */
    public MPropertyContainer properties() {
        return props;
    }

    /**
     * Appends copies of the atoms and bonds of m to this molecule. The dimension becomes the
     * higher of the two.
     */
    public void fuse(Molecule m) {
        int offset = atoms.size();
        for (MolAtom a : m.atoms) {
            add(a.cloneAtom());
        }
        for (int[] b : m.bonds) {
            addBond(b[0] + offset, b[1] + offset, b[2]);
        }
        dim = Math.max(dim, m.dim);
    }

    /**
     * @return the connection table: entry i lists the indices of the neighbours of atom i
     */
    public int[][] getCtab() {
        int[] n = new int[atoms.size()];
        for (int[] b : bonds) {
            n[b[0]]++;
            n[b[1]]++;
        }
        int[][] ctab = new int[atoms.size()][];
        for (int i = 0; i < ctab.length; i++) {
            ctab[i] = new int[n[i]];
            n[i] = 0;
        }
        for (int[] b : bonds) {
            ctab[b[0]][n[b[0]]++] = b[1];
            ctab[b[1]][n[b[1]]++] = b[0];
        }
        return ctab;
    }

    /**
     * @return a deep copy with its own atoms, bonds and property table
     */
    @Override
    public Molecule clone() {
        Molecule m = new Molecule();
        m.fuse(this);
        m.name = name;
        m.dim = dim;
        m.props.putAll(props);
        return m;
    }

    /**
     * Builds a CDK container with the same atoms (same order), bonds, charges, implicit
     * hydrogen counts (unknown counts stay unset) and coordinates of the molecule's dimension.
     * Aromatic bonds are kekulized when that is possible.
     */
    public IAtomContainer toAtomContainer() {
        IAtomContainer ac = SilentChemObjectBuilder.getInstance().newAtomContainer();
        boolean aromatic = false;
        for (MolAtom a : atoms) {
            IAtom ia = ac.newAtom(a.getAtno());
            ia.setFormalCharge((int) a.getCharge());
            if (a.getImplicitHcount() >= 0) {
                ia.setImplicitHydrogenCount(a.getImplicitHcount());
            }
            if (dim == 3) {
                ia.setPoint3d(new Point3d(a.getX(), a.getY(), a.getZ()));
            } else if (dim == 2) {
                ia.setPoint2d(new Point2d(a.getX(), a.getY()));
            }
        }
        for (int[] b : bonds) {
            IBond.Order o = b[2] == 2 ? IBond.Order.DOUBLE : b[2] == 3 ? IBond.Order.TRIPLE
                    : b[2] == AROMATIC ? IBond.Order.UNSET : IBond.Order.SINGLE;
            IBond ib = ac.newBond(ac.getAtom(b[0]), ac.getAtom(b[1]), o);
            if (b[2] == AROMATIC) {
                ib.setIsAromatic(true);
                ib.getBegin().setIsAromatic(true);
                ib.getEnd().setIsAromatic(true);
                aromatic = true;
            }
        }
        if (aromatic) {
            try {
                Kekulization.kekulize(ac);
            } catch (CDKException e) {
                // no alternating form exists; the aromatic bonds count as single bonds
                for (IBond ib : ac.bonds()) {
                    if (ib.getOrder() == IBond.Order.UNSET) {
                        ib.setOrder(IBond.Order.SINGLE);
                    }
                }
            }
        }
        return ac;
    }

    /**
     * Builds a molecule from a CDK container: atoms in the same order, bonds, charges, implicit
     * hydrogen counts and coordinates. The dimension is 3 when the atoms have 3D points, 2 when
     * they have 2D points, else 0. The container's title becomes the name.
     */
    public static Molecule fromAtomContainer(IAtomContainer ac) {
        Molecule m = new Molecule();
        boolean has3d = ac.getAtomCount() > 0;
        boolean has2d = ac.getAtomCount() > 0;
        for (IAtom ia : ac.atoms()) {
            has3d &= ia.getPoint3d() != null;
            has2d &= ia.getPoint2d() != null;
        }
        m.dim = has3d ? 3 : has2d ? 2 : 0;
        for (IAtom ia : ac.atoms()) {
            Integer atno = ia.getAtomicNumber();
            MolAtom a = new MolAtom(atno == null ? 0 : atno);
            if (has3d) {
                Point3d p = ia.getPoint3d();
                a.setX(p.x);
                a.setY(p.y);
                a.setZ(p.z);
            } else if (has2d) {
                Point2d p = ia.getPoint2d();
                a.setX(p.x);
                a.setY(p.y);
            }
            if (ia.getFormalCharge() != null) {
                a.setCharge(ia.getFormalCharge());
            }
            if (ia.getImplicitHydrogenCount() != null) {
                a.setImplicitHcount(ia.getImplicitHydrogenCount());
            }
            m.add(a);
        }
        for (IBond ib : ac.bonds()) {
            int order = ib.getOrder() == null ? 1 : ib.getOrder().numeric();
            if (ib.isAromatic() && (ib.getOrder() == null || ib.getOrder() == IBond.Order.UNSET)) {
                order = AROMATIC;
            }
            m.addBond(ac.indexOf(ib.getBegin()), ac.indexOf(ib.getEnd()), Math.max(order, 1));
        }
        m.name = ac.getTitle();
        return m;
    }

    /**
     * Takes the 3D coordinates of the container's atoms (same order as this molecule's atoms).
     */
    public void setCoordinates(IAtomContainer ac) {
        for (int i = 0; i < atoms.size(); i++) {
            Point3d p = ac.getAtom(i).getPoint3d();
            MolAtom a = atoms.get(i);
            a.setX(p.x);
            a.setY(p.y);
            a.setZ(p.z);
        }
    }
}
