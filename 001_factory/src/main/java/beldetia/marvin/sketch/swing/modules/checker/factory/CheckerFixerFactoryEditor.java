package beldetia.marvin.sketch.swing.modules.checker.factory;

import beldetia.common.util.DotfileUtil;
import beldetia.marvin.uif.util.FormFactory;
import beldetia.structurechecker.factory.CheckerFixerFactory;
import beldetia.structurechecker.factory.CheckerFixerFactory.CheckerClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.ClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.FixerClassDescriptor;
import beldetia.structurechecker.factory.XMLReader;
import beldetia.structurechecker.factory.XMLWriter;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

/**
 * Editor for the list of external checker and fixer descriptors. It reports its outcome to its
 * owner through property change events and never closes itself. PROPERTY_KEY_RESULT carries true
 * for OK and false for Cancel, and PROPERTY_KEY_DISPLAY_PANEL carries a fresh descriptor to be
 * edited.
 */
class CheckerFixerFactoryEditor extends JPanel{
	public static final String PROPERTY_KEY_DISPLAY_PANEL = "panelChange";
	public static final String PROPERTY_KEY_RESULT = "result";
	
	// Visual panel to manage checker list
	private ListPanel<CheckerFixerFactory.CheckerClassDescriptor> checkerListPanel;
	// Visual panel to manage fixer list
	private ListPanel<CheckerFixerFactory.FixerClassDescriptor> fixerListPanel;
	// Tabbed pane holding the checker and fixer lists
	private final JTabbedPane mainPane;
	// Dialog to import and export xml data
	private JFileChooser xmlChooser;
	// Button bar shown at the bottom
	private JPanel buttonBar;
	// Action associated with cancel button
	private Action cancelAction;
	// Action associated with ok button
	private Action okAction;
	// Action associated with export configuration button
	private Action exportAction;
	// Action associated with import configuration button
	private Action importAction;
	// Name of the property bundle loaded from the configuration file
	private String bundlePath;
	
	protected CheckerFixerFactoryEditor(){
		super();
		setLayout(new BorderLayout());
		
		// adds tab panel elements containing the listviews of checkers and fixers that have to be edited
		mainPane = new JTabbedPane();
		mainPane.addTab("Checkers", getCheckerListPanel());
		mainPane.addTab("Fixers", getFixerListPanel());
		
		add(mainPane, BorderLayout.CENTER);
		
		add(getButtonBar(), BorderLayout.SOUTH);
		
		// loads config file if present
		File config = DotfileUtil.getDotFile("externalcheckersfixers.xml");
		try{
			if (config.exists()){
				load(DotfileUtil.open("externalcheckersfixers.xml"));
			} else {
				// falls back to the separate checker and fixer configs
				config = DotfileUtil.getDotFile("userdefinedcheckers.xml");
				if (config.exists()){
					load(DotfileUtil.open("userdefinedcheckers.xml"));
				}
				config = DotfileUtil.getDotFile("fixerfactoryconfig.xml");
				if (config.exists()){
					load(DotfileUtil.open("fixerfactoryconfig.xml"));
				}
			}
		} catch (IOException e){
			// config file found, but it cannot be read
		}
	}
	
	private JPanel getButtonBar(){
		if (buttonBar == null){
			buttonBar = new JPanel();
			CellConstraints cc = new CellConstraints();
			
			buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
			
			buttonBar.setLayout(new FormLayout(
	                new ColumnSpec[]{
	                		FormFactory.GLUE_COLSPEC,
	                		FormFactory.BUTTON_COLSPEC,
	                		FormFactory.RELATED_GAP_COLSPEC,
	                		FormFactory.BUTTON_COLSPEC,
	                		FormFactory.RELATED_GAP_COLSPEC,
	                		FormFactory.BUTTON_COLSPEC,
	                		FormFactory.RELATED_GAP_COLSPEC,
	                		FormFactory.BUTTON_COLSPEC,
	                },
	                RowSpec.decodeSpecs("pref")));
			
			buttonBar.add(new JButton(getImportAction()),cc.xy(2, 1));
			buttonBar.add(new JButton(getExportAction()),cc.xy(4, 1));
			buttonBar.add(new JButton(getOkAction()),cc.xy(6, 1));
			buttonBar.add(new JButton(getCancelAction()),cc.xy(8, 1));
		}
		return buttonBar;
	}
	
	private Action getCancelAction(){
		if (cancelAction == null){
			cancelAction = new AbstractAction("Cancel") {

				@Override
				public void actionPerformed(ActionEvent e) {
					// fires an event that will close the panel
					CheckerFixerFactoryEditor.this.firePropertyChange(PROPERTY_KEY_RESULT, true, false);
				}
			};
		}
		return cancelAction;
	}
	
