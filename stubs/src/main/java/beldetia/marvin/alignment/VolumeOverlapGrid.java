// Replacement for a part of the larger product that this repository does not hold:
// a plain stand-in that computes a plain rigid superposition and Gaussian atom volumes from the
// input coordinates. Only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.marvin.modules.mprop.VolumetricData;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlap of the Gaussian volumes of two molecules: for each pair of the same atom type, the
 * product of the two volumes of that type.
 */
public class VolumeOverlapGrid {
    private final AlignmentMolecule m1;
    private final AlignmentMolecule m2;
    private final List<int[]> pairs = new ArrayList<>();
    private float bin = 0.5f;
    private float scale = 1;
    private float margin = 3;

    public VolumeOverlapGrid(AlignmentMolecule m1, AlignmentMolecule m2) {
        this.m1 = m1;
        this.m2 = m2;
    }

    /** @param bin the grid spacing in Ångström */
    public void setBin(float bin) {
        this.bin = bin;
    }

    /** @param scale the factor of the atom radii */
    public void setScaleVis(float scale) {
        this.scale = scale;
    }

    /** @param margin the free space around the atoms in the grid, in Ångström */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    /**
     * Finds the type pairs: each type of the first molecule with the same type of the second.
     */
    public void update() {
        pairs.clear();
        for (int t1 : m1.getDifferentTypes()) {
            for (int t2 : m2.getDifferentTypes()) {
                if (m1.getNodeColor().isSameType(t1, t2)) {
                    pairs.add(new int[] {t1, t2});
                }
            }
        }
    }

    /**
     * @return the type pairs found by the last {@link #update()}
     */
    public TypePairIterator getIterator() {
        return new TypePairIterator(pairs);
    }

    /**
     * @return the product of the volume of type1 of the first molecule and that of type2 of the
     * second, on a grid around both molecules
     */
    public VolumetricData volData(int type1, int type2) {
        return AlignmentMolecule.grid(bin, scale, margin, new AlignmentMolecule[] {m1, m2}, type1, type2);
    }

    /**
     * Goes through the type pairs, each as {type of the first molecule, type of the second}.
     */
    public static class TypePairIterator {
        private final List<int[]> pairs;
        private int next = 0;

        TypePairIterator(List<int[]> pairs) {
            this.pairs = pairs;
        }

        public void reset() {
            next = 0;
        }

        public boolean hasNext() {
            return next < pairs.size();
        }

        public int[] next() {
            return pairs.get(next++);
        }
    }
}
