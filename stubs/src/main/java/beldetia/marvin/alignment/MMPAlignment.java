// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.license.LicenseException;
import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.struc.Molecule;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Alignment of one molecule on a reference: the rigid superposition of {@link Alignment}, by
 * extended atom types.
 */
public class MMPAlignment {
    private final Molecule reference;
    private final Molecule molecule;
    private volatile boolean cancelled = false;

    /**
     * @param reference the molecule that stays where it is
     * @param molecule the molecule that is moved onto the reference
     */
    public MMPAlignment(Molecule reference, Molecule molecule) {
        this.reference = reference;
        this.molecule = molecule;
    }

    /**
     * Prepares a molecule for alignment: a copy of its largest fragment without atom aliases.
     * @param licensed whether the licensed preprocessing is asked for
     * @throws LicenseException when licensed, as no licence is ever installed
     */
    public static Molecule preprocess(Molecule m, boolean licensed) throws LicenseException {
        if (licensed) {
            throw new LicenseException("The licensed preprocessing of the alignment needs a licence.");
        }
        Molecule ret = keepLargestFragment(m);
        removeAtomAliases(ret);
        return ret;
    }

    /**
     * Moves the second molecule, in place, onto the reference.
     * @throws AlignmentException when cancelled before
     */
    public MMPAlignmentResult calculate() throws AlignmentException {
        if (cancelled) {
            throw new AlignmentException("The alignment was cancelled.");
        }
        AlignmentMoleculeFactory f = new AlignmentMoleculeFactory();
        f.setColor(ColoringScheme.EXTENDED_ATOMTYPES);
        f.generate(1, molecule, false, true).superposeOn(f.generate(0, reference, false, false));
        return new MMPAlignmentResult(reference, molecule);
    }

    /**
     * Clears the alias of every atom, so each shows its element symbol.
     */
    public static void removeAtomAliases(Molecule m) {
        for (int i = 0; i < m.getAtomCount(); i++) {
            m.getAtom(i).setAliasstr(null);
        }
    }

    /**
     * @return a new molecule holding copies of the atoms and bonds of the fragment with the most
     * atoms, with the name and dimension of the molecule
     */
    public static Molecule keepLargestFragment(Molecule m) {
        int[][] ctab = m.getCtab();
        int[] fragment = new int[ctab.length];
        Arrays.fill(fragment, -1);
        int largest = 0;
        int largestSize = 0;
        for (int start = 0; start < ctab.length; start++) {
            if (fragment[start] >= 0) {
                continue;
            }
            int size = 0;
            Deque<Integer> todo = new ArrayDeque<>();
            todo.push(start);
            fragment[start] = start;
            while (!todo.isEmpty()) {
                size++;
                for (int n : ctab[todo.pop()]) {
                    if (fragment[n] < 0) {
                        fragment[n] = start;
                        todo.push(n);
                    }
                }
            }
            if (size > largestSize) {
                largest = start;
                largestSize = size;
            }
        }
        Molecule ret = new Molecule();
        int[] index = new int[ctab.length];
        for (int i = 0; i < ctab.length; i++) {
            if (fragment[i] == largest) {
                index[i] = ret.getAtomCount();
                ret.add(m.getAtom(i).cloneAtom());
            }
        }
        for (int b = 0; b < m.getBondCount(); b++) {
            if (fragment[m.getBondAtom1(b)] == largest) {
                ret.addBond(index[m.getBondAtom1(b)], index[m.getBondAtom2(b)], m.getBondOrder(b));
            }
        }
        ret.setName(m.getName());
        ret.setDim(m.getDim());
        return ret;
    }

    /**
     * Stops an alignment that has not started yet.
     */
    public void cancel() {
        cancelled = true;
    }
}
