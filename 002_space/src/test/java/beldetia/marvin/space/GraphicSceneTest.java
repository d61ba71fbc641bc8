/*
 * Each test opens a grid of cells with open, loads test files through ms, then changes properties
 * or sends mouse events and judges the outcome from the scene's state or from screenshots. Most
 * picture checks count red pixels, which come from the oxygen, so a count of zero means the oxygen
 * is hidden, recoloured or clipped. The drag helper sends a press, two drag steps and a release,
 * then settles. load returns the first component the file gives. Windows, files and the event
 * handler are reached through the sf and ms fields, whose state every helper and test shares.
 */
package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scene as a user meets it: a frame built with MSpaceEasy and addCanvas, molecules loaded
 * through the API, properties and mouse events going through the event handler.
 */
class GraphicSceneTest extends SceneTest {

    /**
     * The paths are relative, so the tests find their files only when run from the folder that
     * holds 002_space.
     */
    private static final String DIR = "002_space/src/test/resources/beldetia/marvin/space/";
    private static final String SDF = DIR + "formaldehyde3d.sdf";
    private static final String MOL2D = DIR + "methanol2d.mol";

    /**
     * JUnit gives every test a new empty folder here and removes it afterwards; exports and the
     * zip are written into it.
     */
    @TempDir
    Path tmp;

    /**
     * True for light, nearly colourless pixels: red above 100 and each channel within 20 of the
     * next, e.g. 0x909090 passes while 0x905050 fails because red and green differ by 64. The
     * alpha byte is masked off.
     */
    private static boolean grey(int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        return r > 100 && Math.abs(r - g) < 20 && Math.abs(g - b) < 20;
    }

    /**
     * Counts red pixels only inside the given rectangle; the 2 by 2 layout test uses it to look at
     * single cells.
     */
    private static int countRed(BufferedImage im, int x0, int y0, int x1, int y1) {
        return SceneFrame.count(im, x0, y0, x1, y1, SceneFrame.RED);
    }

    private static int countRed(BufferedImage im) {
        return SceneFrame.count(im, SceneFrame.RED);
    }

    /**
     * The move is split into two drag events of half the distance each, e.g. dx 30 from x 320
     * gives drags at 335 and 350; dx / 2 rounds toward zero for odd values. The release carries no
     * button mask because no button is held any more, and settle waits until the scene has
     * redrawn.
     */
    private void drag(int modifiers, int button, int x, int y, int dx, int dy) throws Exception {
        sf.mouse(MouseEvent.MOUSE_PRESSED, modifiers, button, x, y, 1);
        sf.mouse(MouseEvent.MOUSE_DRAGGED, modifiers, button, x + dx / 2, y + dy / 2, 0);
        sf.mouse(MouseEvent.MOUSE_DRAGGED, modifiers, button, x + dx, y + dy, 0);
        sf.mouse(MouseEvent.MOUSE_RELEASED, 0, button, x + dx, y + dy, 1);
        sf.settle();
    }

    /**
     * A file with several molecules yields several components; only the first is returned.
     */
    private MoleculeComponent load(String file) throws Exception {
        return (MoleculeComponent) ms.addMolecule(file).get(0);
    }

    @Test
    void sdfIsDrawnInEveryDrawType() throws Exception {
        open(1, 1);
        load(SDF);
        int wire = 0;
        int spacefill = 0;
        // Every draw type must show some red; the counts for Wire and Spacefill are kept, each
        // taking the previous value for the other types.
        for (String type : new String[] {"Wire", "Ball", "Stick", "BallAndWire", "BallAndStick", "Spacefill"}) {
            ms.setProperty("Ligand.DrawType", type);
            int n = countRed(sf.shot());
            assertTrue(n > 0, type);
            wire = type.equals("Wire") ? n : wire;
            spacefill = type.equals("Spacefill") ? n : spacefill;
        }
        // Spacefill spheres must cover more than five times the red pixels of the thin wire lines.
        assertTrue(spacefill > 5 * wire);
    }

