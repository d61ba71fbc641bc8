package beldetia.marvin.space.gui;

import beldetia.common.util.MProgressMonitor;

/**
 * Shows the progress reported by the structure importers on a {@link JMSpaceProgressBar}.
 */
@Deprecated
public class JMSpaceProgressMonitor implements MProgressMonitor {

    /** may be null when the viewer has no progress bar; then progress is only counted */
    private final JMSpaceProgressBar progressBar;
    private final int level;
    /**
     * The range is 0..100 until initProgressMonitor sets the real one.
     */
    private int minimum = 0;
    private int maximum = 100;
    private JMSpaceProgressMonitor child = null;

    /**
     * @param progressBar the bar to show the progress on, or null
     */
    public JMSpaceProgressMonitor(JMSpaceProgressBar progressBar) {
        this(progressBar, 0);
    }

    private JMSpaceProgressMonitor(JMSpaceProgressBar progressBar, int level) {
        this.progressBar = progressBar;
        this.level = level;
    }

    @Override
    public void initProgressMonitor(String note, int min, int max) {
        minimum = min;
        maximum = max;
        if (progressBar != null) {
            progressBar.setMessage(note);
            progressBar.start();
        }
    }

    @Override
    public boolean setProgressValue(int x) {
        // Only the outermost monitor drives the bar; nested steps would make it jump back.
        if (progressBar != null && level == 0 && maximum > minimum) {
            // The long product keeps 100 * (x - minimum) from overflowing once x - minimum exceeds
            // 21,474,836. With minimum 0, maximum 200 and x 50 the bar shows 25. The guard above
            // skips empty and reversed ranges; an empty one would divide by zero.
            progressBar.setProgress((int) (100L * (x - minimum) / (maximum - minimum)));
        }
        return !isCanceled();
    }

    @Override
    public void setMaximum(int v) {
        // The message and the bar stay as they are; only later values are scaled against the new
        // maximum.
        maximum = v;
    }

    @Override
    public int getMaximum() {
        return maximum;
    }

    /**
     * Creates the monitor of a nested step; it reports to the same bar.
     */
    @Override
    public MProgressMonitor newInstance() {
        // Each call replaces the previous child, and getChild returns only the latest. Its level
        // above 0 keeps it from moving the bar.
        child = new JMSpaceProgressMonitor(progressBar, level + 1);
        return child;
    }

    @Override
    public MProgressMonitor getChild() {
        return child;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * The bar is part of the window, never a dialog of its own.
     */
    @Override
    public boolean isDialogVisible() {
        return false;
    }

    /**
     * The bar has no cancel button.
     */
    @Override
    public boolean isCanceled() {
        return false;
    }
}