	private Action getOkAction(){
		if (okAction == null){
			okAction = new AbstractAction("OK") {

				@Override
				public void actionPerformed(ActionEvent e) {
					// fires an event that will close the panel
					CheckerFixerFactoryEditor.this.firePropertyChange(PROPERTY_KEY_RESULT, false, true);
				}
			};
		}
		return okAction;
	}
	
	private Action getImportAction(){
		if (importAction == null){
			importAction = new AbstractAction("Import") {

				@Override
				public void actionPerformed(ActionEvent event) {
					getXMLChooser().setDialogTitle("Import configuration");
					if (getXMLChooser().showOpenDialog(CheckerFixerFactoryEditor.this) == JFileChooser.APPROVE_OPTION){
						try{
							// The file is opened before the lists are cleared, so a file that
							// cannot be opened keeps both lists.
							FileInputStream in = new FileInputStream(getXMLChooser().getSelectedFile());
							clearItems();
							load(in);
						} catch (FileNotFoundException e){
							// file cannot be opened
							JOptionPane.showMessageDialog(CheckerFixerFactoryEditor.this, "File can not be opened", "IO Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			};
			importAction.putValue(Action.SHORT_DESCRIPTION, "Imports the external configuration from the selected location.");
		}
		return importAction;
	}
	
	private Action getExportAction(){
		if (exportAction == null){
			exportAction = new AbstractAction("Export") {
				
				@Override
				public void actionPerformed(ActionEvent e){
					getXMLChooser().setDialogTitle("Export configuration");
					if (getXMLChooser().showSaveDialog(CheckerFixerFactoryEditor.this) == JFileChooser.APPROVE_OPTION){
						try {
							File file = getXMLChooser().getSelectedFile();
							// A name without the .xml suffix gets it appended, for example "cfg"
							// becomes "cfg.xml", which keeps the file visible through the
							// chooser's filter.
							if (!file.getAbsolutePath().endsWith(".xml")){
								file = new File(file.getAbsolutePath() + ".xml");
							}
							
							if (!file.exists()){
								file.createNewFile();
							}
							// An existing file is overwritten without asking.
							try (OutputStream out = new FileOutputStream(file)){
								save(out);
							}
						} catch (FileNotFoundException e1){
							JOptionPane.showMessageDialog(CheckerFixerFactoryEditor.this, "File does not exist.", "IO Error", JOptionPane.ERROR_MESSAGE);
						} catch (IOException e1){
							JOptionPane.showMessageDialog(CheckerFixerFactoryEditor.this, "File can not be saved.", "IO Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			};
			exportAction.putValue(Action.SHORT_DESCRIPTION, "Exports the external configuration to the selected location.");
		}
		return exportAction;
	}
	
	protected void load(InputStream stream){
		load(stream, false);
	}
	
	/**
	 * Reads checkers, fixers and the bundle path from the stream, then adds each descriptor. The
	 * bundlePath from the last load replaces any earlier one and is written back on save. Classes
	 * that cannot be loaded are skipped and listed together in one dialog, so a single bad entry
	 * does not stop the rest.
	 */
	protected void load(InputStream stream, boolean canOverride){
		XMLReader reader = new XMLReader();
		List<CheckerClassDescriptor> checkers = new ArrayList<CheckerClassDescriptor>();
		List<FixerClassDescriptor> fixers = new ArrayList<FixerClassDescriptor>();
		Properties properties = new Properties();
		// The properties read here are discarded, so only the bundle path survives from this part
		// of the file.
		bundlePath = reader.read(stream, checkers, fixers, properties);
		
		List<String> invalidClasses = new ArrayList<>();
		
		for (CheckerClassDescriptor checker: checkers){
			String invalidClass = addChecker(checker, canOverride);
			if (invalidClass != null){
				invalidClasses.add(invalidClass);
			}
		}
		
		for (FixerClassDescriptor fixer: fixers){
			String invalidClass = addFixer(fixer, canOverride);
			if (invalidClass != null){
				invalidClasses.add(invalidClass);
			}
		}
		
		if (!invalidClasses.isEmpty()){
			StringBuilder builder = new StringBuilder();
			builder.append("<html>");
			builder.append("The following classes can not be loaded:");
			builder.append("<ul>");
			for (String className : invalidClasses) {
				builder.append("<li>");
				builder.append(className);
				builder.append("</li>");
			}
			builder.append("</ul>");
			builder.append("</html>");
			
			JOptionPane.showMessageDialog(this, builder.toString(), "Class load error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void clearItems(){
		getCheckerListPanel().clearItems();
		getFixerListPanel().clearItems();
	}
	
	protected void save(OutputStream out){
		XMLWriter writer = new XMLWriter();
		writer.write(getCheckerListPanel().getValues(), getFixerListPanel().getValues(), bundlePath, out);
	}
	
	private ListPanel<CheckerFixerFactory.CheckerClassDescriptor> getCheckerListPanel(){
		if(checkerListPanel == null){
			checkerListPanel = new ListPanel.Checker();
			// Add requests from the inner list are re-fired under the same key, so the owning
			// panel can switch to the matching descriptor editor.
			checkerListPanel.addPropertyChangeListener(PROPERTY_KEY_DISPLAY_PANEL, evt -> {
				firePropertyChange(PROPERTY_KEY_DISPLAY_PANEL, evt.getOldValue(), evt.getNewValue());
			});
		}
		return checkerListPanel;
	}
	
	private ListPanel<CheckerFixerFactory.FixerClassDescriptor> getFixerListPanel(){
		if(fixerListPanel == null){
			fixerListPanel = new ListPanel.Fixer();
			fixerListPanel.addPropertyChangeListener(PROPERTY_KEY_DISPLAY_PANEL, evt -> {
				firePropertyChange(PROPERTY_KEY_DISPLAY_PANEL, evt.getOldValue(), evt.getNewValue());
			});
		}
		return fixerListPanel;
	}
	
	private JFileChooser getXMLChooser(){
		if (xmlChooser == null){
			xmlChooser = new JFileChooser();
			xmlChooser.setFileFilter(new FileFilter() {
				
				@Override
				public String getDescription() {
					return "Factory configuration files (*.xml)";
				}
				
				@Override
				public boolean accept(File f) {
					if (f.isDirectory()) {
			            return true;
			        }

			        String filename = f.getName();
			        return filename.endsWith(".xml");
				}
			});
		}
		return xmlChooser;
	}
	
	/**
	 * Adds the given descriptor to the checker list.
	 * If a checker with the same id exists, then it overrides it if {@code canOverride} is {@code true}
	 * @param value the {@code CheckerClassDescriptor} to add
	 * @param canOverride {@code true} if the value with same id can be overridden
	 * @return the class name if it can not be loaded, else {@code null}
	 */
	protected String addChecker(CheckerFixerFactory.CheckerClassDescriptor value, boolean canOverride){
		return getCheckerListPanel().add(value, canOverride);
	}
	
	/**
	 * Adds the given descriptor to the fixer list.
	 * If a fixer with the same id exists, then it overrides it if {@code canOverride} is {@code true}
	 * @param value the {@code FixerClassDescriptor} to add
	 * @param canOverride {@code true} if the value with same id can be overridden
	 * @return the class name if it can not be loaded, else {@code null}
	 */
	protected String addFixer(CheckerFixerFactory.FixerClassDescriptor value, boolean canOverride){
		return getFixerListPanel().add(value, canOverride);
	}
	
	/**
	 * Panel showing descriptors sorted by ID, with add and remove buttons. Each ID appears at most
	 * once because add replaces or ignores duplicates.
	 */
	private static abstract class ListPanel<T extends ClassDescriptor> extends JPanel{
		// List of values managed by this panel
		private final List<T> values = new ArrayList<>();
		// Button to add values to the list
		private JButton addButton;
		// Button to remove values from the list
		private JButton removeButton;
		// Container for the add and remove buttons
		private JPanel buttonPanel;
		// List view of the values in the list
		private JList listView;
		// Image of the add icon
		private static Image addImage;
		// Image of the remove icon
		private static Image removeImage;
		
		// reads images from resources
		static {
			// If an icon fails to load, its image stays null and the button is created with that
			// icon.
			try{
				addImage = ImageIO.read(ListPanel.class.getResourceAsStream("/com/beldetia/icons/common/add16.png"));
				removeImage = ImageIO.read(ListPanel.class.getResourceAsStream("/com/beldetia/icons/common/remove16.png"));
			} catch (IOException e){
				// images are not loaded
			}
		}
		
		protected ListPanel(){
			super();
			setLayout(new BorderLayout());
			
			add(new JScrollPane(getListView(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
			
			add(getButtonPanel(), BorderLayout.EAST);
			
			updateModel();
		}
		
		// refreshes the listview
		private void updateModel(){
			DefaultListModel model = new DefaultListModel();
			// value is sorted by id alphabetically
			Collections.sort(values, (o1, o2) -> {
				return o1.getID().compareTo(o2.getID());
			});
			for (T value : values) {
				model.addElement(value);
			}
			getListView().setModel(model);
			getListView().repaint();
		}
		
		private JList getListView(){
			if (listView == null){
				listView = new JList();
				listView.setCellRenderer(new ClassCellRenderer());
				listView.addListSelectionListener(e -> {
					getRemoveButton().setEnabled(listView.getSelectedValue() != null);
				});
			}
			return listView;
		}
		
		private JPanel getButtonPanel(){
			if (buttonPanel == null){
				buttonPanel = new JPanel();
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
				buttonPanel.add(getAddButton());
				buttonPanel.add(Box.createVerticalStrut(4));
				buttonPanel.add(getRemoveButton());
			}
			return buttonPanel;
		}
		
		private JButton getAddButton(){
			if (addButton == null){
				addButton = new JButton(new ImageIcon(addImage));
				// Makes the button square by using its preferred height as its width too.
				addButton.setPreferredSize(new Dimension((int)addButton.getPreferredSize().getHeight(),(int)addButton.getPreferredSize().getHeight()));
				addButton.addActionListener(event -> {
					// Old value null and a new blank descriptor always differ, so the event is
					// always delivered.
					firePropertyChange(PROPERTY_KEY_DISPLAY_PANEL, null, createNew());
				});
			}
			return addButton;
		}
		
		private JButton getRemoveButton(){
			if (removeButton == null){
				removeButton = new JButton(new ImageIcon(removeImage));
				removeButton.setPreferredSize(new Dimension((int)removeButton.getPreferredSize().getHeight(),(int)removeButton.getPreferredSize().getHeight()));
				removeButton.addActionListener(event -> {
					for(Object entry : getListView().getSelectedValuesList()){
						remove((T) entry);
					}
				});
				removeButton.setEnabled(false);
			}
			return removeButton;
		}
		
		private void remove(T value){
			values.remove(value);
			updateModel();
		}
		
		public void clearItems(){
			values.clear();
			updateModel();
		}
		
		/**
		 * Returns the class name when the class cannot be loaded, otherwise null. A duplicate ID
		 * is replaced only when canOverride is true and the user confirms. Otherwise the existing
		 * entry stays and the new one is dropped silently, still returning null. Loading from a
		 * file passes false, so the first entry with a given ID wins.
		 */
		private String add(T value, boolean canOverride){
			// first a check is made if the associated class is loaded or not, and cancels the adding operation if
			// the class "does not exist"
			if (!exists(value)){
				return value.getClassName();
			}
			
			T equal = null;
			// iterates the descriptors and searches for a value with the same id as the new one
			for (T element : values) {
				if (element.getID().equals(value.getID())){
					equal = element;
					break;
				}
			}
			
			if (equal != null){
				// a value with the same id exists, so it is replaced by the new one if the user confirms
				if (canOverride){
					int result = JOptionPane.showConfirmDialog(this, "Descriptor with the provided ID alredy exists! Do you want to override?", "Descriptor already exists", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (result == JOptionPane.YES_OPTION){
						values.remove(equal);
						values.add(value);
					}
				}
			} else {
				values.add(value);
			}
			updateModel();
			
			return null;
		}
		
		protected List<T> getValues(){
			// returns a new cloned list, so that the original can not be modified
			return new ArrayList<T>(values);
		}
		
		protected abstract T createNew();
		
		/**
		 * Checks if the given {@code ClassDescriptor} is valid or not.
		 *
		 * @param value the {@code ClassDescriptor} to check
		 * @return {@code true} if the {@code ClassDescriptor} is valid, {@code false} otherwise
		 */
		protected boolean exists(T value){
			// it is checked if the class can be loaded, if yes, the descriptor is valid, else it is invalid
			URL url = null;
			
			// The jar value is tried as a URL first, then as a local file path, for example
			// "lib/x.jar" becomes a file: URL. Any exception or NoClassDefFoundError counts as
			// invalid.
			try{
				try{
					url = new URL(value.getJar());
				} catch (MalformedURLException ex){
					url = new File(value.getJar()).toURI().toURL();
				}
				// The class is initialized here, so its static initializers run each time a
				// descriptor is checked; the loader is closed after the check.
				try (URLClassLoader loader = new URLClassLoader(new URL[]{url}, getClass().getClassLoader())) {
					Class.forName(value.getClassName(), true, loader);
					return true;
				}
			} catch (Exception | NoClassDefFoundError e){
				// if none of the above works, we assume that the class is invalid
				return false;
			}
		}
		
		protected static class Checker extends ListPanel<CheckerClassDescriptor>{
			@Override
			protected CheckerClassDescriptor createNew(){
				return new CheckerClassDescriptor();
			}
		}
		
		protected static class Fixer extends ListPanel<FixerClassDescriptor>{
			@Override
			protected FixerClassDescriptor createNew(){
				return new FixerClassDescriptor();
			}
		}
	}
}