    @Test
    void loadedMoleculeIsDrawnWithoutAskingForIt() throws Exception {
        GraphicScene gs = open(1, 1);
        // A one-element array lets the anonymous listener set the flag; |= keeps it true once any
        // component has been seen in a display call.
        boolean[] drawn = {false};
        ((GLCanvas) gs.getComponent(0)).addGLEventListener(new GLEventListener() {
            public void init(GLAutoDrawable d) { }
            public void dispose(GLAutoDrawable d) { }
            public void reshape(GLAutoDrawable d, int x, int y, int w, int h) { }
            public void display(GLAutoDrawable d) {
                drawn[0] |= gs.getGraphicComponentCount() > 0;
            }
        });
        // No repaint is asked for here, so the wait succeeds only if loading triggers a display on
        // its own.
        load(SDF);
        SceneFrame.waitFor(() -> drawn[0]);
    }

    @Test
    void twoDimensionalMolfileIsMadeThreeDimensionalAndDrawn() throws Exception {
        open(1, 1);
        MoleculeComponent mc = load(MOL2D);
        // A flat molfile must come out with three dimensions.
        assertEquals(3, mc.getMolecule().getDim());
        assertTrue(countRed(sf.shot()) > 0);
    }

    @Test
    void zippedSdfLoads() throws Exception {
        open(1, 1);
        // A zip archive named with .sdf.zip whose single entry holds the bytes of the SDF file.
        File zip = tmp.resolve("f.sdf.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("f.sdf"));
            out.write(Files.readAllBytes(new File(SDF).toPath()));
        }
        load(zip.getPath());
        assertTrue(countRed(sf.shot()) > 0);
    }

    @Test
    void hydrogensAppearWhenAsked() throws Exception {
        open(1, 1);
        MoleculeComponent mc = load(SDF);
        ms.setProperty("Ligand.Hydrogens", "true");
        sf.settle();
        // Turning hydrogens on makes the two hydrogens visible next to the carbon and the oxygen,
        // four atoms in all.
        assertEquals(4, mc.getVisibleAtomCount());
    }

    @Test
    void constantColourReplacesElementColours() throws Exception {
        open(1, 1);
        load(SDF);
        ms.setProperty("Ligand.ColorType", "Constant");
        // With one colour for all atoms the oxygen no longer shows red.
        assertEquals(0, countRed(sf.shot()));
    }

    @Test
    void moleculeAddedLaterTakesTheChosenSettings() throws Exception {
        open(1, 1);
        load(SDF);
        // The red count under default settings is the reference for the two checks below.
        int oxygen = countRed(sf.shot());
        ms.removeAllComponents();
        // The property is set while the scene is empty, so only a molecule loaded afterwards can
        // show it: larger balls give more red.
        ms.setProperty("Ligand.BallRadius", "0.8");
        load(SDF);
        assertTrue(countRed(sf.shot()) > oxygen);
        ms.removeAllComponents();
        ms.setProperty("Ligand.DrawType", "Wire");
        ms.setProperty("Ligand.ColorType", "Constant");
        load(SDF);
        BufferedImage wire = sf.shot();
        assertEquals(0, countRed(wire));
        // Every non-black pixel of the constant-coloured wire drawing together is fewer than the
        // red pixels of the oxygen ball alone.
        assertTrue(SceneFrame.count(wire, c -> c != 0) < oxygen, "drawn as wire");
    }

    @Test
    void backgroundColourAndSmoothBackground() throws Exception {
        open(1, 1);
        load(SDF);
        ms.setProperty("Background.Color", "#ffffff");
        BufferedImage im = sf.shot();
        // The corner pixel lies away from the molecule, so it shows the background; 0xffffffff
        // includes the full alpha byte.
        assertEquals(0xffffffff, im.getRGB(2, 2));
        ms.setProperty("Background.Smooth", "true");
        im = sf.shot();
        // A smooth background changes from top to bottom, so pixels two rows from either edge
        // differ.
        assertNotEquals(im.getRGB(2, 2), im.getRGB(2, im.getHeight() - 3));
    }

