package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * How the atoms and bonds of a molecule are drawn: bond orders, selected atoms and faded atoms,
 * seen in the pictures of the scene.
 */
class MoleculeDrawingTest {

    private static final String SDF = "002_space/src/test/resources/beldetia/marvin/space/formaldehyde3d.sdf";

    private static final IntPredicate RED = c -> (c >> 16 & 0xff) > 120 && (c >> 8 & 0xff) < 80 && (c & 0xff) < 80;

    private SceneFrame sf;
    private MSpaceEasy ms;

    @AfterEach
    void close() throws Exception {
        sf.close();
    }

    private GraphicScene open() throws Exception {
        sf = new SceneFrame(1, 1);
        ms = sf.ms;
        return ms.getGraphicScene();
    }

    private static int count(BufferedImage im, IntPredicate test) {
        int n = 0;
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                if (test.test(im.getRGB(x, y) & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The centre of the red (oxygen) pixels. */
    private static int[] redCentre(BufferedImage im) {
        long sx = 0, sy = 0, n = 0;
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                if (RED.test(im.getRGB(x, y) & 0xffffff)) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        assertTrue(n > 0, "no oxygen drawn");
        return new int[] {(int) (sx / n), (int) (sy / n)};
    }

    /** The number of separate red lines crossing the column through the red centre. */
    private static int redLinesAcross(BufferedImage im) {
        int x = redCentre(im)[0];
        int runs = 0;
        boolean in = false;
        for (int y = 0; y < im.getHeight(); y++) {
            boolean r = RED.test(im.getRGB(x, y) & 0xffffff);
            if (r && !in) {
                runs++;
            }
            in = r;
        }
        return runs;
    }

    private void click(int x, int y) throws Exception {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            int mods = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
            sf.mouse(id, mods, MouseEvent.BUTTON1, x, y, 1);
        }
    }

    @Test
    void doubleBondIsTwoLinesFacingTheViewerUnlessAskedOtherwise() throws Exception {
        GraphicScene gs = open();
        ms.addMolecule(SDF);
        // The hydrogens are the neighbours that set the plane of the molecule.
        ms.setProperty("Ligand.Hydrogens", "true");
        ms.setProperty("Ligand.DrawType", "Wire");
        assertEquals(2, redLinesAcross(sf.shot()));
        // Turned so that the molecule's plane is seen edge on, the two lines still stand apart
        // across the view...
        gs.rotate(90, 0, 0);
        assertEquals(2, redLinesAcross(sf.shot()));
        // ...but laid in the plane of the neighbour atoms they fall on one another.
        ms.setProperty("Ligand.BondFacing", "false");
        assertEquals(1, redLinesAcross(sf.shot()));
        gs.rotate(-90, 0, 0);
        ms.setProperty("Ligand.DisplayBondOrder", "false");
        assertEquals(1, redLinesAcross(sf.shot()));
    }

    @Test
    void clickedAtomTakesTheSelectionColour() throws Exception {
        open();
        MoleculeComponent mc = (MoleculeComponent) ms.addMolecule(SDF).get(0);
        BufferedImage im = sf.shot();
        int red = count(im, RED);
        int[] o = redCentre(im);
        click(o[0], o[1]);
        im = sf.shot();
        assertTrue(mc.isSelectedAtom(1));
        IntPredicate pink = c -> (c >> 16 & 0xff) > 150 && (c >> 8 & 0xff) < 120 && (c & 0xff) > 100;
        assertTrue(count(im, pink) > red / 2);
        assertEquals(0, count(im, RED));
    }

    @Test
    void fadedAtomsAreThinSeeThroughLines() throws Exception {
        GraphicScene gs = open();
        MoleculeComponent mc = (MoleculeComponent) ms.addMolecule(SDF).get(0);
        ms.setProperty("Ligand.DrawType", "Spacefill");
        sf.shot();
        mc.select();
        gs.fadeSelectedComponents();
        BufferedImage im = sf.shot();
        // Nothing is drawn at full strength, but the oxygen half bond shows dimmed.
        assertEquals(0, count(im, RED));
        IntPredicate dimRed = c -> (c >> 16 & 0xff) > 40 && (c >> 16 & 0xff) < 120 && (c >> 8 & 0xff) < 30;
        assertTrue(count(im, dimRed) > 10);
    }
}
