/*
 * Base dialog that hides itself when Escape is pressed and, when built from a JPanel, centres
 * itself on that panel the first time it is shown. Each constructor passes its arguments to
 * JDialog and then calls init, which binds Escape through handleEsc. The JPanel constructors look
 * up the enclosing Frame to use as the real window owner and keep the panel for positioning in
 * setVisible.
 */
package beldetia.marvin.space.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * MSpaceDialog provides a simple solution to use ESC key for cancel ability in dialogs.
 * 
 * @deprecated
 */
@Deprecated
public class MSpaceDialog extends JDialog {

	protected boolean mspaceInit = false;
	/**
	 * Set once the dialog has been centred on owner, so later show calls leave it wherever the
	 * user moved it.
	 */
	protected boolean positioned = false;
	/**
	 * Only the JPanel constructors set this; while it is null, setVisible does no positioning.
	 */
	protected JPanel owner = null;

	public MSpaceDialog() throws HeadlessException {
		super();
		if (!mspaceInit) {
			init();
		}
	}

    public MSpaceDialog(JPanel owner) throws HeadlessException {
        // A JDialog takes a window owner, so the Frame containing the panel is used; if the panel
        // is not inside a Frame the lookup yields null.
        super((Frame) SwingUtilities.getAncestorOfClass (
                Frame.class, owner));
        this.owner = owner;
        if (!mspaceInit) {
            init();
        }
    }
    
	public MSpaceDialog(Dialog owner) throws HeadlessException {
		super(owner);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Frame owner) throws HeadlessException {
		super(owner);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		if (!mspaceInit) {
			init();
		}
	}

    public MSpaceDialog(JPanel owner, String title, boolean modal) throws HeadlessException {
        super((Frame) SwingUtilities.getAncestorOfClass (
                Frame.class, owner), title, modal);
        this.owner = owner;
        if (!mspaceInit) {
            init();
        }
    }
    
	public MSpaceDialog(Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		if (!mspaceInit) {
			init();
		}
	}

	public MSpaceDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		if (!mspaceInit) {
			init();
		}
	}

	/*
	 * centers dialog on its owner and then shows
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b){
		// Centring happens only on the first call that shows the dialog; hiding calls and dialogs
		// without a panel owner skip it.
		if (!positioned && b && owner!=null) {
			// Done before super.setVisible so the dialog appears already in place.
			this.setLocationRelativeTo(owner);
			positioned = true;
		}
		super.setVisible(b);
	}
	
	protected void init() {
		handleEsc();
		mspaceInit = false;
	}
	
	protected void handleEsc() {
		JRootPane rootPane = this.getRootPane();
		// Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
		// whichever child of the dialog holds focus.
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		iMap.put(escape, "escape");
		final ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
                // Escape only hides the dialog and does not dispose it, so it can be shown again.
                MSpaceDialog.this.setVisible(false);
			}
		});
	}

}
