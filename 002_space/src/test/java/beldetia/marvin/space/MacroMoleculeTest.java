package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A PDB file of two short chains (a helix and turn, a sheet strand), a ligand, waters and an
 * ion, as the scene draws it: its parts, its secondary structure and the pocket of its ligand.
 */
class MacroMoleculeTest extends SceneTest {

    static final String PDB = "002_space/src/test/resources/beldetia/marvin/space/twochains.pdb";

    /**
     * A 1 x 1 scene. The first component returned by addMolecule is the whole macromolecule.
     */
    private MacroMoleculeComponent open() throws Exception {
        open(1, 1);
        return (MacroMoleculeComponent) ms.addMolecule(PDB).get(0);
    }

    /**
     * Pixels whose RGB is not 0, the lit pixels.
     */
    private static int countLit(BufferedImage im) {
        return SceneFrame.count(im, c -> c != 0);
    }

    /** Adds the picture's pixels to the set, and tells whether it was new. */
    private boolean isNew(Set<Integer> seen) throws Exception {
        BufferedImage im = sf.shot();
        assertTrue(countLit(im) > 0);
        // Pictures are told apart by the hash of all their pixels, so two pictures with equal
        // hashes count as the same.
        return seen.add(Arrays.hashCode(im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth())));
    }

    @Test
    void readPdbDrawsEveryPart() throws Exception {
        open(1, 1);
        // readPDB takes the file's text, not its path.
        sf.ms.readPDB(new String(Files.readAllBytes(Paths.get(PDB))));
        MacroMoleculeComponent mmc = (MacroMoleculeComponent) sf.ms.getGraphicScene().getGraphicComponent(new UOID(0, 0, -1));
        // chain A, chain B, the ligand, the ion, the waters
        assertEquals(5, mmc.getComponents().size());
        // The parts come in file order: chains at 0 and 1, the ligand at 2, the ion at 3 and the
        // waters at 4.
        assertTrue(mmc.getComponent(2) instanceof MoleculeComponent && mmc.getComponent(3) instanceof IonVisualizer);
        int all = countLit(sf.shot());
        // Hiding any one part alone must lower the lit count. Each part is shown again before the
        // next, so every comparison is against the full picture.
        for (MacroMoleculeComponent.MoleculeVisualizer mv : mmc.getComponents()) {
            ((UsableObject) mv).setVisible(false);
            assertTrue(countLit(sf.shot()) < all, mv.getName() + " is not drawn");
            ((UsableObject) mv).setVisible(true);
        }
        // a mistyped name is read as the data itself, which holds no atom record: no structure
        assertThrows(IllegalArgumentException.class, () -> sf.ms.addMolecule("nosuch.pdb"));
    }

    @Test
    void eachSecondaryStructureDrawTypeAndColorTypeLooksDifferent() throws Exception {
        open();
        // The macromolecule itself is hidden so that only the ribbons differ between pictures.
        sf.ms.getGraphicScene().processEvent("ShowSecondaryStructure", "Ribbon");
        sf.settle();
        sf.ms.setProperty("MacroMolecule.Visible", "false");
        Set<Integer> seen = new HashSet<Integer>();
        for (String t : new String[] {"Wire", "Trace", "Tube", "PipeAndPlank", "RibbonLines", "Ribbon", "CartoonSquare", "Cartoon"}) {
            sf.ms.setProperty("SecondaryStructure.DrawType", t);
            assertTrue(isNew(seen), t);
        }
        // The colour types are tried on the last draw type, Cartoon.
        for (String c : new String[] {"Constant", "Residue", "Chain", "Rainbow", "B-factor"}) {
            sf.ms.setProperty("SecondaryStructure.ColorType", c);
            assertTrue(isNew(seen), c);
        }
        // The ribbons started coloured by secondary structure: back to the Cartoon picture.
        sf.ms.setProperty("SecondaryStructure.ColorType", "SecondaryStructure");
        assertFalse(isNew(seen));
    }

    @Test
    void chainsColouredBySecondaryStructureShowHelixRedAndSheetGreen() throws Exception {
        open();
        sf.ms.setProperty("MacroMolecule.ColorType", "SecondaryStructure");
        BufferedImage im = sf.shot();
        // Red means green and blue bytes are 0 with red above 200. Green means red and blue bytes
        // are 0 with green above 200.
        int red = SceneFrame.count(im, c -> (c & 0xffff) == 0 && (c >> 16 & 0xff) > 200);
        int green = SceneFrame.count(im, c -> (c & 0xff00ff) == 0 && (c >> 8 & 0xff) > 200);
        assertTrue(red > 20 && green > 20, red + " red, " + green + " green");
    }

    @Test
    void zoomToPocketKeepsOnlyTheLigandsSurroundings() throws Exception {
        MacroMoleculeComponent mmc = open();
        sf.shot();
        GraphicCell cell = sf.ms.getGraphicScene().getCell(0);
        // The bounding radius of the full view, before the zoom.
        double all = cell.getBoundingBoxAndSetSphereRadius().getBoundingRadius();
        SwingUtilities.invokeAndWait(() -> sf.ms.getEventHandler().zoomToPocket());
        sf.shot();
        // The view is fitted to what is left, a box around the ligand.
        assertTrue(cell.getBoundingBoxAndSetSphereRadius().getBoundingRadius() < all / 2);
        // Whole residues of chain A next to the ligand stay, chain B, the ion and the far waters go.
        int a = mmc.getComponent(0).getVisibleAtomCount();
        // Chain A keeps whole residues, counted in threes, but fewer than its 24 atoms.
        assertTrue(a > 0 && a < 24 && a % 3 == 0, "chain A keeps " + a);
        assertEquals(0, mmc.getComponent(1).getVisibleAtomCount());
        assertEquals(4, mmc.getComponent(2).getVisibleAtomCount());
        assertEquals(0, mmc.getComponent(3).getVisibleAtomCount());
        // One of the three waters stays (303 shows all three).
        assertEquals(1, mmc.getComponent(4).getVisibleAtomCount());
        // Show > All Components of the scene menu brings every part back.
        SwingUtilities.invokeAndWait(() -> sf.ms.getGraphicScene().showAllComponents());
        assertEquals(24, mmc.getComponent(0).getVisibleAtomCount());
        assertEquals(1, mmc.getComponent(3).getVisibleAtomCount());
        assertEquals(3, mmc.getComponent(4).getVisibleAtomCount());
    }

    @Test
    void clickSelectsTheAtomOfThePartUnderTheMouse() throws Exception {
        MacroMoleculeComponent mmc = open();
        // Spacefill draws the atoms as balls large enough to be hit by a click.
        sf.ms.setProperty("MacroMolecule.DrawType", "Spacefill");
        BufferedImage im = sf.shot();
        // The first blue (nitrogen) pixel is on an atom of a chain.
        int x = -1;
        int y = 0;
        // Scans row by row and stops at the first bluish pixel. The +2 steps inside the ball from
        // its upper left edge.
        for (int i = 0; i < im.getWidth() * im.getHeight() && x < 0; i++) {
            int c = im.getRGB(i % im.getWidth(), i / im.getWidth());
            if ((c & 0xff) > 150 && (c >> 16 & 0xff) < 80) {
                x = i % im.getWidth() + 2;
                y = i / im.getWidth() + 2;
            }
        }
        sf.click(0, MouseEvent.BUTTON1, x, y);
        // Exactly one atom is selected over both chains.
        assertEquals(1, mmc.getComponent(0).selectedAtomCount() + mmc.getComponent(1).selectedAtomCount());
    }

    @Test
    void aHiddenSelectedIonShowsAgainUnselected() throws Exception {
        MacroMoleculeComponent mmc = open();
        sf.shot();
        mmc.select();
        sf.shot();
        SwingUtilities.invokeAndWait(() -> sf.ms.getGraphicScene().hideSelectedComponents());
        SwingUtilities.invokeAndWait(() -> sf.ms.getGraphicScene().showAllComponents());
        // Nothing is drawn in the selection's pink.
        assertEquals(0, SceneFrame.count(sf.shot(), c -> (c >> 16 & 0xff) > 180 && (c >> 8 & 0xff) < 120 && (c & 0xff) > 130));
    }

    @Test
    void partsHiddenShownAndRemovedBeforeTheFirstDrawing() throws Exception {
        // A scene filled before it is shown, as the results dialog does.
        MSpaceEasy hidden = new MSpaceEasy(1, 1);
        MacroMoleculeComponent mmc = (MacroMoleculeComponent) hidden.addMolecule(PDB).get(0);
        MoleculeComponent ligand = (MoleculeComponent) mmc.getComponent(2);
        ligand.setVisible(false);
        ligand.setVisible(true);
        assertEquals(4, ligand.getVisibleAtomCount());
        hidden.removeAllComponents();
        assertEquals(0, hidden.getGraphicScene().getGraphicComponentCount());
    }

    @Test
    void theVisibleChainsGetOneSurface() throws Exception {
        open();
        int bare = countLit(sf.shot());
        // The surface covers only the visible chains, as its name shows, and must more than double
        // the lit pixels.
        MolecularSurfaceComponent msc = ms.computeSurface("Connolly");
        assertEquals("Connolly surface of Chain A, Chain B", msc.getName());
        assertTrue(countLit(sf.shot()) > 2 * bare);
    }
}
