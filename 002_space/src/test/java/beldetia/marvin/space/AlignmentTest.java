package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.space.gui.AlignmentForMSpace;
import beldetia.marvin.space.gui.JMSpaceToolBarForAlignmentPlugin;
import beldetia.marvin.space.monitor.DistanceMonitor;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Alignment of the molecules of a scene, their shape volumes and the alignment plugin's toolbar.
 */
class AlignmentTest extends SceneTest {

    /** A C-C(=O)-N-Cl chain turned by the angle about x and moved by d along x and z. */
    private MoleculeComponent add(double angle, double d) throws Exception {
        // Five atoms, in the order of atno and the bonds below; onTopOfEachOther counts on five
        // atoms per copy in this order.
        double[][] p = {{0, 0, 0}, {1.5, 0, 0}, {2.1, 1.2, 0}, {2.2, -1.1, 0.3}, {3.6, -1.2, 0.9}};
        int[] atno = {6, 6, 8, 7, 17};
        Molecule m = new Molecule();
        m.setDim(3);
        for (int i = 0; i < p.length; i++) {
            // Rotation about x: y' = c*y - s*z and z' = s*y + c*z, while x is only moved by d.
            // With angle 0 and d 0 the chain keeps the coordinates given.
            double c = Math.cos(angle), s = Math.sin(angle);
            m.add(new MolAtom(atno[i], p[i][0] + d, c * p[i][1] - s * p[i][2], s * p[i][1] + c * p[i][2] + d));
        }
        m.addBond(0, 1, 1);
        m.addBond(1, 2, 2);
        m.addBond(1, 3, 1);
        m.addBond(3, 4, 1);
        return ms.addMoleculeWithoutChange(m, false);
    }

    /** Aligns the molecules of the scene as the Alignment menu does, and gives the last result. */
    private MoleculeComponent align(AlignmentProperties properties) throws Exception {
        // Runs the alignment on the AWT thread, as the menu does, and waits for it before the
        // scene is read.
        SwingUtilities.invokeAndWait(() -> new AlignmentForMSpace(ms.getGraphicScene()).align(
                properties, AlignmentForMSpace.AlignmentFlexMode.ALL_RIGID));
        sf.settle();
        MoleculeComponent result = null;
        // The result is taken from the last cell. If that cell holds several results, the last one
        // found wins; with none, null is returned.
        for (GraphicComponent gc : ms.getGraphicScene().getCell(ms.getGraphicScene().getCellCount() - 1).getComponents()) {
            if (gc instanceof AlignmentForMSpace.AlignmentResultMoleculeComponent) {
                result = (MoleculeComponent) gc;
            }
        }
        return result;
    }

