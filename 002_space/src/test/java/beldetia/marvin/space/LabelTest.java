package beldetia.marvin.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.space.monitor.Label;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Labels as the event handler makes them: text at a place of the cell, labels on atoms, their
 * draw properties, and moving and editing them with mouse and keys.
 */
class LabelTest extends SceneTest {

    private static final String SDF = "002_space/src/test/resources/beldetia/marvin/space/formaldehyde3d.sdf";

    private static int countWhite(BufferedImage im, int x0, int y0, int x1, int y1) {
        // Counts only pure white pixels.
        return SceneFrame.count(im, x0, y0, x1, y1, c -> c == 0xffffff);
    }

    private List<Label> labels() {
        List<Label> l = new ArrayList<Label>();
        GraphicCell cell = ms.getGraphicScene().getActiveCell();
        for (int i = 0; i < cell.getComponentCount(); i++) {
            if (cell.getComponent(i) instanceof Label) {
                l.add((Label) cell.getComponent(i));
            }
        }
        return l;
    }

    private void pressKey(int code, char c) throws Exception {
        Component canvas = ms.getGraphicScene().getComponent(0);
        // The key event goes straight to the canvas on the AWT thread, so keyboard focus plays no
        // part.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, code, c)));
    }

    @Test
    void textLabelIsDrawnAtItsPlaceMovedByDragAndEditedByKeys() throws Exception {
        open(1, 1);
        ms.addMolecule(SDF);
        // Nothing white in the upper left corner before the label.
        assertEquals(0, countWhite(sf.shot(), 0, 0, 120, 40));
        // The label sits at (10, 20) in the corner that was counted empty above.
        Label label = ms.getEventHandler().createLabel("Hello", new float[] {10f, 20f});
        BufferedImage im = sf.shot();
        assertTrue(countWhite(im, 0, 0, 120, 40) > 20);

        // Pressing on the label and dragging moves it by the drag.
        sf.mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 20, 14, 1);
        sf.mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 120, 64, 0);
        sf.mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 220, 114, 0);
        sf.mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, 220, 114, 1);
        im = sf.shot();
        assertEquals(0, countWhite(im, 0, 0, 120, 40));
        assertTrue(countWhite(im, 200, 100, 320, 140) > 20);

        // A double click on it starts editing: typed keys are added, Backspace takes the last
        // one off, Enter keeps the text.
        for (int clicks = 1; clicks <= 2; clicks++) {
            // The second press carries click count 2, so the label sees a double click.
            sf.mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 220, 114, clicks);
            sf.mouse(MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1, 220, 114, clicks);
            sf.mouse(MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1, 220, 114, clicks);
        }
        sf.shot();
        // Shift types no character of its own.
        pressKey(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
        pressKey(KeyEvent.VK_X, 'x');
        pressKey(KeyEvent.VK_Y, 'y');
        pressKey(KeyEvent.VK_BACK_SPACE, '\b');
        pressKey(KeyEvent.VK_ENTER, '\n');
        pressKey(KeyEvent.VK_Z, 'z');
        // "Hello" plus x and y, minus y for Backspace. Enter ends editing, so the z typed after it
        // is not added.
        assertEquals("Hellox", label.getText());
    }

    @Test
    void atomLabelsShowTheVisibleAtomsAndFollowSizeAndColour() throws Exception {
        open(1, 1);
        ms.addMolecule(SDF);
        // The molecule alone may have a few white highlight pixels.
        int molecule = countWhite(sf.shot(), 0, 0, 640, 480);
        ms.getEventHandler().createLabels("Atom");
        sf.shot();
        // Hydrogens are not drawn, so only carbon and oxygen get labels, with their symbols.
        List<String> texts = new ArrayList<String>();
        for (Label l : labels()) {
            texts.add(l.getSelectedItem().getDescription());
        }
        texts.sort(null);
        assertEquals(Arrays.asList("C", "O"), texts);

        int medium = countWhite(sf.shot(), 0, 0, 640, 480);
        // The labels must add more than 20 white pixels to those the molecule already has.
        assertTrue(medium > molecule + 20);
        ms.setProperty("Label.Size", "Large");
        int large = countWhite(sf.shot(), 0, 0, 640, 480);
        assertTrue(large > medium);

        // Green background and black text turn the white pixels of the labels green.
        ms.setProperty("Label.BackgroundColor", "#00ff00");
        ms.setProperty("Label.ForegroundColor", "#000000");
        ms.setProperty("Label.Border", "false");
        BufferedImage im = sf.shot();
        assertTrue(countWhite(im, 0, 0, 640, 480) <= molecule);
        // Pure green: red below 5, green above 250, blue below 5.
        assertTrue(SceneFrame.count(im, 0, 0, 640, 480, c -> c >> 16 < 5 && (c >> 8 & 0xff) > 250 && (c & 0xff) < 5) > 50);
    }

    @Test
    void valueLabelsOnAtomsAreDrawnInSpaceWithTheirPrecision() throws Exception {
        open(1, 1);
        MoleculeComponent mc = (MoleculeComponent) ms.addMolecule(SDF).get(0);
        BufferedImage before = sf.shot();
        // One value per atom, hydrogens included. With precision 1, 0.123 becomes "0.1" and -0.456
        // becomes "-0.5".
        ArrayList<Double> values = new ArrayList<Double>(Arrays.asList(0.123, -0.456, 0.0, 0.0));
        Label[] l = ms.getEventHandler().createAtomLabels(mc, values, 1);
        assertEquals("0.1", l[0].getText());
        assertEquals("-0.5", l[1].getText());
        BufferedImage after = sf.shot();
        // The stroke text in space adds white pixels over and beside the molecule.
        assertTrue(countWhite(after, 0, 0, 640, 480) > countWhite(before, 0, 0, 640, 480) + 20);
    }
}
