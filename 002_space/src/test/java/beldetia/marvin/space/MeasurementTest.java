package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.monitor.AngleMonitor;
import beldetia.marvin.space.monitor.DihedralMonitor;
import beldetia.marvin.space.monitor.DistanceMonitor;
import beldetia.marvin.space.monitor.Label;
import beldetia.marvin.space.monitor.LocalLocationControl;
import beldetia.marvin.space.monitor.PositionMonitor;

import beldetia.struc.MolAtom;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Measurements, torsion turning, pharmacophore points and arrows and position handles, made with
 * the mouse through the event handler on a chain C-C-C-O of known geometry: C1 (0,0,0), C2
 * (1.5,0,0), C3 (1.5,1.5,0), O (3,1.5,1.5).
 */
class MeasurementTest extends SceneTest {

    private static final String MOL = "002_space/src/test/resources/beldetia/marvin/space/chain4.mol";

    private GraphicScene gs;
    private MoleculeComponent mc;

    @BeforeEach
    void open() throws Exception {
        gs = open(1, 1);
        mc = (MoleculeComponent) ms.addMolecule(MOL).get(0);
        sf.settle();
    }

    /** The window point of atom i, as the view port projects it. */
    private int[] windowPoint(int i) {
        return windowPoint(new float[] {(float) mc.getMolecule().getAtom(i).getX(), (float) mc.getMolecule().getAtom(i).getY(),
            (float) mc.getMolecule().getAtom(i).getZ()});
    }

    private int[] windowPoint(float[] p) {
        ViewPort vp = gs.getActiveCell().viewPort;
        double[] e = new double[3];
        for (int r = 0; r < 3; r++) {
            for (int k = 0; k < 3; k++) {
                // rotation is a 4 x 4 matrix stored column by column; only its 3 x 3 turn part is
                // used.
                e[r] += vp.rotation[k * 4 + r] * (p[k] - vp.center[k]);
            }
        }
        double s = vp.getPixelSize();
        // Pixels per model unit at depth e[2]: half the height over tan(half the field of view),
        // over the distance from the camera.
        double f = vp.height / 2 / Math.tan(Math.toRadians(ViewPort.FIELD_OF_VIEW / 2)) / -(e[2] + vp.cameraZ);
        // The shifts are in pixels, so pixel size turns them into model units. Window y grows
        // downward, hence the minus.
        return new int[] {(int) Math.round(vp.width / 2 + (e[0] + vp.shiftX * s) * f),
            (int) Math.round(vp.height / 2 - (e[1] + vp.shiftY * s) * f)};
    }

    /**
     * The first argument is the modifier mask, not an atom: clickAtoms(0, 3) clicks atom 3 with no
     * modifier.
     */
    private void clickAtoms(int modifiers, int... atoms) throws Exception {
        for (int a : atoms) {
            int[] w = windowPoint(a);
            sf.click(modifiers, MouseEvent.BUTTON1, w[0], w[1]);
        }
    }

    /**
     * Press and drag carry the button's down mask. The release does not, as the button is up by
     * then.
     */
    private void ctrlDrag(int x, int y, int dx, int dy) throws Exception {
        int m = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        sf.mouse(MouseEvent.MOUSE_PRESSED, m, MouseEvent.BUTTON1, x, y, 1);
        sf.mouse(MouseEvent.MOUSE_DRAGGED, m, MouseEvent.BUTTON1, x + dx, y + dy, 0);
        sf.mouse(MouseEvent.MOUSE_RELEASED, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1, x + dx, y + dy, 1);
        sf.settle();
    }

