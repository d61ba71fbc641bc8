package beldetia.marvin.sketch.swing.modules.checker.factory;

import beldetia.marvin.uif.util.FormFactory;
import beldetia.structurechecker.factory.CheckerFixerFactory.CheckerClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.ClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.FixerClassDescriptor;

import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Editor of one external class descriptor: its ID, the name of the class and the jar holding the
 * class, given as a URL or a file path. Like CheckerFixerFactoryEditor it never closes itself:
 * PROPERTY_KEY_RESULT carries true for OK and false for Cancel, and on OK the owner reads the edited
 * descriptor with getValue.
 */
public abstract class Editor<T extends ClassDescriptor> extends JPanel{
	/**
	 * The old and new values always differ (false to true on OK, true to false on Cancel), because
	 * firePropertyChange drops an event whose old and new values are equal and non-null.
	 */
	public static final String PROPERTY_KEY_RESULT = "result";
	
	// Field holding the ID of the descriptor
	private JTextField idField;
	// Field holding the class name of the descriptor
	private JTextField classNameField;
	// Field holding the jar URL or path of the descriptor
	private JTextField jarField;
	// Dialog to choose the jar file
	private JFileChooser jarChooser;
	// Button bar shown at the bottom
	private JPanel buttonBar;
	// Action associated with ok button
	private Action okAction;
	// Action associated with cancel button
	private Action cancelAction;
	// Action associated with the button choosing the jar file
	private Action browseAction;
	