    @Test
    void nearClipCutsAwayTheMolecule() throws Exception {
        open(1, 1);
        load(SDF);
        // The oxygen shows before the clip plane moves.
        assertTrue(countRed(sf.shot()) > 0);
        // The clip plane 5 units behind the centre leaves nothing of a 1.2 unit molecule.
        ms.setProperty("Clipping.Near", "5");
        assertEquals(0, countRed(sf.shot()));
    }

    @Test
    void depthcueQualityAndAntialiasEachChangeThePicture() throws Exception {
        GraphicScene gs = open(1, 1);
        load(SDF);
        BufferedImage plain = sf.shot();
        // The settings add up: each shot is compared with the one before it, not with the plain
        // picture.
        ms.setProperty("Depthcue", "true");
        BufferedImage depthcue = sf.shot();
        assertFalse(SceneFrame.same(plain, depthcue), "depth cue");
        ms.setProperty("Quality", "High");
        BufferedImage high = sf.shot();
        assertFalse(SceneFrame.same(depthcue, high), "quality");
        gs.setAntialias(true);
        assertFalse(SceneFrame.same(high, sf.shot()), "anti-alias");
    }

    @Test
    void mouseDragsRotateShiftAndZoom() throws Exception {
        GraphicScene gs = open(1, 1);
        load(SDF);
        sf.settle();
        GraphicCell cell = gs.getActiveCell();
        // A 30 pixel horizontal drag turns the view; the first element of the rotate matrix, 1
        // when unturned, must fall below 0.9.
        drag(InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 320, 240, 30, 0);
        assertTrue(cell.getRotateMatrix()[0] < 0.9f);
        // With Shift the drag shifts; a move of 40 right and 10 up gives shift x 40 and shift y
        // 10, the screen's y growing downwards.
        drag(InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1, 300, 200, 40, -10);
        assertEquals(40, gs.getShiftX(0), 1e-9);
        assertEquals(10, gs.getShiftY(0), 1e-9);
        double z = cell.getCameraZ();
        // A middle-button drag of 20 pixels down moves the camera by exactly 20.
        drag(InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2, 300, 200, 0, 20);
        assertEquals(z + 20, cell.getCameraZ(), 1e-6);
    }

    @Test
    void clickSelectsTheAtomUnderTheMouse() throws Exception {
        open(1, 1);
        MoleculeComponent mc = load(SDF);
        // The centre of the red pixels is the oxygen on screen; picking it selects atom 1 and
        // leaves atom 0, the carbon, unselected.
        int[] o = SceneFrame.redCentre(sf.shot());
        sf.click(0, MouseEvent.BUTTON1, o[0], o[1]);
        assertTrue(mc.isSelectedAtom(1));
        assertFalse(mc.isSelectedAtom(0));
        // A click on the empty part of the cell drops the selection.
        sf.click(0, MouseEvent.BUTTON1, 20, 20);
        assertFalse(mc.isSelectedAtom(1));
    }

    @Test
    void middleClickMakesTheAtomTheRotationCentre() throws Exception {
        GraphicScene gs = open(1, 1);
        load(SDF);
        int[] o = SceneFrame.redCentre(sf.shot());
        // A middle click on the oxygen moves the rotation centre; the expected 0.6 is the x value
        // the test sets for that atom.
        sf.click(0, MouseEvent.BUTTON2, o[0], o[1]);
        assertEquals(0.6f, gs.getTransformationCenter()[0], 1e-4);
    }

    @Test
    void twoByTwoLayoutShowsMoleculesInTwoCells() throws Exception {
        GraphicScene gs = open(2, 2);
        // On the 640 by 480 canvas each of the four cells is 320 by 240; the first molecule goes
        // to the upper left and the second, into the first empty cell, to the upper right, leaving
        // the lower row without red.
        load(SDF);
        ms.addMoleculeToEmptyCell(SDF);
        BufferedImage im = sf.shot();
        assertTrue(countRed(im, 0, 0, 320, 240) > 0);
        assertTrue(countRed(im, 320, 0, 640, 240) > 0);
        assertEquals(0, countRed(im, 0, 240, 640, 480));
        // Adding a row to two columns gives three rows and six cells.
        ms.setProperty("Layout", "Add row");
        sf.settle();
        assertEquals(3, gs.getRowCount());
        assertEquals(6, gs.getCellCount());
    }

