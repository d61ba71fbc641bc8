// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

/**
 * MProgressMonitor.
 */
public interface MProgressMonitor {
    public boolean setProgressValue(int x);
    public void setMaximum(int v);
    public MProgressMonitor newInstance();
    public boolean isDialogVisible();
    public boolean isCanceled();
    public void initProgressMonitor(String note, int min, int max);
    public int getMaximum();
    public int getLevel();
    public MProgressMonitor getChild();
}
