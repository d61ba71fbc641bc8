/*
 * Checks the molecular surfaces of the molecule read from the SDF file by taking screenshots of a
 * one-cell scene and counting or locating coloured pixels in them. Before each test, open() fills
 * the scene and keeps the molecule component in mc. Each test then adds surfaces, changes draw
 * properties or maps property files, and compares pixel counts from count() or colour centres from
 * SceneFrame.centre before and after. surfaces() lists the surface components of the active cell
 * in component order, so an index follows the order in which the surfaces were added.
 */
package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Molecular surfaces of a small molecule, seen in the pictures of the scene: the surface types,
 * draw and colour types, property grids mapped onto them, and the surface tools.
 */
class SurfaceTest extends SceneTest {

    private static final String DIR = "002_space/src/test/resources/beldetia/marvin/space/";
    private static final String SDF = DIR + "formaldehyde3d.sdf";
    /** A grid whose values rise along x: negative left of the molecule's centre, positive right. */
    private static final String CUBE = DIR + "dipole.cube";
    private static final String PHI = DIR + "xramp.phi80";

    /**
     * LIT matches every pixel whose packed int value is non-zero, so a count with it measures how
     * much is drawn on screen rather than which colour it has.
     */
    private static final IntPredicate LIT = c -> c != 0;
    private static final IntPredicate RED = SceneFrame.RED;
    private static final IntPredicate BLUE = SceneFrame.BLUE;

    private MoleculeComponent mc;

    @BeforeEach
    void open() throws Exception {
        open(1, 1);
        // mc is the first component that addMolecule returns; the cast fails if that component is
        // not a MoleculeComponent.
        mc = (MoleculeComponent) ms.addMolecule(SDF).get(0);
    }

    private int count(IntPredicate test) throws Exception {
        // Each call takes a fresh screenshot, so a count always reflects the scene as it is at
        // that moment.
        return SceneFrame.count(sf.shot(), test);
    }

    private List<MolecularSurfaceComponent> surfaces() {
        List<MolecularSurfaceComponent> l = new ArrayList<>();
        // Only the active cell is scanned, and hidden surfaces are still included, which lets the
        // tests pick a surface by the index at which it was added.
        for (GraphicComponent gc : ms.getGraphicScene().getActiveCell().getComponents()) {
            if (gc instanceof MolecularSurfaceComponent) {
                l.add((MolecularSurfaceComponent) gc);
            }
        }
        return l;
    }

    @Test
    void eachSurfaceTypeClosesAroundTheMolecule() throws Exception {
        GraphicScene gs = ms.getGraphicScene();
        // bare is the lit area of the molecule alone, the baseline that every closed surface must
        // exceed.
        int bare = count(LIT);
        int[] area = new int[4];
        String[] types = {"van der Waals", "Solvent-accessible", "Connolly", "Blobby"};
        // Each pass shows one surface type and checks three views of it. It then hides that
        // surface so the next area measures only the new one; get(t) still finds it because hidden
        // surfaces keep their place in the list.
        for (int t = 0; t < 4; t++) {
            gs.processEvent("ShowSurface", types[t]);
            // the red oxygen inside shows from no side
            for (int turn = 0; turn < 3; turn++) {
                assertEquals(0, count(RED), types[t]);
                gs.rotate(0, 120, 0);
            }
            // Three turns of 120 degrees about y make 360, so the area is measured from the same
            // view for every type.
            area[t] = count(LIT);
            surfaces().get(t).setVisible(false);
        }
        assertEquals(types[2] + " surface of " + mc.getName(), surfaces().get(2).getName());
        assertTrue(area[0] > bare && area[3] > bare, Arrays.toString(area));
        // With a van der Waals area of, for example, 4000 pixels, the solvent-accessible surface
        // must cover more than 6000.
        assertTrue(area[1] > 1.5 * area[0], "solvent-accessible larger than van der Waals");
        assertTrue(area[2] >= area[0] && area[2] < area[1], "Connolly between");
    }

    @Test
    void treeSurfaceItemSurfacesTheChosenMolecule() throws Exception {
        ms.getGraphicScene().processComponentEvent(mc, "ShowSurface", "van der Waals");
        assertEquals(0, count(RED));
        assertEquals("van der Waals surface of " + mc.getName(), surfaces().get(0).getName());
    }

    @Test
    void drawTypes() throws Exception {
        ms.computeSurface("van der Waals");
        int solid = count(LIT);
        ms.setProperty("Surface.DrawType", "Mesh");
        int mesh = count(LIT);
        ms.setProperty("Surface.DrawType", "Dot");
        int dot = count(LIT);
        assertTrue(solid > mesh && mesh > dot && dot > 0, solid + " " + mesh + " " + dot);
        ms.setProperty("Surface.DrawType", "Transparent");
        // Matches pixels whose red channel exceeds green by more than 60; for example, 0xC04020
        // has red 192 and green 64, a difference of 128, so it passes.
        IntPredicate reddish = c -> (c >> 16 & 0xff) - (c >> 8 & 0xff) > 60;
        assertTrue(count(reddish) > 0, "the oxygen shows through");
    }