    private double[] xyz(int i) {
        MolAtom a = mc.getMolecule().getAtom(i);
        return new double[] {a.getX(), a.getY(), a.getZ()};
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    private <T> T find(Class<T> c) {
        for (GraphicComponent g : gs.getActiveCell().getComponents()) {
            if (c.isInstance(g)) {
                return c.cast(g);
            }
        }
        return null;
    }

    private long count(Class<?> c) {
        return gs.getActiveCell().getComponents().stream().filter(c::isInstance).count();
    }

    @Test
    void clickedAtomsGetDistanceAngleAndDihedral() throws Exception {
        // The angle's label sits on its middle atom and would take a later click there, so the
        // angle is measured last. A distance left after one atom spoils none of them, nor does a
        // Shift handle left on the selected molecule, which turning a mode on removes.
        clickAtoms(InputEvent.SHIFT_DOWN_MASK, 0, 1, 2, 3);
        sf.ms.getEventHandler().control("Shift", true);
        sf.ms.getEventHandler().measure("Distance", true);
        // Turning on a measure mode removes the Shift handle.
        assertEquals(null, find(PositionMonitor.class));
        // One atom only, so this distance stays unfinished.
        clickAtoms(0, 3);
        sf.ms.getEventHandler().measure("Distance", false);
        sf.ms.getEventHandler().measure("Dihedral", true);
        clickAtoms(0, 0, 1, 2, 3);
        sf.ms.getEventHandler().measure("Distance", true);
        clickAtoms(0, 0, 3);
        sf.ms.getEventHandler().measure("Angle", true);
        clickAtoms(0, 0, 1, 2);
        // C1 to O: 3² + 1.5² + 1.5² = 13.5, about 3.674.
        assertEquals(Math.sqrt(13.5), find(DistanceMonitor.class).measurement(), 1e-3);
        assertEquals(90, find(AngleMonitor.class).measurement(), 1e-3);
        assertEquals(135, find(DihedralMonitor.class).measurement(), 1e-3);
        // The first label is the dihedral's, made before the last distance and the angle. It shows
        // two decimals and a degree sign.
        assertEquals("135.00\u00b0", find(Label.class).getText());
    }

    @Test
    void ctrlDragOnTheDihedralTurnsTheTorsion() throws Exception {
        sf.ms.getEventHandler().measure("Dihedral", true);
        clickAtoms(0, 0, 1, 2, 3);
        DihedralMonitor dm = find(DihedralMonitor.class);
        // A click on the middle of a line of the monitor makes it the one that a Ctrl+drag turns.
        int[] a = windowPoint(0);
        int[] b = windowPoint(1);
        // A click on the middle of the C1 to C2 line on screen.
        sf.mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, 1);
        // 30 pixels down turns the torsion from 135 to 105 degrees.
        ctrlDrag(20, 20, 0, 30);
        assertEquals(105, dm.measurement(), 1e-3);
        // The end atoms come closer; the atoms of the bond stay.
        assertTrue(distance(xyz(0), xyz(3)) < Math.sqrt(13.5) - 0.3);
        // C3, an end of the turned C2–C3 bond, must not move.
        assertArrayEquals(new double[] {1.5, 1.5, 0}, xyz(2), 1e-4);
    }

    @Test
    void pointModeTogglesAnAcceptorOnOxygenWhoseTypeTheTreeChanges() throws Exception {
        sf.ms.getEventHandler().placePharmacophorePoint(true);
        clickAtoms(0, 3);
        PharmacophorePoint p = find(PharmacophorePoint.class);
        assertTrue(p.isAcceptor() && !p.isDonor());
        // The tree's Properties > Type sends the types as component events.
        gs.processComponentEvent(p, "PharmacophorePoint.Donor", "true");
        gs.processComponentEvent(p, "PharmacophorePoint.Acceptor", "false");
        sf.settle();
        assertTrue(p.isDonor() && !p.isAcceptor());
        // Placing a point ends the mode: a click on another atom places none.
        clickAtoms(0, 2);
        assertEquals(1, count(PharmacophorePoint.class));
        sf.ms.getEventHandler().placePharmacophorePoint(true);
        // A click on an atom that already carries a point removes it.
        clickAtoms(0, 3);
        assertEquals(null, find(PharmacophorePoint.class));
    }

    @Test
    void arrowModePlacesAnArrowOnTheClickedAtom() throws Exception {
        sf.ms.getEventHandler().placePharmacophoreArrow(true);
        clickAtoms(0, 0);
        float[] c = new float[3];
        find(PharmacophoreArrow.class).getCoordinates(null, c);
        // Atom 0 is C1, at the origin.
        assertArrayEquals(new float[] {0, 0, 0}, c);
        // Placing an arrow ends the mode: a click on another atom places none.
        clickAtoms(0, 3);
        assertEquals(1, count(PharmacophoreArrow.class));
    }

