package beldetia.marvin.sketch.swing.modules.checker.factory;

import beldetia.checkers.StructureCheckerFactory;
import beldetia.common.util.DotfileUtil;
import beldetia.fixers.StructureFixerFactory;
import beldetia.marvin.sketch.swing.modules.checker.CheckerEditorInstanceProvider;
import beldetia.structurechecker.factory.CheckerFixerFactory;
import beldetia.structurechecker.factory.CheckerFixerFactory.CheckerClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.FixerClassDescriptor;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Card layout switching between the factory list and the checker and fixer descriptor editors. It
 * re-fires the editor's result under PROPERTY_KEY_RESULT.
 */
public class CheckerFixerFactoryPanel extends JPanel{
	// Property key fired when the factory editor is closed with a result
	public static final String PROPERTY_KEY_RESULT = "resultCreated";
	// String to use when viewing the checker descriptor panel
	private static final String CHECKER_PANEL = "checker";
	// String to use when viewing the fixer descriptor panel
	private static final String FIXER_PANEL = "fixer";
	// String to use when viewing the factory panel
	private static final String FACTORY_PANEL = "factory";
	// The panel containing the factory list editor
	private CheckerFixerFactoryEditor factoryPanel;
	// The panel containing the checker list editor
	private Editor.Checker checkerEditor;
	// The panel containing the fixer list editor
	private Editor.Fixer fixerEditor;
	
	/**
	 * Creates a new instance of this panel.
	 */
	public CheckerFixerFactoryPanel() {
		super();
		
		setLayout(new CardLayout());
		
		add(getFactoryPanel(), FACTORY_PANEL);
		add(getCheckerPanel(), CHECKER_PANEL);
		add(getFixerPanel(), FIXER_PANEL);
		
		setPreferredSize(new Dimension(500, 250));
	}
	
	private CheckerFixerFactoryEditor getFactoryPanel(){
		if (factoryPanel == null){
			factoryPanel = new CheckerFixerFactoryEditor();
			factoryPanel.addPropertyChangeListener(event -> {
				if (CheckerFixerFactoryEditor.PROPERTY_KEY_RESULT.equals(event.getPropertyName())){
					// if OK is pressed, the config file is saved as a dot file
					if ((boolean)event.getNewValue()){
						File config = DotfileUtil.getDotFile("externalcheckersfixers.xml");
						OutputStream outputStream = null;
						try {
							outputStream = new FileOutputStream(config);
							saveConfiguration(outputStream);
						} catch (IOException exception) {
							JOptionPane.showMessageDialog(this, "Sketch checker configuration could not be saved!", "Write error!", JOptionPane.ERROR_MESSAGE);
						} finally {
							try {
								// makes sure that the stream is closed
								if (outputStream != null){
									outputStream.close();
								}
							} catch (IOException e) {
								// ignored
							}
						}
						
						// the instances containing the loaded checkers and fixers are reloaded
						CheckerFixerFactory.reloadDefaultInstance();
						StructureCheckerFactory.reloadDefaultMap();
						StructureFixerFactory.reloadDefaults();
						// flushes the cached checker editors
						CheckerEditorInstanceProvider.clearCache();
					}
					// forwards the result to the listeners of this panel
					firePropertyChange(PROPERTY_KEY_RESULT, event.getOldValue(), event.getNewValue());
				}
				if (CheckerFixerFactoryEditor.PROPERTY_KEY_DISPLAY_PANEL.equals(event.getPropertyName())){
					CardLayout cl = (CardLayout)getLayout();
					// Any value that is not a checker descriptor is cast to a fixer descriptor, so
					// a different payload would throw a ClassCastException.
					if (event.getNewValue() instanceof CheckerClassDescriptor){
						getCheckerPanel().setValue((CheckerClassDescriptor) event.getNewValue());
						cl.show(this, CHECKER_PANEL);
					} else {
						getFixerPanel().setValue((FixerClassDescriptor) event.getNewValue());
						cl.show(this, FIXER_PANEL);
					}
				}
			});
		}
		return factoryPanel;
	}
	
	private Editor.Checker getCheckerPanel(){
		if (checkerEditor == null){
			checkerEditor = new Editor.Checker();
			checkerEditor.addPropertyChangeListener(event->{
				if (Editor.PROPERTY_KEY_RESULT.equals(event.getPropertyName())){
					// if OK is pressed, the newly created descriptor has to be added to the list of the factory
					// panel
					if ((boolean)event.getNewValue()){
						// canOverride is true here, so a user-defined descriptor with an existing
						// ID asks before replacing it.
						getFactoryPanel().addChecker(checkerEditor.getValue(), true);
					}
					CardLayout cl = (CardLayout)getLayout();
					cl.show(this, FACTORY_PANEL);
				}
			});
		}
		return checkerEditor;
	}
	
	private Editor.Fixer getFixerPanel(){
		if (fixerEditor == null){
			fixerEditor = new Editor.Fixer();
			fixerEditor.addPropertyChangeListener(event->{
				if (Editor.PROPERTY_KEY_RESULT.equals(event.getPropertyName())){
					// if OK is pressed, the newly created descriptor has to be added to the list of the factory
					// panel
					if ((boolean)event.getNewValue()){
						getFactoryPanel().addFixer(fixerEditor.getValue(), true);
					}
					CardLayout cl = (CardLayout)getLayout();
					cl.show(this, FACTORY_PANEL);
				}
			});
		}
		return fixerEditor;
	}
	
	/**
	 * Loads the external checker and fixer configuration from the given stream.
	 * @param stream the stream to load the configuration from
	 * @throws IOException If the stream can not be read
	 */
	public void loadConfiguration(InputStream stream) throws IOException{
		getFactoryPanel().load(stream);
	}
	
	/**
	 * Saves the current external checker and fixer configuration to the given stream.
	 * @param stream the stream to save the configuration to
	 * @throws IOException If the stream can not be written to
	 */
	public void saveConfiguration(OutputStream stream) throws IOException{
		getFactoryPanel().save(stream);
	}
}
