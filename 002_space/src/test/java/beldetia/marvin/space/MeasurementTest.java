package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.monitor.AngleMonitor;
import beldetia.marvin.space.monitor.DihedralMonitor;
import beldetia.marvin.space.monitor.DistanceMonitor;
import beldetia.marvin.space.monitor.Label;
import beldetia.marvin.space.monitor.MeasurementMonitor;

import beldetia.struc.MolAtom;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Measurements, torsion turning, pharmacophore points and arrows and position handles, made with
 * the mouse through the event handler on a chain C-C-C-O of known geometry: C1 (0,0,0), C2
 * (1.5,0,0), C3 (1.5,1.5,0), O (3,1.5,1.5).
 */
class MeasurementTest {

    private static final String MOL = "002_space/src/test/resources/beldetia/marvin/space/chain4.mol";

    private SceneFrame sf;
    private GraphicScene gs;
    private MoleculeComponent mc;

    @BeforeEach
    void open() throws Exception {
        sf = new SceneFrame(1, 1);
        gs = sf.ms.getGraphicScene();
        mc = (MoleculeComponent) sf.ms.addMolecule(MOL).get(0);
        sf.settle();
    }

    @AfterEach
    void close() throws Exception {
        sf.close();
    }

    /** The window point of atom i, as the view port projects it. */
    private int[] at(int i) {
        ViewPort vp = gs.getActiveCell().viewPort;
        float[] p = {(float) mc.getMolecule().getAtom(i).getX(), (float) mc.getMolecule().getAtom(i).getY(),
            (float) mc.getMolecule().getAtom(i).getZ()};
        double[] e = new double[3];
        for (int r = 0; r < 3; r++) {
            for (int k = 0; k < 3; k++) {
                e[r] += vp.rotation[k * 4 + r] * (p[k] - vp.center[k]);
            }
        }
        double s = vp.getPixelSize();
        double f = vp.height / 2 / Math.tan(Math.toRadians(ViewPort.FIELD_OF_VIEW / 2)) / -(e[2] + vp.cameraZ);
        return new int[] {(int) Math.round(vp.width / 2 + (e[0] + vp.shiftX * s) * f),
            (int) Math.round(vp.height / 2 - (e[1] + vp.shiftY * s) * f)};
    }

    private void click(int modifiers, int... atoms) throws Exception {
        for (int a : atoms) {
            int[] w = at(a);
            sf.mouse(MouseEvent.MOUSE_PRESSED, modifiers | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, w[0], w[1], 1);
            sf.mouse(MouseEvent.MOUSE_RELEASED, modifiers, MouseEvent.BUTTON1, w[0], w[1], 1);
            sf.mouse(MouseEvent.MOUSE_CLICKED, modifiers, MouseEvent.BUTTON1, w[0], w[1], 1);
            sf.settle();
        }
    }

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

    private <T> T find(Class<T> c) {
        for (GraphicComponent g : gs.getActiveCell().getComponents()) {
            if (c.isInstance(g)) {
                return c.cast(g);
            }
        }
        return null;
    }

    @Test
    void clickedAtomsGetDistanceAngleAndDihedral() throws Exception {
        // The angle's label sits on its middle atom and would take a later click there, so the
        // angle is measured last.
        sf.ms.getEventHandler().measure("Dihedral", true);
        click(0, 0, 1, 2, 3);
        sf.ms.getEventHandler().measure("Distance", true);
        click(0, 0, 3);
        sf.ms.getEventHandler().measure("Angle", true);
        click(0, 0, 1, 2);
        assertEquals(Math.sqrt(13.5), find(DistanceMonitor.class).measurement(), 1e-3);
        assertEquals(90, find(AngleMonitor.class).measurement(), 1e-3);
        assertEquals(135, find(DihedralMonitor.class).measurement(), 1e-3);
        assertEquals("135.00\u00b0", find(Label.class).getText());
    }

    @Test
    void ctrlDragOnTheDihedralTurnsTheTorsion() throws Exception {
        sf.ms.getEventHandler().measure("Dihedral", true);
        click(0, 0, 1, 2, 3);
        DihedralMonitor dm = find(DihedralMonitor.class);
        // A click on the middle of a line of the monitor makes it the one that a Ctrl+drag turns.
        int[] a = at(0);
        int[] b = at(1);
        sf.mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, 1);
        ctrlDrag(20, 20, 0, 30);
        assertEquals(105, dm.measurement(), 1e-3);
        // The end atoms come closer; the atoms of the bond stay.
        double d = 0;
        for (int k = 0; k < 3; k++) {
            d += (xyz(0)[k] - xyz(3)[k]) * (xyz(0)[k] - xyz(3)[k]);
        }
        assertTrue(Math.sqrt(d) < Math.sqrt(13.5) - 0.3);
        assertArrayEquals(new double[] {1.5, 1.5, 0}, xyz(2), 1e-4);
    }
}