	/**
	 * Creates the editor with empty fields.
	 * @param title the title shown around the fields
	 */
	protected Editor(String title){
		super();
		setLayout(new BorderLayout());
		
		JPanel fieldPanel = new JPanel(new FormLayout(
				"right:pref, 4dlu, fill:pref:grow, 4dlu, pref",
				"pref, 4dlu, pref, 4dlu, pref"));
		fieldPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), Paddings.DLU4));
		CellConstraints cc = new CellConstraints();
		fieldPanel.add(new JLabel("ID:"), cc.xy(1, 1));
		// ID and class name span columns 3 to 5; in the jar row, column 5 holds the browse button
		// instead.
		fieldPanel.add(getIdField(), cc.xyw(3, 1, 3));
		fieldPanel.add(new JLabel("Class name:"), cc.xy(1, 3));
		fieldPanel.add(getClassNameField(), cc.xyw(3, 3, 3));
		fieldPanel.add(new JLabel("Jar file or URL:"), cc.xy(1, 5));
		fieldPanel.add(getJarField(), cc.xy(3, 5));
		fieldPanel.add(new JButton(getBrowseAction()), cc.xy(5, 5));
		
		// the fields keep their preferred height, the free space stays below them
		add(fieldPanel, BorderLayout.NORTH);
		add(getButtonBar(), BorderLayout.SOUTH);
		
		// The fields start empty, so OK starts disabled until setValue or typing fills the ID and
		// class name.
		updateOkAction();
	}
	
	private JTextField getIdField(){
		if (idField == null){
			idField = new JTextField();
			idField.getDocument().addDocumentListener(new FieldListener());
		}
		return idField;
	}
	
	private JTextField getClassNameField(){
		if (classNameField == null){
			classNameField = new JTextField();
			classNameField.setToolTipText("Fully qualified name of the class, for example com.example.MyChecker");
			classNameField.getDocument().addDocumentListener(new FieldListener());
		}
		return classNameField;
	}
	
	private JTextField getJarField(){
		if (jarField == null){
			jarField = new JTextField();
			// The jar field gets no FieldListener, because an empty jar is allowed and never
			// changes whether OK is enabled.
			jarField.setToolTipText("Jar file or URL holding the class; empty if the class is on the class path");
		}
		return jarField;
	}
	
	private JPanel getButtonBar(){
		if (buttonBar == null){
			buttonBar = new JPanel();
			CellConstraints cc = new CellConstraints();
			
			buttonBar.setBorder(Paddings.BUTTON_BAR_PAD);
			
			buttonBar.setLayout(new FormLayout(
					new ColumnSpec[]{
							FormFactory.GLUE_COLSPEC,
							FormFactory.BUTTON_COLSPEC,
							FormFactory.RELATED_GAP_COLSPEC,
							FormFactory.BUTTON_COLSPEC,
					},
					RowSpec.decodeSpecs("pref")));
			
			buttonBar.add(new JButton(getOkAction()), cc.xy(2, 1));
			buttonBar.add(new JButton(getCancelAction()), cc.xy(4, 1));
		}
		return buttonBar;
	}
	
	private Action getOkAction(){
		if (okAction == null){
			okAction = new AbstractAction("OK") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// the owner reads the value and closes the editor
					Editor.this.firePropertyChange(PROPERTY_KEY_RESULT, false, true);
				}
			};
		}
		return okAction;
	}
	
	private Action getCancelAction(){
		if (cancelAction == null){
			cancelAction = new AbstractAction("Cancel") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// the owner closes the editor
					Editor.this.firePropertyChange(PROPERTY_KEY_RESULT, true, false);
				}
			};
		}
		return cancelAction;
	}
	
	private Action getBrowseAction(){
		if (browseAction == null){
			browseAction = new AbstractAction("...") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancelling the chooser leaves the jar field as it was.
					if (getJarChooser().showOpenDialog(Editor.this) == JFileChooser.APPROVE_OPTION){
						getJarField().setText(getJarChooser().getSelectedFile().getAbsolutePath());
					}
				}
			};
			browseAction.putValue(Action.SHORT_DESCRIPTION, "Chooses the jar file holding the class.");
		}
		return browseAction;
	}
	
	private JFileChooser getJarChooser(){
		if (jarChooser == null){
			jarChooser = new JFileChooser();
			jarChooser.setDialogTitle("Choose jar file");
			jarChooser.setFileFilter(new FileNameExtensionFilter("Java archives (*.jar)", "jar"));
		}
		// starts in the folder of the jar named in the field, if any
		File current = new File(getJarField().getText().trim());
		if (current.getParentFile() != null && current.getParentFile().isDirectory()){
			jarChooser.setCurrentDirectory(current.getParentFile());
		}
		return jarChooser;
	}
	
	// OK is enabled only while an ID and a class name are given, as the list sorts by ID and loads
	// the class by name
	private void updateOkAction(){
		// Text made only of blanks counts as empty, matching the trimmed values getValue returns.
		getOkAction().setEnabled(!getIdField().getText().trim().isEmpty() && !getClassNameField().getText().trim().isEmpty());
	}
	
	/**
	 * Shows the given descriptor in the fields.
	 * @param value the descriptor to edit
	 */
	public void setValue(T value){
		// setText fires document events, so OK is enabled or disabled again to match the new
		// values.
		getIdField().setText(value.getID());
		getClassNameField().setText(value.getClassName());
		getJarField().setText(value.getJar());
	}
	
	/**
	 * Returns a new descriptor holding the values of the fields, without surrounding blanks.
	 * @return the edited descriptor
	 */
	public T getValue(){
		// Each call builds a new descriptor; the one passed to setValue is never changed.
		T value = createNew();
		value.setID(getIdField().getText().trim());
		value.setClassName(getClassNameField().getText().trim());
		value.setJar(getJarField().getText().trim());
		return value;
	}
	
	/**
	 * Returns a new, empty descriptor of the edited kind; getValue calls it once per call.
	 */
	protected abstract T createNew();
	
	// updates the ok action whenever a required field changes
	private class FieldListener implements DocumentListener{
		@Override
		public void insertUpdate(DocumentEvent e) {
			updateOkAction();
		}
		
		@Override
		public void removeUpdate(DocumentEvent e) {
			updateOkAction();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			updateOkAction();
		}
	}
	
	/**
	 * Editor of a checker descriptor.
	 */
	public static class Checker extends Editor<CheckerClassDescriptor>{
		/**
		 * Creates the editor with empty fields.
		 */
		public Checker(){
			super("Checker");
		}
		
		@Override
		protected CheckerClassDescriptor createNew(){
			return new CheckerClassDescriptor();
		}
	}
	
	/**
	 * Editor of a fixer descriptor.
	 */
	public static class Fixer extends Editor<FixerClassDescriptor>{
		/**
		 * Creates the editor with empty fields.
		 */
		public Fixer(){
			super("Fixer");
		}
		
		@Override
		protected FixerClassDescriptor createNew(){
			return new FixerClassDescriptor();
		}
	}
}
