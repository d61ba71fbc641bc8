package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress indicator of the time consuming operations of the scene (bond detection, surface
 * computation, file reading): a message line above a progress bar.
 */
@Deprecated
public class JMSpaceProgressBar {

    private final JPanel progressPanel = new JPanel(new BorderLayout());
    private final JLabel messageLabel = new JLabel();
    /**
     * The range 0..100 lets setProgress pass a percentage straight through.
     */
    private final JProgressBar progress = new JProgressBar(0, 100);
    private final String idleText;

    /**
     * Creates the progress panel.
     *
     * @param graphicScene the scene whose operations are shown
     * @param message the first message
     * @param progressText the text shown on the bar while it is idle
     */
    public JMSpaceProgressBar(GraphicScene graphicScene, String message, String progressText) {
        // Kept so stop() can restore the idle text after setProgress has set the bar's string to
        // null.
        idleText = progressText;
        messageLabel.setText(message);
        progress.setString(progressText);
        progress.setStringPainted(true);
        progressPanel.add(messageLabel, BorderLayout.NORTH);
        progressPanel.add(progress, BorderLayout.SOUTH);
        // The panel sits below the tree in a vertical box; it keeps its own height and leaves
        // the rest to the tree.
        progressPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, progressPanel.getPreferredSize().height));
    }

    /**
     * @return the panel holding the message and the bar
     */
    public JPanel getProgressPanel() {
        return progressPanel;
    }

    /**
     * @param message the text shown above the bar
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        paintNow();
    }

    /**
     * Starts an operation: the bar runs without a known end until the first setProgress.
     */
    public void start() {
        progress.setValue(0);
        // The text is hidden while the bar runs without an end, since there is no percentage yet;
        // setProgress and stop paint it again.
        progress.setStringPainted(false);
        progress.setIndeterminate(true);
        paintNow();
    }

    /**
     * @param percent the finished part of the operation, 0..100
     */
    public void setProgress(int percent) {
        progress.setIndeterminate(false);
        // A null string shows the percentage.
        progress.setString(null);
        progress.setStringPainted(true);
        progress.setValue(percent);
        paintNow();
    }

    /**
     * Ends the operation: the bar shows its idle text and the message is cleared.
     */
    public void stop() {
        progress.setIndeterminate(false);
        progress.setValue(0);
        progress.setString(idleText);
        progress.setStringPainted(true);
        // A single space rather than an empty text keeps the label one line high, so the panel
        // still fits the height fixed in the constructor between operations.
        messageLabel.setText(" ");
        paintNow();
    }

    // Most operations run on the event thread and block it, so the panel is painted at once
    // instead of waiting for a repaint that would only come after the operation. Other threads
    // leave the painting to the event thread.
    private void paintNow() {
        // A panel that is not showing has nothing to paint.
        if (progressPanel.isShowing() && SwingUtilities.isEventDispatchThread()) {
            progressPanel.paintImmediately(0, 0, progressPanel.getWidth(), progressPanel.getHeight());
        }
    }
}
