/*
 * Drives the viewer window through its File and Edit menus, selection tree, clipboard, drop
 * target, sketcher window, log files and PDB dialog, and checks the results by the element symbols
 * of the molecule components in the scene. start(...) from ViewerTest opens the viewer with the
 * given files. clickLater opens a file chooser, and choose() then answers it on the event thread.
 * reopen() reads a saved file back, either through the event handler (removing what it added) or,
 * for PDB files, with MolImporter. atoms() turns each molecule into a string such as "C O H H ",
 * so lists compare both by content and by order.
 */
package beldetia.marvin.space.gui;

import static beldetia.marvin.space.SceneFrame.dialog;
import static beldetia.marvin.space.SceneFrame.find;
import static beldetia.marvin.space.SceneFrame.waitFor;
import static beldetia.marvin.space.SceneFrame.window;
import static beldetia.marvin.space.gui.ViewerWindowTest.button;
import static beldetia.marvin.space.gui.ViewerWindowTest.clickLater;
import static beldetia.marvin.space.gui.ViewerWindowTest.item;
import static beldetia.marvin.space.gui.ViewerWindowTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolImporter;
import beldetia.formats.MolInputStream;
import beldetia.marvin.common.swing.modules.MolFileFilter;
import beldetia.marvin.space.GraphicCell;
import beldetia.marvin.space.GraphicComponent;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MacroMoleculeComponent;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.monitor.Label;
import beldetia.struc.Molecule;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files and exchange as a user meets them: Open... and Save as... from the File menu, Save as...
 * from the selection tree, copy and paste, a dropped file, the sketcher window, an event log
 * replayed in a fresh window and the PDB download dialog.
 */
class FileExchangeTest extends ViewerTest {

    private static final String DIR = "002_space/src/test/resources/beldetia/marvin/space/";
    private static final String MOL = DIR + "gui/methanal3d.mol";
    private static final String SDF = DIR + "formaldehyde3d.sdf";

    /**
     * JUnit creates a fresh directory for each test, so files saved by one test are never seen by
     * another.
     */
    @TempDir
    Path tmp;

    /** The element symbols of every molecule component in the scene, one string a molecule. */
    private static List<String> atoms(GraphicScene scene) {
        List<String> l = new ArrayList<>();
        // Cells are walked in order and components within each cell in order, so molecules added
        // later appear later in the list.
        for (int c = 0; c < scene.getCellCount(); c++) {
            GraphicCell cell = scene.getCell(c);
            for (int i = 0; i < cell.getComponentCount(); i++) {
                if (cell.getComponent(i) instanceof MoleculeComponent) {
                    l.add(atoms(((MoleculeComponent) cell.getComponent(i)).getMolecule()));
                }
            }
        }
        return l;
    }

