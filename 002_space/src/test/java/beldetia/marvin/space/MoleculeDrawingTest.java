package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * How the bonds of a molecule are drawn: bond orders, seen in the pictures of the scene.
 */
class MoleculeDrawingTest extends SceneTest {

    private static final String SDF = "002_space/src/test/resources/beldetia/marvin/space/formaldehyde3d.sdf";

    /** The number of separate red lines crossing the column through the red centre. */
    private static int redLinesAcross(BufferedImage im) {
        // Runs down the pixel column through the oxygen's centre.
        int x = SceneFrame.redCentre(im)[0];
        int runs = 0;
        boolean in = false;
        for (int y = 0; y < im.getHeight(); y++) {
            boolean red = SceneFrame.RED.test(im.getRGB(x, y) & 0xffffff);
            // A run counts where red starts after a pixel that is not red, so one thick line
            // counts once.
            if (red && !in) {
                runs++;
            }
            in = red;
        }
        return runs;
    }

    @Test
    void doubleBondIsTwoLinesFacingTheViewerUnlessAskedOtherwise() throws Exception {
        GraphicScene gs = open(1, 1);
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
        // Turned back first, so a single line here comes from the bond order setting alone.
        gs.rotate(-90, 0, 0);
        ms.setProperty("Ligand.DisplayBondOrder", "false");
        assertEquals(1, redLinesAcross(sf.shot()));
    }
}