    @Test
    void deletingAColumnKeepsTheOtherColumn() throws Exception {
        GraphicScene gs = open(2, 2);
        MoleculeComponent mc = load(SDF);
        // Cells are counted row by row, as the layout test above shows, so cell 2 is the lower
        // left cell, in the same column as cell 0.
        ms.addMoleculeTo(mc.getMolecule().clone(), 2);
        ms.setProperty("Layout", "Delete column");
        sf.settle();
        // The left column holds both molecules, so both stay, one above the other.
        assertEquals(2, gs.getGraphicComponentCount());
        assertEquals(1, gs.getCell(1).getComponentCount());
    }

    @Test
    void clickInAnotherCellActivatesIt() throws Exception {
        GraphicScene gs = open(1, 2);
        load(SDF);
        // In a 1 by 2 grid x 500 falls in the right half, so the click makes cell 1 active.
        sf.click(0, MouseEvent.BUTTON1, 500, 100);
        assertEquals(1, gs.getActiveCellIndex());
    }

    @Test
    void synchronousModeTurnsEveryCell() throws Exception {
        GraphicScene gs = open(1, 2);
        load(SDF);
        ms.setProperty("SynchronousMode", "true");
        sf.settle();
        // The drag starts in the left cell at x 160, yet the right cell must turn too; resetAll
        // then gives it back its unturned matrix.
        drag(InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 160, 240, 30, 0);
        assertTrue(gs.getCell(1).getRotateMatrix()[0] < 0.9f);
        gs.resetAll();
        assertEquals(1f, gs.getCell(1).getRotateMatrix()[0], 1e-6);
    }

    @Test
    void autoRotationTurnsTheView() throws Exception {
        GraphicScene gs = open(1, 1);
        load(SDF);
        ms.getEventHandler().idleRotation(true);
        // Half a second of idle rotation must have turned the view away from the identity.
        Thread.sleep(500);
        ms.getEventHandler().idleRotation(false);
        sf.settle();
        assertTrue(gs.getActiveCell().getRotateMatrix()[0] < 1f);
    }

    @Test
    void resetViewUndoesZoomAndShift() throws Exception {
        GraphicScene gs = open(1, 1);
        load(SDF);
        double z = gs.getActiveCell().getCameraZ();
        // Zoom and shift both change the view; resetView must restore the camera distance and zero
        // the shift.
        gs.zoom(50);
        gs.shift(10, 10);
        ms.getEventHandler().resetView();
        assertEquals(z, gs.getActiveCell().getCameraZ(), 1e-6);
        assertEquals(0, gs.getShiftX(0), 1e-9);
    }

    @Test
    void popupHideShowAndDeleteSelected() throws Exception {
        GraphicScene gs = open(1, 1);
        MoleculeComponent mc = load(SDF);
        sf.shot();
        mc.select();
        gs.hideSelectedComponents();
        assertEquals(0, countRed(sf.shot()));
        gs.showAllComponents();
        assertTrue(countRed(sf.shot()) > 0);
        ms.setProperty("Ligand.DrawType", "Spacefill");
        mc.select();
        gs.fadeSelectedComponents();
        // Faded atoms are thin see-through lines: nothing at full strength, the oxygen dimmed.
        BufferedImage faded = sf.shot();
        assertEquals(0, countRed(faded));
        // Dimmed red: red channel between 41 and 119 and green below 30, found in more than 10
        // pixels.
        assertTrue(SceneFrame.count(faded, c -> (c >> 16 & 0xff) > 40 && (c >> 16 & 0xff) < 120 && (c >> 8 & 0xff) < 30) > 10);
        gs.showFaded();
        // After showFaded the oxygen, atom 1, is no longer faded.
        assertFalse(mc.isAtomFaded(1));
        mc.select();
        gs.removeSelectedComponents();
        assertEquals(0, gs.getGraphicComponentCount());
    }