    private static String atoms(Molecule m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.getAtomCount(); i++) {
            // Every symbol is followed by a space, including the last one, as in "C O H H ".
            sb.append(m.getAtom(i).getSymbol()).append(' ');
        }
        return sb.toString();
    }

    /** Waits for a shown file chooser, chooses the filter and the file and approves. */
    private static void choose(int filter, String name, File dir) throws Exception {
        // window(...) waits until some window holds a JFileChooser, and find returns the first one
        // in that window.
        Window w = window(x -> find(x, JFileChooser.class) != null);
        JFileChooser fc = (JFileChooser) find(w, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // A filter index of -1 keeps whatever filter the chooser already shows.
            if (filter >= 0) {
                fc.setFileFilter(fc.getChoosableFileFilters()[filter]);
            }
            // a chooser of several files (Open...) reads the list, which this sets as well
            fc.setSelectedFiles(new File[] {new File(dir, name)});
            fc.approveSelection();
        });
    }

    /** A name for a file saved with the filter: one-format filters add their own extension. */
    private static String name(FileFilter f, int i) {
        // For index 3, a filter with one extension gives "f3", which the save completes with that
        // extension; any other filter gets "f3.xyz", so the name carries its own format.
        return f instanceof MolFileFilter && !((MolFileFilter) f).getExtension().isEmpty() ? "f" + i : "f" + i + ".xyz";
    }

    /**
     * Opens the file in the scene as File › Add... does and takes it out again. A PDB file
     * opens as a macromolecule, so its ligands are read as the importer reads them.
     */
    private List<String> reopen(File f) throws Exception {
        GraphicScene scene = viewer.getMSpace().getGraphicScene();
        // the file is written on the event thread once it exists
        waitFor(f::exists);
        SwingUtilities.invokeAndWait(() -> { });
        if (f.getName().endsWith(".pdb")) {
            // The importer returns only the first molecule it reads, so the result is a single
            // string.
            return List.of(atoms(new MolImporter(new MolInputStream(new FileInputStream(f))).read()));
        }
        int before = atoms(scene).size();
        // readMoleculeFile returns the components it added. Removing them afterwards leaves the
        // scene as it was for the next filter, and the sublist keeps only the entries beyond the
        // earlier count.
        List<?> added = viewer.getMSpace().getEventHandler().readMoleculeFile(f.getPath());
        List<String> all = atoms(scene);
        added.forEach(o -> scene.removeComponent((GraphicComponent) o));
        return all.subList(before, all.size());
    }

    @Test
    void saveAsWritesBothLigandsWithEveryFilter() throws Exception {
        GraphicScene scene = start(MOL, SDF);
        viewer.getMSpace().getEventHandler().setSingleCellMode(true);
        List<String> ligands = atoms(scene);
        assertEquals(2, ligands.size());
        AbstractButton save = item(viewer.getJMenuBar(), "File", "Save as...");
        clickLater(save);
        // The filters are read from the chooser the first click opened, so that chooser serves
        // index 0 and the menu item is clicked again only from index 1.
        FileFilter[] filters = ((JFileChooser) find(window(x -> find(x, JFileChooser.class) != null), JFileChooser.class))
                .getChoosableFileFilters();
        for (int i = 0; i < filters.length; i++) {
            if (i > 0) {
                clickLater(save);
            }
            String n = name(filters[i], i);
            choose(i, n, tmp.toFile());
            // ext is empty when the name already ends in ".xyz"; otherwise it is the filter's
            // extension, which the save appended.
            String ext = n.contains(".") ? "" : "." + ((MolFileFilter) filters[i]).getExtension();
            assertEquals(ligands, reopen(tmp.resolve(n + ext).toFile()), filters[i].getDescription());
        }
    }

    @Test
    void treeSaveAsWritesTheLigandWithEveryFilter() throws Exception {
        start(MOL);
        JMSpaceTree tree = (JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getRootNode().getChildAt(0);
        String ligand = atoms(((MoleculeComponent) node.getUserObject()).getMolecule());
        // The loop has no bound of its own because the number of filters is known only once a
        // chooser is open; it stops after the last index.
        for (int i = 0; ; i++) {
            clickLater(button(treeMenu(node), "Save as..."));
            JFileChooser fc = (JFileChooser) find(window(x -> find(x, JFileChooser.class) != null), JFileChooser.class);
            FileFilter f = fc.getChoosableFileFilters()[i];
            String n = name(f, i);
            choose(i, n, tmp.toFile());
            String ext = n.contains(".") ? "" : "." + ((MolFileFilter) f).getExtension();
            assertEquals(List.of(ligand), reopen(tmp.resolve(n + ext).toFile()), f.getDescription());
            if (i == fc.getChoosableFileFilters().length - 1) {
                break;
            }
        }
    }

    @Test
    void openOfABrokenMolfileSaysItCannotLoadIt() throws Exception {
        start();
        // The atom line holds "x" where a coordinate should be, so the molfile cannot be read.
        Files.writeString(tmp.resolve("broken.mol"), "broken\n\n\n  1  0  0  0  0  0  0  0  0  0999 V2000\n"
                + "    0.0000    x       0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\nM  END\n");
        clickLater(item(viewer.getJMenuBar(), "File", "Open..."));
        choose(-1, "broken.mol", tmp.toFile());
        Window error = dialog("Error");
        waitFor(() -> text(error).contains("Cannot load"));
    }

    /** Presses Ctrl and the key on the component, as the focused one gets them. */
    private static void ctrl(Component c, int key) throws Exception {
        // The key press is sent straight to the component on the event thread with the Ctrl mask
        // and no key character, as a shortcut arrives.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void copyPutsTheMolfileOnTheClipboardAndPasteAddsIt() throws Exception {
        GraphicScene scene = start(MOL);
        MoleculeComponent mc = (MoleculeComponent) scene.getGraphicComponent(0, 0);
        JTree tree = (JTree) ((JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class)).getDragComponent();
        // Both the component and its tree row are selected, so Copy finds the molecule from either
        // the scene or the tree.
        SwingUtilities.invokeAndWait(() -> { mc.select(); tree.setSelectionRow(0); });
        // Ctrl+C and Ctrl+V are Edit › Copy and Paste while the tree has the focus too
        ctrl(tree, KeyEvent.VK_C);
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // In a V2000 molfile the counts line gives 4 atoms and 3 bonds, which is the methanal read
        // from MOL.
        assertTrue(text.contains("  4  3  0  0  0  0  0  0  0  0999 V2000"), text);

        ctrl(tree, KeyEvent.VK_V);
        settle(viewer);
        assertEquals(List.of(atoms(mc.getMolecule()), atoms(mc.getMolecule())), atoms(scene));
        // text that starts like a PDB file but holds no atom record adds nothing
        StringSelection notes = new StringSelection("TITLE     my notes\n");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(notes, notes);
        ctrl(tree, KeyEvent.VK_V);
        settle(viewer);
        assertEquals(List.of(atoms(mc.getMolecule()), atoms(mc.getMolecule())), atoms(scene));

        // Cut takes the first molecule off the scene and out of the tree, the pasted one stays
        SwingUtilities.invokeAndWait(() -> {
            // The selection of cell 0 is cleared first so that only mc, and not the pasted copy,
            // is selected when Cut runs.
            scene.clearSelection(0);
            mc.select();
            item(viewer.getJMenuBar(), "Edit", "Cut").doClick();
        });
        settle(viewer);
        DefaultMutableTreeNode root = ((JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class)).getRootNode();
        assertEquals(1, root.getChildCount());
        // After the cut, the pasted copy moves to index 0, and the one remaining tree node refers
        // to that same component.
        assertTrue(scene.getGraphicComponent(0, 0) != mc);
        assertEquals(scene.getGraphicComponent(0, 0), ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
    }

    @Test
    void aFileDroppedOnTheSceneLoads() throws Exception {
        GraphicScene scene = start(MOL);
        // Offers only the file-list flavour, holding the SDF file, as a file manager's drag would.
        drop(scene, new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor f) {
                return f.equals(DataFlavor.javaFileListFlavor);
            }
            public Object getTransferData(DataFlavor f) {
                return List.of(new File(SDF));
            }
        });
        assertEquals(List.of("C O H H ", "C O H H "), atoms(scene));
        // The dropped molecule is added to cell 0 after the one already there and takes its name
        // from the SDF file.
        assertEquals("formaldehyde", scene.getGraphicComponent(0, 1).getName());
    }

    /** Drops the data on the scene as a drag from another program ends there. */
    private void drop(GraphicScene scene, Transferable data) throws Exception {
        DropTarget target = scene.getComponent(0).getDropTarget();
        // The anonymous event supplies the data through getTransferable, so the drop target's
        // listener runs without a real drag session.
        SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return data;
            }
        }));
        settle(viewer);
    }

    @Test
    void aMoleculeDraggedOutOfTheTreeDropsAsACopy() throws Exception {
        GraphicScene scene = start(MOL);
        JTree jtree = (JTree) ((JMSpaceTree) find(viewer.getContentPane(), JMSpaceTree.class)).getDragComponent();
        // A one-element array lets the lambda below hand the captured Transferable back to the
        // test.
        Transferable[] dragged = new Transferable[1];
        SwingUtilities.invokeAndWait(() -> {
            jtree.setSelectionRow(0);
            Rectangle r = jtree.getRowBounds(0);
            // The press lies 5 pixels inside the right edge of row 0, halfway down the row.
            Point p = new Point(r.x + r.width - 5, r.y + r.height / 2);
            // The recognizer and its empty listener exist only so that a DragGestureEvent can be
            // built. The overridden startDrag keeps the handler's Transferable instead of starting
            // a system drag.
            DragGestureRecognizer dgr = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
                    jtree, DnDConstants.ACTION_COPY, e -> { });
            MouseEvent press = new MouseEvent(jtree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false);
            viewer.getMSpace().getEventHandler().dragGestureRecognized(
                    new DragGestureEvent(dgr, DnDConstants.ACTION_COPY, p, List.of(press)) {
                @Override
                public void startDrag(Cursor c, Transferable t, DragSourceListener l) {
                    dragged[0] = t;
                }
            });
        });
        drop(scene, dragged[0]);
        assertEquals(List.of("C O H H ", "C O H H "), atoms(scene));
    }

    @Test
    void anEditAppliedInTheSketcherComesBackIn3D() throws Exception {
        GraphicScene scene = start(MOL);
        SwingUtilities.invokeAndWait(scene.getGraphicComponent(0, 0)::select);
        clickLater(item(viewer.getJMenuBar(), "Edit", "Open MarvinSketch"));
        JFrame sketch = (JFrame) window(w -> w instanceof JFrame && "MarvinSketch".equals(((JFrame) w).getTitle()));
        JTextArea text = (JTextArea) find(sketch.getContentPane(), JTextArea.class);
        // The sketcher shows the selected molecule as molfile text; its oxygen line ends in
        // "0.0100 O ", which the edit turns into sulfur.
        assertTrue(text.getText().contains("0.0100 O "), text.getText());
        SwingUtilities.invokeAndWait(() -> {
            text.setText(text.getText().replace("0.0100 O ", "0.0100 S "));
            item(sketch.getJMenuBar(), "Edit", "Apply").doClick();
        });
        settle(viewer);
        // Apply adds the edited molecule as a second component and leaves the original in place.
        assertEquals(List.of("C O H H ", "C S H H "), atoms(scene));
    }

    @Test
    void aRecordedLogReplaysToTheSameSceneInAFreshWindow() throws Exception {
        GraphicScene scene = start(MOL);
        JMenuBar bar = viewer.getJMenuBar();
        File log = tmp.resolve("view.log").toFile();
        clickLater(item(bar, "File", "Create Log File..."));
        choose(-1, log.getName(), tmp.toFile());
        Window question = dialog("Log setting");
        // The log file is created first, and the "Log setting" question must be answered before
        // the actions are recorded.
        SwingUtilities.invokeAndWait(() -> button(question, "Yes").doClick());
        SwingUtilities.invokeAndWait(() -> item(bar, "Display", "Stick").doClick());
        Component canvas = scene.getComponent(0);
        // a drag with the left button rotates, one with the middle button zooms, the wheel clips
        SwingUtilities.invokeAndWait(() -> {
            // A left-button drag rotates and a middle-button drag zooms, each from (300, 200) to
            // (340, 230); the single wheel step afterwards clips.
            for (int b : new int[] {MouseEvent.BUTTON1, MouseEvent.BUTTON2}) {
                int m = InputEvent.getMaskForButton(b);
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, m, 300, 200, 1, false, b));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, m, 340, 230, 0, false, b));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 340, 230, 1, false, b));
            }
            canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        });
        settle(viewer);
        // the view the mouse gave is logged as the steps to it
        double endZ = scene.getCell(0).getCameraZ();
        SwingUtilities.invokeAndWait(() -> item(bar, "File", "Log current view").doClick());
        SwingUtilities.invokeAndWait(() -> item(bar, "Show", "Molecules").doClick());
        settle(viewer);
        SwingUtilities.invokeAndWait(() -> item(bar, "File", "Close Log File").doClick());
        assertTrue(Files.readString(log.toPath()).contains("--zoomTo " + endZ + System.lineSeparator()));
        // The rotation is cloned so that later changes to the live matrix cannot alter the value
        // compared against the replay.
        float[] rotation = scene.getCell(0).getRotateMatrix().clone();
        double cameraZ = scene.getCell(0).getCameraZ();
        closeWindows();

        GraphicScene fresh = start(MOL);
        clickLater(item(viewer.getJMenuBar(), "File", "Process Existing Log File..."));
        choose(-1, log.getName(), tmp.toFile());
        // Waits until the replay has added the second component and set the near clip to -55, the
        // value that the recorded wheel step leaves.
        waitFor(() -> fresh.getGraphicComponentCount() == 2 && "-55".equals(fresh.getDrawProperty("Clipping.Near")));
        settle(viewer);
        assertEquals("Stick", fresh.getDrawProperty("Ligand.DrawType"));
        assertArrayEquals(rotation, fresh.getCell(0).getRotateMatrix());
        assertEquals(cameraZ, fresh.getCell(0).getCameraZ());
        assertTrue(fresh.getGraphicComponent(0, 1) instanceof Label);
        // the replayed wheel moves the near clip of the toolbar too
        assertEquals(-55, ((JSpinner) find((Container) find(viewer.getContentPane(), JMSpaceToolBar.class), JSpinner.class)).getValue());
    }

    @Test
    void thePdbDialogSavesTheServedEntry() throws Exception {
        // the build points the download addresses at this port (surefire system properties)
        int port = URI.create(System.getProperty("beldetia.pdb.gz.url")).getPort();
        // A single HETATM record for a water oxygen followed by END, encoded as ASCII.
        byte[] pdb = ("HETATM    1  O   HOH A   1       0.000   0.000   0.000  1.00  0.00           O\nEND\n")
                .getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(pdb);
        }
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every request path is recorded. Paths ending in ".pdb.gz" get the gzip-packed bytes, and
        // any other path gets the plain file.
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            byte[] b = ex.getRequestURI().getPath().endsWith(".pdb.gz") ? gz.toByteArray() : pdb;
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            start();
            clickLater(item(viewer.getJMenuBar(), "File", "Open from RCSB PDB..."));
            Window d = dialog("Open from RCSB Protein Data Bank");
            SwingUtilities.invokeAndWait(() -> ((JTextField) find(d, JTextField.class)).setText("1tst"));
            clickLater(button(d, "Save as..."));
            choose(-1, "1tst.pdb", tmp.toFile());
            Path saved = tmp.resolve("1tst.pdb");
            // The test waits until the saved file has exactly the length of the served entry
            // before comparing bytes, so a partly written file is never read.
            waitFor(() -> saved.toFile().length() == pdb.length);
            assertArrayEquals(pdb, Files.readAllBytes(saved));
            // the entry was loaded (read from the packed file) into the scene before it was saved
            assertEquals("/files/1tst.pdb.gz", asked.get(0));
            assertTrue(viewer.getMSpace().getGraphicScene().getGraphicComponent(0, 0) instanceof MacroMoleculeComponent);
        } finally {
            // The server is stopped even when an assertion fails, which frees the port for later
            // tests.
            server.stop(0);
        }
    }
}
