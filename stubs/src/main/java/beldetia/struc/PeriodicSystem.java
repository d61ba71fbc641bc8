// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.struc;

import org.openscience.cdk.config.Elements;

/**
 * Element data by atomic number, taken from CDK's element table.
 */
public class PeriodicSystem {

    /**
     * @return the covalent radius in Ångström, 0 when the table has none
     */
    public static double getCovalentRadius(int atno) {
        Double r = Elements.ofNumber(atno).covalentRadius();
        return r == null ? 0 : r;
    }

    /**
     * @return the English name of the element, such as "Carbon"
     */
    public static String getName(int atno) {
        return Elements.ofNumber(atno).name();
    }

    /**
     * @return the element symbol, such as "C"; "*" for an unknown element
     */
    public static String getSymbol(int atno) {
        String s = Elements.ofNumber(atno).symbol();
        return s.isEmpty() ? "*" : s;
    }

    /**
     * @param symbol element symbol in any case, such as "CL" or "Cl"
     * @return the atomic number, 0 when the symbol is not an element
     */
    public static int findAtomicNumber(String symbol) {
        if (symbol == null || symbol.isEmpty()) {
            return 0;
        }
        String s = symbol.substring(0, 1).toUpperCase() + symbol.substring(1).toLowerCase();
        return Elements.ofString(s).number();
    }

    /**
     * Tells whether two atoms this far apart count as bonded: closer than the sum of their
     * covalent radii plus a 0.45 Å tolerance. Two hydrogens are never bonded.
     */
    public static boolean isBondDistance(int atno1, int atno2, double distance) {
        if (atno1 == 1 && atno2 == 1) {
            return false;
        }
        double r1 = getCovalentRadius(atno1);
        double r2 = getCovalentRadius(atno2);
        if (r1 == 0 || r2 == 0) {
            return false;
        }
        return distance > 0.4 && distance < r1 + r2 + 0.45;
    }
}
