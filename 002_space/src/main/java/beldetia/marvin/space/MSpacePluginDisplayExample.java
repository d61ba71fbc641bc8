package beldetia.marvin.space;

import beldetia.formats.MolImporter;
import beldetia.marvin.calculations.ChargePlugin;
import beldetia.struc.Molecule;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * An example of {@link MSpacePluginDisplay}: the partial charges of two molecules, computed as a
 * calculation plugin does, shown on their atoms and on their surfaces.
 * <p>
 * Usage: <code>java beldetia.marvin.space.MSpacePluginDisplayExample</code>
 */
public class MSpacePluginDisplayExample {

    /** The molecules shown, shipped beside this class. */
    private static final String[] FILES = {
        "beldetia/marvin/space/example/ethanol.mol",
        "beldetia/marvin/space/example/methanal.mol"
    };

    /**
     * Builds the display of the molecules' partial charges.
     */
    public static MSpacePluginDisplay createDisplay() throws Exception {
        Molecule[] mols = new Molecule[FILES.length];
        ArrayList<ArrayList<Number>> values = new ArrayList<ArrayList<Number>>();
        // One plugin serves both molecules; setMolecule must come before run, or the charges of
        // the previous molecule would be read.
        ChargePlugin plugin = new ChargePlugin();
        for (int i = 0; i < FILES.length; i++) {
            mols[i] = new MolImporter(MSpaceEasy.getMolInputStream(FILES[i])).read();
            plugin.setMolecule(mols[i]);
            plugin.run();
            ArrayList<Number> charges = new ArrayList<Number>();
            // One charge for each atom, in atom index order; values holds one such list for each
            // molecule, in the order of FILES.
            for (int a = 0; a < mols[i].getAtomCount(); a++) {
                charges.add(plugin.getTotalCharge(a));
            }
            values.add(charges);
        }
        MSpacePluginDisplay display = new MSpacePluginDisplay();
        display.setTitle("Partial charges");
        display.setMolecules(mols);
        display.setResultValues(values);
        display.setPrecision(2);
        display.setPalette("Red-White-Blue");
        // One text for each molecule, in the order of FILES.
        display.setPropertyTexts(new String[] {"Partial charge of ethanol", "Partial charge of methanal"});
        return display;
    }

    /**
     * Shows the display in its dialog.
     */
    public static void main(String[] args) {
        // The dialog is built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            try {
                createDisplay().getMSpaceDialog().setVisible(true);
            } catch (Exception e) {
                // A file that fails to read or compute is only printed, and no dialog appears.
                e.printStackTrace();
            }
        });
    }
}