    @Test
    void handlesMoveTurnAndResize() throws Exception {
        // The handle is turned on while Distance is on, and ends it: the click on the handle
        // below works the handle instead of measuring.
        sf.ms.getEventHandler().measure("Distance", true);
        mc.select();
        sf.ms.getEventHandler().control("Shift", true);
        sf.settle();
        double[] o = xyz(3);
        // The drag starts at 20, 20, away from the handle, and moves 40 pixels right.
        ctrlDrag(20, 20, 40, 0);
        // A sideways drag moves the molecule along the window's x, the way the view shows it.
        assertTrue(xyz(3)[0] > o[0] + 0.5);
        assertEquals(o[1], xyz(3)[1], 1e-3);
        // A click on the handle makes it move along the molecule's own axes.
        PositionMonitor pm = find(PositionMonitor.class);
        // The handle sits at the centre of the molecule's bounding box.
        int[] h = windowPoint(new float[] {mc.boundingBox.centerx(), mc.boundingBox.centery(), mc.boundingBox.centerz()});
        sf.mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, h[0], h[1], 1);
        sf.settle();
        assertTrue(pm.getControl() instanceof LocalLocationControl);
        sf.ms.getEventHandler().control("Rotate", true);
        sf.settle();
        o = xyz(3);
        ctrlDrag(20, 20, 40, 0);
        assertTrue(distance(o, xyz(3)) > 0.5);
        // Turning keeps the bonds.
        assertEquals(1.5 * Math.sqrt(2), distance(xyz(2), xyz(3)), 1e-3);
        // Resize acts on a selected pharmacophore point.
        sf.ms.getEventHandler().placePharmacophorePoint(true);
        clickAtoms(0, 0);
        sf.ms.getEventHandler().placePharmacophorePoint(false);
        PharmacophorePoint p = find(PharmacophorePoint.class);
        // Only the point stays selected, so Resize acts on it alone.
        gs.clearSelection(0);
        p.select();
        sf.ms.getEventHandler().control("Resize", true);
        sf.settle();
        float r = p.boundingBox.maxx() - p.boundingBox.minx();
        ctrlDrag(20, 20, 0, -30);
        // 30 pixels up makes the point 1.3 times as wide.
        assertEquals(r * 1.3f, p.boundingBox.maxx() - p.boundingBox.minx(), 1e-3);
    }

    @Test
    void monitorsAreHiddenAndDeletedWithTheirLabels() throws Exception {
        sf.ms.getEventHandler().measure("Distance", true);
        clickAtoms(0, 0, 3);
        DistanceMonitor dm = find(DistanceMonitor.class);
        assertTrue(dashes() > 0);
        gs.hideAllMonitors();
        assertTrue(!dm.isVisible() && !find(Label.class).isVisible());
        assertEquals(0, dashes());
        gs.removeUnselectedMonitors();
        assertEquals(null, find(Label.class));
        assertEquals(null, find(DistanceMonitor.class));
    }

    @Test
    void pointIsDrawnInTheDrawTypeOfTheDisplayMenu() throws Exception {
        sf.ms.getEventHandler().placePharmacophorePoint(true);
        clickAtoms(0, 1);
        gs.processComponentEvent(find(PharmacophorePoint.class), "PharmacophorePoint.Donor", "true");
        // The test counts the donor point's pixels as blue.
        gs.processComponentEvent(find(PharmacophorePoint.class), "PharmacophorePoint.Hydrophobic", "false");
        gs.processEvent("PharmacophorePoint.DrawType", "Solid");
        int solid = SceneFrame.count(sf.shot(), SceneFrame.BLUE);
        gs.processEvent("PharmacophorePoint.DrawType", "Dotted");
        int dotted = SceneFrame.count(sf.shot(), SceneFrame.BLUE);
        // Solid must show more than five times the blue pixels of Dotted.
        assertTrue(dotted > 0 && solid > 5 * dotted, solid + " " + dotted);
    }

    /** Bright pixels around the point a third of the way from C1 to O, where the dashes of their distance run. */
    private int dashes() throws Exception {
        // (2·C1 + O) / 3, a third of the way from C1 to O on screen. The box is 9 x 9 pixels, x -
        // 4 to x + 4.
        int x = (2 * windowPoint(0)[0] + windowPoint(3)[0]) / 3;
        int y = (2 * windowPoint(0)[1] + windowPoint(3)[1]) / 3;
        return SceneFrame.count(sf.shot(), x - 4, y - 4, x + 5, y + 5, c -> (c & 0xff) > 200);
    }
}
