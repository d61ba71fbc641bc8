/*
 * Every Swing call in these tests goes through onEdt, so components are touched only on the event
 * thread. A dialog that blocks a queued click is found by polling from the test thread. Before all
 * tests, a jar with two empty classes is compiled and built, so the checker and fixer entries name
 * classes that can really be loaded. Each test points the beldetia.dotdir property at its own
 * temporary folder. Configurations are written as XML strings from the checker and fixer helpers,
 * then fed to the panel through loadConfiguration, the saved dot file or an imported file.
 */
package beldetia.marvin.sketch.swing.modules.checker.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.structurechecker.factory.CheckerFixerFactory.ClassDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives CheckerFixerFactoryPanel through its buttons, one test a job. Modal dialogs (file choosers
 * and message dialogs) are opened by a click queued on the event thread; the test finds the dialog,
 * answers it and waits for the click to finish. Needs a display, for example Xvfb.
 */
class CheckerFixerFactoryPanelTest{
	// Jar holding the classes ext.GoodChecker and ext.GoodFixer
	private static Path jar;
	// Folder of the test, which holds the dot directory
	@TempDir
	Path dir;
	
	/**
	 * Runs once, so every test shares the same jar; the JDK's system compiler is needed, since the
	 * two sources are compiled at run time.
	 */
	@BeforeAll
	static void buildJar(@TempDir Path buildDir) throws Exception{
		Path source = buildDir.resolve("src/ext");
		Files.createDirectories(source);
		Files.writeString(source.resolve("GoodChecker.java"), "package ext; public class GoodChecker {}");
		Files.writeString(source.resolve("GoodFixer.java"), "package ext; public class GoodFixer {}");
		Path classes = Files.createDirectories(buildDir.resolve("classes"));
		// The compiler returns 0 only on success; with any other value no class files exist to
		// pack.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
				source.resolve("GoodChecker.java").toString(), source.resolve("GoodFixer.java").toString()));
		jar = buildDir.resolve("ext.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))){
			// Entry names follow the package path, so a class loader on this jar finds
			// ext.GoodChecker and ext.GoodFixer by name.
			for (String name : new String[]{"ext/GoodChecker.class", "ext/GoodFixer.class"}){
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(classes.resolve(name)));
				out.closeEntry();
			}
		}
	}
	
	@BeforeEach
	void useTempDotDirectory(){
		// Each test gets a fresh dot folder, so the file saved by OK in one test cannot be read by
		// a later panel or break the check that Cancel saves nothing.
		System.setProperty("beldetia.dotdir", dir.resolve("dot").toString());
	}
	
	@Test
	void opensWithSavedConfiguration() throws Exception{
		// The property only names the folder, so it is created here before the saved file is
		// written into it.
		Files.createDirectories(dir.resolve("dot"));
		writeConfig(dir.resolve("dot/externalcheckersfixers.xml"), checker("c1", "ext.GoodChecker") + fixer("f1", "ext.GoodFixer"));
		
		CheckerFixerFactoryPanel panel = onEdt(CheckerFixerFactoryPanel::new);
		
		assertEquals(List.of("c1"), ids(panel, 0));
		assertEquals(List.of("f1"), ids(panel, 1));
	}
	
	@Test
	void importReplacesTheLists() throws Exception{
		CheckerFixerFactoryPanel panel = panelWith(checker("old", "ext.GoodChecker"));
		Path file = writeConfig(dir.resolve("in.xml"), checker("new", "ext.GoodChecker") + fixer("f1", "ext.GoodFixer"));
		
		clickAndChoose(panel, "Import", "Import configuration", file.toFile());
		
		assertEquals(List.of("new"), ids(panel, 0));
		assertEquals(List.of("f1"), ids(panel, 1));
	}
	
	@Test
	void importListsClassesThatCannotBeLoaded() throws Exception{
		CheckerFixerFactoryPanel panel = onEdt(CheckerFixerFactoryPanel::new);
		Path file = writeConfig(dir.resolve("in.xml"), checker("good", "ext.GoodChecker")
				+ "<checker id=\"bad\" class=\"ext.Missing\" jar=\"" + dir.resolve("none.jar") + "\"/>");
		
		// The click is queued directly rather than through clickAndChoose, because after the file
		// chooser a second modal dialog, the class load error, blocks the click until it is
		// closed.
		SwingUtilities.invokeLater(() -> button(editor(panel), "Import").doClick());
		answerFileChooser("Import configuration", file.toFile());
		String message = closeMessageDialog("Class load error");
		// An empty task on the event thread returns only after the queued click has finished, so
		// the lists are read after the import is complete.
		onEdt(() -> null);
		
		assertTrue(message.contains("ext.Missing"), message);
		assertEquals(List.of("good"), ids(panel, 0));
	}
	
	@Test
	void exportWritesTheListsWithXmlSuffix() throws Exception{
		// the bundle path read with the lists is written back with them
		String xml = "<checkersfixers bundle=\"my/bundle\">" + checker("c1", "ext.GoodChecker") + fixer("f1", "ext.GoodFixer") + "</checkersfixers>";
		CheckerFixerFactoryPanel panel = onEdt(CheckerFixerFactoryPanel::new);
		onEdt(() -> {
			panel.loadConfiguration(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			return null;
		});
		
		// The chosen name has no suffix; reading out.xml below shows that the panel appends .xml.
		clickAndChoose(panel, "Export", "Export configuration", dir.resolve("out").toFile());
		
		String saved = Files.readString(dir.resolve("out.xml"));
		assertTrue(saved.contains("bundle=\"my/bundle\""), saved);
		
		// the exported file opens with its entries in a new panel
		CheckerFixerFactoryPanel other = onEdt(CheckerFixerFactoryPanel::new);
		onEdt(() -> {
			other.loadConfiguration(Files.newInputStream(dir.resolve("out.xml")));
			return null;
		});
		assertEquals(List.of("c1"), ids(other, 0));
		assertEquals(List.of("f1"), ids(other, 1));
	}
	
	@Test
	void addShowsTheEditorCardAndAddsTheDescriptor() throws Exception{
		CheckerFixerFactoryPanel panel = onEdt(CheckerFixerFactoryPanel::new);
		
		onEdt(() -> {
			// Index 0 is the add button of the checker tab; the fields come in the order Editor
			// lays them out: ID, class name, jar.
			iconButtons(panel, 0).get(0).doClick();
			assertTrue(card(panel, Editor.Checker.class).isVisible());
			List<JTextField> fields = findAll(card(panel, Editor.Checker.class), JTextField.class);
			fields.get(0).setText("mine");
			fields.get(1).setText("ext.GoodChecker");
			fields.get(2).setText(jar.toString());
			button(card(panel, Editor.Checker.class), "OK").doClick();
			// After OK the descriptor card gives way to the list editor again.
			assertTrue(editor(panel).isVisible());
			return null;
		});
		
		assertEquals(List.of("mine"), ids(panel, 0));
	}
	
	@Test
	void removeDropsTheSelectedDescriptors() throws Exception{
		CheckerFixerFactoryPanel panel = panelWith(checker("a", "ext.GoodChecker") + checker("b", "ext.GoodChecker"));
		
		onEdt(() -> {
			JButton remove = iconButtons(panel, 0).get(1);
			// Remove stays disabled until a list entry is selected.
			assertFalse(remove.isEnabled());
			list(panel, 0).setSelectedIndex(0);
			assertTrue(remove.isEnabled());
			remove.doClick();
			return null;
		});
		
		assertEquals(List.of("b"), ids(panel, 0));
	}
	
	@Test
	void okSavesTheDotFileAndFiresTrue() throws Exception{
		CheckerFixerFactoryPanel panel = panelWith(checker("c1", "ext.GoodChecker"));
		List<Object> results = listen(panel);
		
		onEdt(() -> {
			button(editor(panel), "OK").doClick();
			return null;
		});
		
		// Exactly one event is expected; the listener runs on the event thread during the click,
		// so the list is complete once onEdt returns.
		assertEquals(List.of(true), results);
		assertTrue(Files.readString(dir.resolve("dot/externalcheckersfixers.xml")).contains("c1"));
	}
	
	@Test
	void cancelFiresFalseAndSavesNothing() throws Exception{
		CheckerFixerFactoryPanel panel = panelWith(checker("c1", "ext.GoodChecker"));
		List<Object> results = listen(panel);
		
		onEdt(() -> {
			button(editor(panel), "Cancel").doClick();
			return null;
		});
		
		assertEquals(List.of(false), results);
		assertFalse(Files.exists(dir.resolve("dot/externalcheckersfixers.xml")));
	}
	
	// ---- helpers ----
	
	private String checker(String id, String className){
		return "<checker id=\"" + id + "\" class=\"" + className + "\" jar=\"" + jar + "\"/>";
	}
	
	private String fixer(String id, String className){
		return "<fixer id=\"" + id + "\" class=\"" + className + "\" jar=\"" + jar + "\"/>";
	}
	
	/**
	 * Unlike panelWith, this writes a full XML file with declaration, as read from disk by import
	 * and by the panel's start-up.
	 */
	private static Path writeConfig(Path file, String entries) throws IOException{
		return Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><checkersfixers>" + entries + "</checkersfixers>");
	}
	
	private CheckerFixerFactoryPanel panelWith(String entries) throws Exception{
		String xml = "<checkersfixers>" + entries + "</checkersfixers>";
		return onEdt(() -> {
			CheckerFixerFactoryPanel panel = new CheckerFixerFactoryPanel();
			panel.loadConfiguration(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			return panel;
		});
	}
	
	/**
	 * The returned list collects the new value of each result event in firing order.
	 */
	private static List<Object> listen(CheckerFixerFactoryPanel panel){
		List<Object> results = new ArrayList<>();
		panel.addPropertyChangeListener(CheckerFixerFactoryPanel.PROPERTY_KEY_RESULT, event -> results.add(event.getNewValue()));
		return results;
	}
	
	// clicks the button of the factory list editor, answers its file chooser and waits for the click to end
	private static void clickAndChoose(CheckerFixerFactoryPanel panel, String buttonText, String title, File file) throws Exception{
		SwingUtilities.invokeLater(() -> button(editor(panel), buttonText).doClick());
		answerFileChooser(title, file);
		onEdt(() -> null);
	}
	
	private static void answerFileChooser(String title, File file) throws Exception{
		JDialog dialog = waitForDialog(title);
		onEdt(() -> {
			JFileChooser chooser = findAll(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			// Approving closes the modal chooser, which lets the blocked click go on with the
			// chosen file.
			chooser.approveSelection();
			return null;
		});
	}
	
	// closes the message dialog of the given title and returns its message
	private static String closeMessageDialog(String title) throws Exception{
		JDialog dialog = waitForDialog(title);
		return onEdt(() -> {
			JOptionPane pane = findAll(dialog, JOptionPane.class).get(0);
			// Setting a value on the option pane closes its dialog; the message is an Object,
			// hence String.valueOf.
			pane.setValue(JOptionPane.OK_OPTION);
			return String.valueOf(pane.getMessage());
		});
	}
	
	private static JDialog waitForDialog(String title) throws Exception{
		// Polls at most 200 times, 50 ms apart, so a missing dialog fails after about 10 seconds.
		// The search can run on the event thread even while a modal dialog is open, since that
		// dialog keeps dispatching events.
		for (int i = 0; i < 200; i++){
			JDialog found = onEdt(() -> {
				for (Window window : Window.getWindows()){
					if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())){
						return (JDialog) window;
					}
				}
				return null;
			});
			if (found != null){
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog " + title);
	}
	
	private static CheckerFixerFactoryEditor editor(CheckerFixerFactoryPanel panel){
		return card(panel, CheckerFixerFactoryEditor.class);
	}
	
	private static <T extends Component> T card(CheckerFixerFactoryPanel panel, Class<T> type){
		// Takes the first match of the depth-first search, so with several components of the type
		// the outermost and earliest wins.
		return findAll(panel, type).get(0);
	}
	
	private static JList<?> list(CheckerFixerFactoryPanel panel, int tab){
		return findAll(tab(panel, tab), JList.class).get(0);
	}
	
	// the + and - buttons of the tab, in this order
	private static List<JButton> iconButtons(CheckerFixerFactoryPanel panel, int tab){
		List<JButton> buttons = new ArrayList<>();
		for (JButton button : findAll(tab(panel, tab), JButton.class)){
			// Only the icon buttons carry an ImageIcon, while Import, Export, OK and Cancel have
			// text, so this filter keeps just them, in component order.
			if (button.getIcon() instanceof ImageIcon){
				buttons.add(button);
			}
		}
		return buttons;
	}
	
	private static Container tab(CheckerFixerFactoryPanel panel, int tab){
		// Tab 0 holds the checkers and tab 1 the fixers, as the tests read them.
		return (Container) findAll(panel, JTabbedPane.class).get(0).getComponentAt(tab);
	}
	
	private static List<String> ids(CheckerFixerFactoryPanel panel, int tab) throws Exception{
		return onEdt(() -> {
			List<String> ids = new ArrayList<>();
			ListModel<?> model = list(panel, tab).getModel();
			for (int i = 0; i < model.getSize(); i++){
				// Assumes every list element is a class descriptor; any other element would raise
				// a ClassCastException here.
				ids.add(((ClassDescriptor) model.getElementAt(i)).getID());
			}
			return ids;
		});
	}
	
	private static JButton button(Container container, String text){
		for (JButton button : findAll(container, JButton.class)){
			if (text.equals(button.getText())){
				return button;
			}
		}
		throw new AssertionError("No button " + text);
	}
	
	/**
	 * Pre-order depth-first: a parent is listed before its children, and siblings in component
	 * order. Callers rely on this order for get(0) and for the field order.
	 */
	private static <T> List<T> findAll(Container container, Class<T> type){
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()){
			if (type.isInstance(child)){
				found.add(type.cast(child));
			}
			if (child instanceof Container){
				found.addAll(findAll((Container) child, type));
			}
		}
		return found;
	}
	
	/**
	 * Must be called off the event thread, since invokeAndWait throws an Error when called on it.
	 * A failure inside the task is caught there and rethrown on the test thread.
	 */
	private static <T> T onEdt(Callable<T> task) throws Exception{
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try{
				result.set(task.call());
			} catch (Throwable e){
				failure.set(e);
			}
		});
		// Errors, assertion failures among them, are rethrown as they are, so a failed assert
		// inside a task fails the test; they are checked first because they cannot be cast to
		// Exception.
		if (failure.get() instanceof Error){
			throw (Error) failure.get();
		}
		if (failure.get() != null){
			throw (Exception) failure.get();
		}
		return result.get();
	}
}