    @Test
    void colorTypes() throws Exception {
        MolecularSurfaceComponent msc = ms.computeSurface("Connolly");
        ms.setProperty("Surface.ColorType", "AtomType");
        assertTrue(count(RED) > 0, "oxygen part red");
        // partial charges: the oxygen end negative, red on the Red-White-Blue palette
        ms.setProperty("Surface.ColorType", "ElectrostaticPotential");
        BufferedImage im = sf.shot();
        // Index 0 of centre is the x coordinate, so the red, negative oxygen end must lie to the
        // right of the blue end.
        assertTrue(SceneFrame.centre(im, RED)[0] > SceneFrame.centre(im, BLUE)[0]);
        assertTrue(msc.isColorMapperEnabled());
        // per-atom results as the plugin display sets them: the palette spans the values; the
        // last hydrogen has none and takes no part in the range
        msc.setAtomPropertyList(new ArrayList<>(Arrays.asList(1.0, 3.0, 1.5)));
        msc.setDrawProperty("Surface.ColorType", "AtomProperty");
        assertEquals(1.0, msc.getPalette().getMinimum());
        assertEquals(3.0, msc.getPalette().getMaximum());
        assertTrue(count(RED) > 0 && count(BLUE) > 0);
    }

    @Test
    void propertyFilesColourTheSurfaceAlongTheirValues() throws Exception {
        MolecularSurfaceComponent msc = ms.computeSurface(mc);
        for (String file : new String[] {CUBE, PHI}) {
            ms.readPropertyFile(file);
            BufferedImage im = sf.shot();
            assertTrue(msc.isVisible() && msc.getColorType() == 7, file);
            // low values (left) take the palette's first colour, high ones its last
            assertTrue(SceneFrame.centre(im, RED)[0] < SceneFrame.centre(im, BLUE)[0], file);
        }
        // The grid that was read stays in the cell as a hidden GridComponent; findFirst().get()
        // throws if there is none.
        assertEquals("Property Grid", ms.getGraphicScene().getActiveCell().getComponents().stream()
                .filter(c -> c instanceof GridComponent && !c.isVisible()).findFirst().get().getName());
        // a range set by hand: every value of the cube lies within it, so no end colour shows
        ms.mapPropertyFile(CUBE, -5, 5);
        // No pixel may match either end colour once the range is widened to -5 to 5.
        assertEquals(0, count(RED) + count(BLUE));
    }

    @Test
    void paletteChoiceRecoloursMappedSurfaces() throws Exception {
        ms.computeSurface("Connolly");
        ms.readPropertyFile(CUBE);
        ms.getGraphicScene().processEvent("Surface.Palette", "Grayscale");
        assertEquals(0, count(RED) + count(BLUE));
        // Palette index 1 swaps the ends seen with the first palette, so the low, left side now
        // shows blue.
        ms.getEventHandler().changePalette(1);
        BufferedImage im = sf.shot();
        assertTrue(SceneFrame.centre(im, BLUE)[0] < SceneFrame.centre(im, RED)[0], "Blue-White-Red");
    }

    @Test
    void surfaceTools() throws Exception {
        int bare = count(LIT);
        MolecularSurfaceComponent msc = ms.computeSurface("Connolly");
        // drawn as dots, one a vertex: the reduced surface shows fewer
        msc.setDrawProperty("Surface.DrawType", "Dot");
        int before = count(LIT) - bare;
        // The x extent is truncated to int before simplification, so the later comparison ignores
        // changes smaller than one unit.
        int[] box = {(int) msc.boundingBox.minx(), (int) msc.boundingBox.maxx()};
        ms.getEventHandler().surfaceSimplification(msc);
        // The reduced surface must light fewer than 70% as many dot pixels; for example, 1000
        // before allows at most 699 after.
        assertTrue(count(LIT) - bare < before * 0.7);
        msc.setDrawProperty("Surface.DrawType", "Solid");
        assertEquals(box[0], (int) msc.boundingBox.minx());
        assertEquals(box[1], (int) msc.boundingBox.maxx());
        ms.readPropertyFile(PHI);
        int all = count(LIT);
        // Exclusive drawing must show part of the mapped surface but not all of it, and showVolume
        // must then add to the full count.
        msc.setExclusiveDrawing(true);
        int significant = count(LIT);
        assertTrue(significant < all && significant > 0);
        msc.setExclusiveDrawing(false);
        msc.showVolume(true);
        assertTrue(count(LIT) > all);
    }

    @Test
    void cubeFileShowsItsIsoSurfaces() throws Exception {
        ms.openMolecule(CUBE);
        List<MolecularSurfaceComponent> l = surfaces();
        assertEquals(2, l.size());
        // Opening the cube file gives two iso-surfaces, and their thresholds are equal in size and
        // opposite in sign.
        assertEquals(-l.get(0).getSurfaceThreshold(), l.get(1).getSurfaceThreshold());
        assertTrue(count(LIT) > 2000);
    }

    @Test
    void roboFileIsDrawnInItsColours() throws Exception {
        ms.openMolecule(DIR + "tetra.robo");
        // Orange here means red above 150, green above 60, red exceeding green by more than 40,
        // and blue below 40; for example, 0xFF8C00 (255, 140, 0) passes.
        IntPredicate orange = c -> (c >> 16 & 0xff) > 150 && (c >> 8 & 0xff) > 60 && (c >> 16 & 0xff) - (c >> 8 & 0xff) > 40
                && (c & 0xff) < 40;
        assertTrue(count(orange) > 1000);
    }
}