    /** Asserts that the atoms of every copy in the result lie on those of the first. */
    private static void onTopOfEachOther(Molecule result, int copies) {
        // Copy k adds five atoms after the earlier copies, so atom i of copy k is atom i + 5k.
        assertEquals(5 * copies, result.getAtomCount());
        for (int i = 0; i < 5; i++) {
            for (int k = 5; k < 5 * copies; k += 5) {
                MolAtom a = result.getAtom(i), b = result.getAtom(i + k);
                // The nested hypot gives the three-dimensional distance between the two atoms.
                assertEquals(0, Math.hypot(Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()), a.getZ() - b.getZ()), 1e-6);
            }
        }
    }

    @Test
    void rigidAlignmentPutsTheCopiesOnTopOfEachOther() throws Exception {
        open(1, 1);
        add(0, 0);
        // The copies are turned and moved by 6 and -7 along x and z, so the alignment has to
        // rotate and shift them.
        add(1, 6);
        add(2.5, -7);
        Molecule result = align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE).getMolecule();
        assertEquals("Align by extended atom types. All rigid.", result.getName());
        onTopOfEachOther(result, 3);
    }

    @Test
    void theCommonSubstructureChoiceAlignsExactlyTwo() throws Exception {
        open(1, 1);
        add(0, 0);
        add(1, 6);
        onTopOfEachOther(align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE_MCS).getMolecule(), 2);
        // A third molecule in the scene makes this kind of alignment refuse and show an error
        // dialog.
        add(2.5, -7);
        align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE_MCS);
        Window error = SceneFrame.dialog("Alignment error");
        assertEquals("This type of alignment works only for exactly two molecules.",
                ((JOptionPane) SceneFrame.find(error, JOptionPane.class)).getMessage());
        // The dialog is closed on the AWT thread so that it does not stay open.
        SwingUtilities.invokeAndWait(error::dispose);
    }

    @Test
    void molecularShapeGivesOneVolumePerAtomType() throws Exception {
        open(1, 1);
        shape(add(0, 0), "EXTENDED_ATOMTYPES");
        GraphicCell cell = ms.getGraphicScene().getCell(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cell.getComponentCount(); i++) {
            if (cell.getComponent(i) instanceof MolecularSurfaceComponent) {
                names.add(cell.getComponent(i).getName());
            }
        }
        // one volume a type, whatever the order of the type codes
        names.sort(null);
        // Sorted by String order, "CL" comes before "C_2" because 'L' sorts before '_'.
        assertEquals(List.of("CL", "C_2", "C_3", "N_3", "O_2"), names);
        // the overlap of two aligned copies gives, besides the volumes of each, one volume per type they share
        add(1, 6);
        MoleculeComponent result = align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE);
        shape(result, "Shape of Molecular Overlap");
        List<String> overlap = new ArrayList<>();
        for (GraphicComponent gc : result.getAssociatedComponents()) {
            overlap.add(gc.getName());
        }
        overlap.sort(null);
        // The two copies are the same molecule, so they share all five types, and the overlap's
        // names equal those of one copy.
        assertEquals(names, overlap);
    }

    /** Computes the shape volumes of the molecule as the tree's items do. */
    private void shape(MoleculeComponent mc, String type) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                ms.getEventHandler().computeShape(mc, type);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sf.settle();
    }

    @Test
    void distanceToggleOfThePluginToolbarStartsMeasuring() throws Exception {
        open(1, 1);
        MoleculeComponent mc = add(0, 0);
        mc.select();
        // the selection shows once the atoms are drawn
        sf.settle();
        SceneFrame.waitFor(mc::isSelected);
        // The similarity 0.8567 is shown with three decimals, as "0.857".
        JMSpaceToolBarForAlignmentPlugin toolbar = new JMSpaceToolBarForAlignmentPlugin(ms.getGraphicScene(), 0.8567);
        String similarity = null;
        for (Component c : toolbar.getComponents()) {
            if (c instanceof AbstractButton && "Distance".equals(((AbstractButton) c).getActionCommand())) {
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
            } else if (c instanceof JPanel) {
                // The similarity text is the first component of the toolbar's panel; if there are
                // several panels, the last one read wins.
                similarity = ((JTextField) ((JPanel) c).getComponent(0)).getText();
            }
        }
        assertEquals("0.857", similarity);
        // measuring starts with a cleared selection, the atoms to measure are picked next
        assertFalse(mc.isSelected());
        // a click on the oxygen and one on the nitrogen measure their distance
        BufferedImage im = sf.shot();
        // The oxygen is drawn red and the nitrogen blue; one click on the centre of each picks the
        // two atoms.
        for (int[] p : new int[][] {SceneFrame.centre(im, SceneFrame.RED), SceneFrame.centre(im, SceneFrame.BLUE)}) {
            sf.click(0, MouseEvent.BUTTON1, p[0], p[1]);
        }
        DistanceMonitor distance = null;
        // The last distance monitor in the cell is the one that is checked.
        for (GraphicComponent gc : ms.getGraphicScene().getCell(0).getComponents()) {
            distance = gc instanceof DistanceMonitor ? (DistanceMonitor) gc : distance;
        }
        // With angle 0 and d 0 the oxygen (2.1, 1.2, 0) and the nitrogen (2.2, -1.1, 0.3) differ
        // by (0.1, -2.3, 0.3), which is about 2.322.
        assertEquals(Math.sqrt(0.1 * 0.1 + 2.3 * 2.3 + 0.3 * 0.3), distance.measurement(), 1e-3);
    }
}
