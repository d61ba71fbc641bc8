package beldetia.marvin.sketch.swing.modules.checker.factory;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows CheckerFixerFactoryPanel in a frame, as a host program would embed it, and prints each
 * result the panel fires: true after OK, false after Cancel.
 */
public class CheckerFixerFactoryExample{
	
	/**
	 * Opens the frame.
	 * @param args not used
	 */
	public static void main(String[] args){
		// Swing components must be built on the event dispatch thread, so the whole frame is
		// created inside invokeLater rather than on the main thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("External checkers and fixers");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			
			CheckerFixerFactoryPanel panel = new CheckerFixerFactoryPanel();
			panel.addPropertyChangeListener(CheckerFixerFactoryPanel.PROPERTY_KEY_RESULT, event -> {
				// a host would close the panel here; the example stays open to be tried again
				System.out.println(CheckerFixerFactoryPanel.PROPERTY_KEY_RESULT + ": " + event.getNewValue());
			});
			
			frame.add(panel);
			// Packing comes first so that setLocationRelativeTo(null) centres the frame on the
			// screen at its final size.
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
