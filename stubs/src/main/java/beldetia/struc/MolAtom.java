// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

/**
 * An atom of a {@link Molecule}: element, coordinates (Ångström), formal charge, labels.
 */
public class MolAtom {
    private int atno;
    private double x;
    private double y;
    private double z;
    private int charge = 0;
    /** -1 while unknown; then Hydrogenize works it out from the valence */
    private int implicitHcount = -1;
    private String aliasstr = null;
    private String extraLabel = null;
    Molecule parent = null;

    /**
     * Creates an atom at the origin.
     * @param atno atomic number (0 for an unknown element)
     */
    public MolAtom(int atno) {
        this.atno = atno;
    }

    /**
     * Creates an atom at the given place.
     * @param atno atomic number
     */
    public MolAtom(int atno, double x, double y, double z) {
        this.atno = atno;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a copy without parent.
     */
    public MolAtom cloneAtom() {
        MolAtom a = new MolAtom(atno, x, y, z);
        a.charge = charge;
        a.implicitHcount = implicitHcount;
        a.aliasstr = aliasstr;
        a.extraLabel = extraLabel;
        return a;
    }

    public double getX() {
        return x;
    }
    public double getY() {
        return y;
    }
    public double getZ() {
        return z;
    }
    public int getAtno() {
        return atno;
    }

    /**
     * @return the molecule holding this atom, or null
     */
    public Molecule getParent() {
        return parent;
    }
    public void setX(double x) {
        this.x = x;
    }
    public void setY(double y) {
        this.y = y;
    }
    public void setZ(double z) {
        this.z = z;
    }

    /**
     * @return the alias shown instead of the element symbol, or null
     */
    public String getAliasstr() {
        return aliasstr;
    }
    public void setAliasstr(String s) {
        aliasstr = s;
    }

    /**
     * @return the element symbol
     */
    public String getSymbol() {
        return PeriodicSystem.getSymbol(atno);
    }

    /**
     * @return the label shown after the symbol, or null
     */
    public String getExtraLabel() {
        return extraLabel;
    }
    public void setExtraLabel(String s) {
        extraLabel = s;
    }

    /**
     * @return the formal charge
     */
    public float getCharge() {
        return charge;
    }
    public void setCharge(int charge) {
        this.charge = charge;
    }

    /**
     * @return the number of implicit hydrogens, or -1 when not known
     */
    public int getImplicitHcount() {
        return implicitHcount;
    }
    public void setImplicitHcount(int n) {
        implicitHcount = n;
    }
}
