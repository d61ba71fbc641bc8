// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.util;

/**
 * ParentPanelIface.
 */
public interface ParentPanelIface {
    public String getProgName();
    public String getVersion();
}