    @Test
    void exportedPngHasTheAtomColoursWhereTheAtomsAre() throws Exception {
        open(1, 1);
        load(SDF);
        sf.settle();
        // A name without a folder is written to the working folder.
        File f = new File("sized-export-test.png");
        // deleteOnExit removes the file even when a failing read skips the delete below.
        f.deleteOnExit();
        ms.getEventHandler().exportImage(f.getPath(), 640, 480, "png");
        sf.settle();
        BufferedImage im = ImageIO.read(f);
        f.delete();
        assertEquals(640, im.getWidth());
        assertEquals(480, im.getHeight());
        // Oxygen (red) lies right of the centre, and carbon (grey) left of the oxygen.
        int[] o = SceneFrame.redCentre(im);
        // Red centre x above 330 puts the oxygen right of the middle of 640, and y within 20 of
        // 240 keeps it near the horizontal midline.
        assertTrue(o[0] > 330 && Math.abs(o[1] - 240) < 20);
        boolean carbon = false;
        // Grey is sought along the oxygen's row from 100 to 31 pixels left of it.
        for (int x = o[0] - 100; x < o[0] - 30; x++) {
            carbon |= grey(im.getRGB(x, o[1]));
        }
        assertTrue(carbon);
    }

    @Test
    void screenExportWritesPngBmpAndJpegAndSizedTga() throws Exception {
        open(1, 1);
        load(SDF);
        sf.settle();
        // An export without a size takes the size of the 640 pixel wide canvas.
        for (String format : new String[] {"png", "bmp", "jpg"}) {
            File f = tmp.resolve("screen." + format).toFile();
            ms.getEventHandler().exportImage(f.getPath(), format);
            sf.settle();
            BufferedImage im = ImageIO.read(f);
            assertEquals(640, im.getWidth(), format);
            assertTrue(countRed(im) > 0, format);
        }
        File tga = tmp.resolve("sized.tga").toFile();
        ms.getEventHandler().exportImage(tga.getPath(), 64, 48, "tga");
        sf.settle();
        // An 18 byte header and three bytes a pixel.
        assertEquals(18 + 64 * 48 * 3, tga.length(), 100);
    }

    @Test
    void exportErrorMessageCanBeAnsweredAndTheViewerGoesOn() throws Exception {
        open(1, 1);
        load(SDF);
        sf.settle();
        // A width of 0 cannot be exported, so an error message opens instead of a file.
        ms.getEventHandler().exportImage(tmp.resolve("empty").toString(), 0, 100, "png");
        Window message = SceneFrame.window(w -> w instanceof JDialog);
        // The OK button is pressed with the real mouse, whose events the AWT thread must be free to read.
        JButton ok = (JButton) SceneFrame.find(message, JButton.class);
        Robot robot = new Robot();
        // Raised and pressed again until it takes, as the message may not be on top at first.
        // Without a window manager the message may take itself to stand elsewhere than it is
        // shown, so it is put where the mouse then goes.
        SceneFrame.waitFor(() -> {
            if (message.isShowing() && ok.isShowing()) {
                message.setLocation(100, 100);
                message.toFront();
                Point p = ok.getLocationOnScreen();
                robot.mouseMove(p.x + ok.getWidth() / 2, p.y + ok.getHeight() / 2);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                robot.delay(300);
            }
            return !message.isShowing();
        });
        // The pointer is taken off the scenes of the tests that follow.
        robot.mouseMove(1270, 1010);
        // The failed export leaves no file, even with the png extension added, and a later export
        // with a valid size still works.
        assertFalse(tmp.resolve("empty.png").toFile().exists());
        File f = tmp.resolve("after.png").toFile();
        ms.getEventHandler().exportImage(f.getPath(), 64, 48, "png");
        sf.settle();
        assertEquals(64, ImageIO.read(f).getWidth());
    }

    @Test
    void cellPropertyReachesEveryCell() throws Exception {
        open(1, 2);
        load(SDF);
        ms.addMoleculeToEmptyCell(SDF);
        // The left cell shows red before the property is set.
        assertTrue(countRed(sf.shot(), 0, 0, 320, 480) > 0);
        // Set for all cells, constant colour removes the red from both halves of the picture.
        ms.setCellProperty("Ligand.ColorType", "Constant");
        assertEquals(0, countRed(sf.shot()));
    }

