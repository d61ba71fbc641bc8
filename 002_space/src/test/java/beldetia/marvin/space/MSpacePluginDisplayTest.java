package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolImporter;
import beldetia.marvin.space.monitor.Label;
import beldetia.struc.Molecule;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The results dialog of the example: per-atom values on two molecules and their surfaces, and
 * the dialog's right-click menu.
 */
class MSpacePluginDisplayTest {

    private static final String DIR = "002_space/src/test/resources/beldetia/marvin/space/";

    private JDialog dialog;
    private GraphicScene scene;

    /**
     * Fetches the dialog on the event thread, since it is built there. The checked exception is
     * wrapped because the Runnable cannot throw it. The method then waits for GL so that a later
     * shot has a picture to read.
     */
    private void open(MSpacePluginDisplay display) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                dialog = (JDialog) display.getMSpaceDialog();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            dialog.setVisible(true);
        });
        scene = (GraphicScene) SceneFrame.find(dialog.getContentPane(), GraphicScene.class);
        // Polls every 50 ms and fails after 10 s if GL never starts.
        SceneFrame.waitFor(scene::isGLInitialized);
    }

    @AfterEach
    void close() throws Exception {
        // Each test opens its own dialog, so each one is disposed after the test.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /**
     * The refresh runs on the event thread and must be done before the image is read, or the shot
     * may show the scene from before the last change.
     */
    private BufferedImage shot() throws Exception {
        SwingUtilities.invokeAndWait(scene::refresh);
        return scene.getBufferedImage();
    }

    /**
     * The texts of the Label components of the given cell, in component order, skipping every
     * other kind of component.
     */
    private List<String> labelTexts(int cell) {
        List<String> l = new ArrayList<String>();
        for (GraphicComponent gc : scene.getCell(cell).getComponents()) {
            if (gc instanceof Label) {
                l.add(((Label) gc).getText());
            }
        }
        return l;
    }

    @Test
    void valuesLabelTheAtomsAndColourTheSurfacesAndClosingRemovesThem() throws Exception {
        open(MSpacePluginDisplayExample.createDisplay());
        // The charges of all atoms, the methanal oxygen's with two decimals, and the molecule's
        // text.
        assertTrue(labelTexts(2).contains("-0.31") && labelTexts(2).contains("Partial charge of methanal"),
                labelTexts(2).toString());
        // Cell 2 holds the methanal labels (the contains check above found them there), and cell 0
        // holds ten labels.
        assertEquals(5, labelTexts(2).size());
        assertEquals(10, labelTexts(0).size());
        BufferedImage im = shot();
        // The right cells hold the surfaces, from the palette's red for the lowest value to its
        // blue for the highest.
        int w = im.getWidth();
        // Only the right half of the picture, x from w / 2 to the edge, is counted.
        assertTrue(SceneFrame.count(im, w / 2, 0, w, im.getHeight(), SceneFrame.RED) > 100);
        assertTrue(SceneFrame.count(im, w / 2, 0, w, im.getHeight(), SceneFrame.BLUE) > 100);
        SwingUtilities.invokeAndWait(dialog::dispose);
        // Disposing the dialog must also empty the scene of its components.
        assertEquals(0, scene.getGraphicComponentCount());
    }

    @Test
    void labelsPastHydrogensAreColouredAndAtomsWithoutValueKeepTheSurfaceColour() throws Exception {
        // Methanol with the carbon's hydrogens written before the oxygen, and methanol without
        // hydrogens, which the dialog adds for the surface with no value.
        Molecule methanol = new MolImporter(MSpaceEasy.getMolInputStream(DIR + "methanol3d.mol")).read();
        Molecule bare = new MolImporter(MSpaceEasy.getMolInputStream(DIR + "methanol2d.mol")).read();
        MSpacePluginDisplay display = new MSpacePluginDisplay();
        display.setMolecules(new Molecule[] {methanol, bare});
        // One value list per molecule, in atom order. For methanol, 1, 0, 0, 0, 2 gives the oxygen
        // the 2, the highest value; the zeros are the lowest. The bare methanol gets two values,
        // for its two heavy atoms.
        display.setResultValues(new ArrayList<List<Number>>(
                List.of(new ArrayList<Number>(List.of(1, 0, 0, 0, 2)), new ArrayList<Number>(List.of(10, 11)))));
        display.setPalette("Red-White-Blue");
        // With labels on heavy atoms only, the hydrogens' slots in the value list are skipped
        // while labelling.
        display.setDisplayLabelOnlyOnHeavyAtoms(true);
        open(display);
        BufferedImage im = shot();
        // Half width and half height: the top left quarter is the first molecule's cell, and the
        // bottom right quarter is the second's.
        int w = im.getWidth() / 2;
        int h = im.getHeight() / 2;
        // The oxygen's label, past the empty slots of the hydrogens, shows the highest value's blue.
        assertTrue(SceneFrame.count(im, 0, 0, w, h, SceneFrame.BLUE) > 5);
        // The hydrogens of the bare methanol show the surface's grey, not the lowest value's red
        // (inside the grey frame of the active cell).
        assertTrue(SceneFrame.count(im, w + 10, h + 10, 2 * w - 10, 2 * h - 10, c -> Math.abs((c >> 16 & 0xff) - (c & 0xff)) < 10
                && Math.abs((c >> 8 & 0xff) - (c & 0xff)) < 10 && (c & 0xff) > 60) > 1000);
    }

    @Test
    void labelMenuPassesOverAMoleculeWithoutValues() throws Exception {
        Molecule methanol = new MolImporter(MSpaceEasy.getMolInputStream(DIR + "methanol3d.mol")).read();
        MSpacePluginDisplay display = new MSpacePluginDisplay();
        // Only the first molecule gets a value list, so the clone has none.
        display.setMolecules(new Molecule[] {methanol, methanol.clone()});
        display.setResultValues(new ArrayList<List<Number>>(List.of(new ArrayList<Number>(List.of(1, 0, 0, 0, 2)))));
        open(display);
        for (JMenuItem item : menuItems()) {
            // Clicks every item whose action command is "Monochrome" or "#000000", wherever it
            // sits in the menu.
            if (item.getActionCommand().equals("Monochrome") || item.getActionCommand().equals("#000000")) {
                SwingUtilities.invokeAndWait(item::doClick);
            }
        }
        // White text on black.
        for (GraphicComponent gc : scene.getCell(0).getComponents()) {
            if (gc instanceof Label) {
                assertEquals(127, ((Label) gc).getForegroundColor()[0]);
            }
        }
    }

    /** The items of the right-click menu of the scene. */
    private List<JMenuItem> menuItems() throws Exception {
        // Component 0 of the scene is its GL canvas. The click at 300, 100 is flagged as a popup
        // trigger so that the menu opens.
        Component canvas = scene.getComponent(0);
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 300, 100, 1, true, MouseEvent.BUTTON3)));
        // The popup can live in a window of its own, so it is looked up among all shown windows,
        // waiting up to 10 s.
        Window shown = SceneFrame.window(w -> SceneFrame.find(w, JPopupMenu.class) != null);
        JPopupMenu popup = (JPopupMenu) SceneFrame.find(shown, JPopupMenu.class);
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        // The menu is flattened to its leaf items, submenus opened out.
        leaves(popup.getSubElements(), items);
        return items;
    }

    @Test
    void eachItemOfTheRightClickMenuChangesThePicture() throws Exception {
        MSpacePluginDisplay display = MSpacePluginDisplayExample.createDisplay();
        // the label arrays keep empty slots for the hydrogens, which the label menu passes over
        display.setDisplayLabelOnlyOnHeavyAtoms(true);
        open(display);
        List<JMenuItem> items = menuItems();
        // The turn comes before the first shot, so every picture compared shows the turned view.
        scene.rotate(30, 30, 0);
        BufferedImage before = shot();
        for (JMenuItem item : items) {
            // A chosen radio item is chosen again to no effect.
            if (!(item.isSelected() && item.getModel() instanceof JToggleButton.ToggleButtonModel
                    && !(item instanceof JCheckBoxMenuItem))) {
                SwingUtilities.invokeAndWait(item::doClick);
                BufferedImage after = shot();
                assertFalse(SceneFrame.same(before, after), item.getText());
                // A palette recolours the labels on the molecules of the left cells too.
                Component menu = ((JPopupMenu) item.getParent()).getInvoker();
                if (menu instanceof JMenu && "Palette".equals(((JMenu) menu).getText())) {
                    // w is the width of the left half of the picture.
                    int w = after.getWidth() / 2;
                    assertFalse(SceneFrame.same(before.getSubimage(0, 0, w, after.getHeight()),
                            after.getSubimage(0, 0, w, after.getHeight())), item.getText());
                }
                // Each item is compared with the picture left by the item before it, so the
                // effects pile up.
                before = after;
            }
        }
    }

    /**
     * Walks the menu tree depth first, adding items in menu order. A JMenu's sub element is its
     * popup, hence both container kinds recurse. The cast holds because JMenu, the only other
     * AbstractButton met, is handled above.
     */
    private static void leaves(MenuElement[] elements, List<JMenuItem> items) {
        for (MenuElement e : elements) {
            if (e instanceof JMenu || e instanceof JPopupMenu) {
                leaves(e.getSubElements(), items);
            } else if (e instanceof AbstractButton) {
                items.add((JMenuItem) e);
            }
        }
    }
}
