package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import beldetia.marvin.alignment.AlignmentProperties;
import beldetia.marvin.space.gui.AlignmentForMSpace;
import beldetia.marvin.space.gui.JMSpaceToolBarForAlignmentPlugin;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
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
        double[][] p = {{0, 0, 0}, {1.5, 0, 0}, {2.1, 1.2, 0}, {2.2, -1.1, 0.3}, {3.6, -1.2, 0.9}};
        int[] atno = {6, 6, 8, 7, 17};
        Molecule m = new Molecule();
        m.setDim(3);
        for (int i = 0; i < p.length; i++) {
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
    private Molecule align(AlignmentProperties properties) throws Exception {
        SwingUtilities.invokeAndWait(() -> new AlignmentForMSpace(ms.getGraphicScene()).align(
                properties, AlignmentForMSpace.AlignmentFlexMode.ALL_RIGID));
        sf.settle();
        Molecule result = null;
        for (GraphicComponent gc : ms.getGraphicScene().getCell(ms.getGraphicScene().getCellCount() - 1).getComponents()) {
            if (gc instanceof AlignmentForMSpace.AlignmentResultMoleculeComponent) {
                result = ((MoleculeComponent) gc).getMolecule();
            }
        }
        return result;
    }

    /** Asserts that the atoms of every copy in the result lie on those of the first. */
    private static void onTopOfEachOther(Molecule result, int copies) {
        assertEquals(5 * copies, result.getAtomCount());
        for (int i = 0; i < 5; i++) {
            for (int k = 5; k < 5 * copies; k += 5) {
                MolAtom a = result.getAtom(i), b = result.getAtom(i + k);
                assertEquals(0, Math.hypot(Math.hypot(a.getX() - b.getX(), a.getY() - b.getY()), a.getZ() - b.getZ()), 1e-6);
            }
        }
    }

    @Test
    void rigidAlignmentPutsTheCopiesOnTopOfEachOther() throws Exception {
        open(1, 1);
        add(0, 0);
        add(1, 6);
        add(2.5, -7);
        Molecule result = align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE);
        assertEquals("Align by extended atom types. All rigid.", result.getName());
        onTopOfEachOther(result, 3);
    }

    @Test
    void theCommonSubstructureChoiceAlignsExactlyTwo() throws Exception {
        open(1, 1);
        add(0, 0);
        add(1, 6);
        onTopOfEachOther(align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE_MCS), 2);
        add(2.5, -7);
        align(AlignmentProperties.GAUSS_FAST_EXTENDED_ATOMTYPE_MCS);
        SceneFrame.waitFor(() -> alignmentError() != null);
        assertEquals("This type of alignment works only for exactly two molecules.", alignmentError().getMessage());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(alignmentError()).dispose());
    }

    /** The message of the alignment error on the screen, or null. */
    private static JOptionPane alignmentError() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && "Alignment error".equals(((JDialog) w).getTitle())) {
                return (JOptionPane) SceneFrame.find(w, JOptionPane.class);
            }
        }
        return null;
    }

    @Test
    void molecularShapeGivesOneVolumePerAtomType() throws Exception {
        open(1, 1);
        MoleculeComponent mc = add(0, 0);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ms.getEventHandler().computeShape(mc, "EXTENDED_ATOMTYPES");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sf.settle();
        GraphicCell cell = ms.getGraphicScene().getCell(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cell.getComponentCount(); i++) {
            if (cell.getComponent(i) instanceof MolecularSurfaceComponent) {
                names.add(cell.getComponent(i).getName());
            }
        }
        // one volume a type, whatever the order of the type codes
        names.sort(null);
        assertEquals(List.of("CL", "C_2", "C_3", "N_3", "O_2"), names);
    }

    @Test
    void distanceToggleOfThePluginToolbarStartsMeasuring() throws Exception {
        open(1, 1);
        MoleculeComponent mc = add(0, 0);
        mc.select();
        // the selection shows once the atoms are drawn
        sf.settle();
        SceneFrame.waitFor(mc::isSelected);
        JMSpaceToolBarForAlignmentPlugin toolbar = new JMSpaceToolBarForAlignmentPlugin(ms.getGraphicScene(), 0.8567);
        String similarity = null;
        for (Component c : toolbar.getComponents()) {
            if (c instanceof AbstractButton && "Distance".equals(((AbstractButton) c).getActionCommand())) {
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
            } else if (c instanceof JPanel) {
                similarity = ((JTextField) ((JPanel) c).getComponent(0)).getText();
            }
        }
        assertEquals("0.857", similarity);
        // measuring starts with a cleared selection, the atoms to measure are picked next
        assertFalse(mc.isSelected());
    }
}