    @Test
    void callbackBridgeAndEventCallbacks() throws Exception {
        GraphicScene gs = open(1, 2);
        MoleculeComponent mc = load(SDF);
        List<String> seen = new ArrayList<String>();
        // Every event is recorded as id=value so the property change below can be looked up.
        ms.getEventHandler().registerEventCallback((id, value) -> seen.add(id + "=" + value));
        // callback calls the named method with the array as its arguments; this puts a clone in
        // cell 1.
        ms.callback("addMoleculeTo", new Object[] {mc.getMolecule().clone(), 1});
        assertEquals(1, gs.getCell(1).getComponentCount());
        ms.callback("setProperty", new Object[] {"Ligand.DrawType", "Wire"});
        sf.settle();
        assertTrue(seen.contains("Ligand.DrawType=Wire"));
        // setLayout takes an int array rather than an Object array.
        ms.callback("setLayout", new int[] {2, 2});
        assertEquals(4, gs.getCellCount());
        // Removing the first molecule leaves only the clone.
        ms.removeComponent(mc);
        assertEquals(1, gs.getGraphicComponentCount());
        // removeAllComponents needs no arguments, so null is passed.
        ms.callback("removeAllComponents", null);
        assertEquals(0, gs.getGraphicComponentCount());
    }

    @Test
    void coordinateSystemShowsAxesWithLabels() throws Exception {
        GraphicScene gs = open(1, 1);
        ms.getEventHandler().showCoordinateSystem(true);
        gs.resetView();
        BufferedImage im = sf.shot();
        // The system and its three axis labels.
        assertEquals(4, gs.getGraphicComponentCount());
        assertTrue(countRed(im) > 0);
        ms.getEventHandler().showCoordinateSystem(false);
        // With the system hidden and no molecule loaded, every pixel of the picture is zero.
        assertEquals(0, SceneFrame.count(sf.shot(), c -> c != 0));
        // Shown again after the scene was emptied.
        gs.removeAllComponents();
        ms.getEventHandler().showCoordinateSystem(true);
        assertEquals(4, gs.getGraphicComponentCount());
    }

    @Test
    void replayedLogAnimatesTheView() throws Exception {
        GraphicScene gs = open(1, 1);
        load(SDF);
        GraphicCell cell = gs.getActiveCell();
        double z = cell.getCameraZ();
        // After the replay the view is turned by 90 degrees, so the first rotate element is 0, the
        // camera has moved by 20, the shift is 10 and the second coordinate of the centre is 2.
        String log = "MarvinSpace Log File\n\n--rotateAnimated 0 90 0 5\n--zoomAnimated 20 4\n"
                + "--shiftAnimated 10 0 2\n--center 1 2 3\n";
        // false plays the log once; the test below passes true to repeat it.
        ms.getEventHandler().processLog(new ByteArrayInputStream(log.getBytes()), false);
        SceneFrame.waitFor(() -> ms.getEventHandler().isLogProcessingFinished());
        assertEquals(0f, cell.getRotateMatrix()[0], 1e-4);
        assertEquals(z + 20, cell.getCameraZ(), 1e-6);
        assertEquals(10, gs.getShiftX(0), 1e-9);
        assertEquals(2f, gs.getTransformationCenter()[1], 1e-6);
    }

    @Test
    void repeatedLogIsReplayedAgainFromItsStart() throws Exception {
        open(1, 1);
        load(SDF);
        AtomicInteger events = new AtomicInteger();
        ms.getEventHandler().registerEventCallback((id, value) -> events.incrementAndGet());
        // Longer than a reader's buffer.
        String log = "MarvinSpace Log File\n\n" + "Ligand.DrawType Wire\n".repeat(300);
        ms.getEventHandler().processLog(new ByteArrayInputStream(log.getBytes()), true);
        // More callbacks than the log's 300 property lines can only come from reading it again
        // from its start.
        SceneFrame.waitFor(() -> events.get() > 300);
        // Repetition runs until stopped; the wait then checks that processing really ends.
        ms.getEventHandler().stopAnimation();
        SceneFrame.waitFor(() -> ms.getEventHandler().isLogProcessingFinished());
    }
}
