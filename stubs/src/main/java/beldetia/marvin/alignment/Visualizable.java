// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.alignment;

import beldetia.marvin.modules.mprop.VolumetricData;

/**
 * Gives the Gaussian volume of each atom type of a molecule on a grid, for drawing as surfaces.
 */
public interface Visualizable {
    /** @param bin the grid spacing in Ångström */
    public void setBin(float bin);

    /** @param scale the factor of the atom radii */
    public void setScaleVis(float scale);

    /** @param margin the free space around the atoms in the grid, in Ångström */
    public void setMargin(float margin);

    /** @return the type codes of the atoms, each once */
    public int[] getDifferentTypes();

    /** @return the Gaussian volume of the atoms of the type */
    public VolumetricData volData(int type);
}
