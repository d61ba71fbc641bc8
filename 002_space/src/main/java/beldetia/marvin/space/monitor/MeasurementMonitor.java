package beldetia.marvin.space.monitor;

import beldetia.marvin.space.ComponentElement;
import beldetia.marvin.space.Colors;
import beldetia.marvin.space.util.GeomCalc;
import beldetia.marvin.space.util.VectorAutoDeleter;

import com.jogamp.opengl.GL2;

import java.text.DecimalFormat;

/**
 * A monitor that measures a value between its items (a distance, an angle or a dihedral). It
 * keeps the coordinates of the items as GeomCalc vectors, draws dashed lines through them and
 * shows the value, with its unit, on its label.
 */
public abstract class MeasurementMonitor extends Monitor {
    protected String measure;
    protected double measurement;
    protected int[] selectedItemCoordinates;
    protected ComponentElement[] selectedItems;

    private final VectorAutoDeleter deleter = new VectorAutoDeleter(this);
    private Label label = null;

    protected MeasurementMonitor() {
        measure = "";
        // -1.0 marks "not computed", see measurement().
        measurement = -1.0;
        // Both arrays are sized by maximumItemCount() from inside this constructor, so a
        // subclass's count must not depend on its own fields, which are not yet set at this point.
        selectedItems = new ComponentElement[maximumItemCount()];
        selectedItemCoordinates = new int[maximumItemCount()];
        // Every slot gets a vector up front, so drawLines and drawSelection can read all of them;
        // a slot holds (0, 0, 0) until an item fills it.
        for (int i = 0; i < selectedItemCoordinates.length; i++) {
            selectedItemCoordinates[i] = deleter.register(GeomCalc.newVector());
        }
    }

    /**
     * Adds an item and takes its coordinates; ignored once the monitor is full.
     */
    @Override
    public void selectItem(ComponentElement element) {
        // The count is taken before super.selectItem adds the element, so n is the index the new
        // item gets. When the monitor was already full, super drops the element and the test below
        // skips it too.
        int n = getSelectedElements().length;
        super.selectItem(element);
        if (n < selectedItems.length) {
            selectedItems[n] = element;
            element.getCoordinates(GeomCalc.getVector(selectedItemCoordinates[n]));
            measurement = -1.0;
        }
    }

    /**
     * Sets the label that shows the value, and shows it there.
     */
    public void setLabel(Label label) {
        this.label = label;
        refresh();
    }

    /**
     * Takes the coordinates of the items again, after they moved, and measures anew.
     */
    public void refresh() {
        // Only filled slots are read again. Monitor never holds more than maximumItemCount()
        // elements, so i stays inside selectedItems.
        for (int i = 0; i < getSelectedElements().length; i++) {
            selectedItems[i].getCoordinates(GeomCalc.getVector(selectedItemCoordinates[i]));
        }
        measurement = -1.0;
        // The label is written only once the monitor is full; until then it keeps its old text.
        // The value is rounded to two places, for example 1.234 with measure " Å" shows "1.23 Å".
        if (isFull() && label != null) {
            label.setText(new DecimalFormat("0.00").format(measurement()) + measure);
        }
    }

    /**
     * True when an item is hidden; the monitor is hidden with it.
     */
    public boolean hasInvisibleItem() {
        for (ComponentElement item : getSelectedElements()) {
            if (!item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The colour of the lines: yellow while selected, else that of the label's text.
     */
    public byte[] getMonitorColor() {
        if (isSelected()) {
            return Colors.yellow;
        }
        return label != null ? label.getForegroundColor() : Colors.white;
    }

    public abstract double measurement();

    /**
     * The label sits at the monitor's own position.
     */
    @Override
    public void getCoordinates(ComponentElement element, float[] c) {
        // The element is ignored, because every label of this monitor goes at the same point.
        getCoordinates(c);
    }

    /**
     * Stores the middle of items a and b in c, if the monitor is full.
     */
    protected void getMiddle(int a, int b, float[] c) {
        if (isFull()) {
            for (int i = 0; i < 3; i++) {
                c[i] = (GeomCalc.getVector(selectedItemCoordinates[a])[i] + GeomCalc.getVector(selectedItemCoordinates[b])[i]) / 2;
            }
        }
    }

    /**
     * Draws dashed lines from item to item, as AngleMonitor does without its arc.
     */
    @Override
    public void draw() {
        if (gl == null || !visible || !isFull() || hasInvisibleItem()) {
            return;
        }
        // Lighting is off so the lines take the flat colour from glColor. It and the stipple are
        // set back afterwards, since GL state carries over to whatever is drawn next.
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glEnable(GL2.GL_LINE_STIPPLE);
        // With factor 1 each bit of the pattern is one pixel, giving dashes and gaps of four
        // pixels.
        gl.glLineStipple(1, (short) 0xf0f0);
        // A wide black pass under a narrow coloured one outlines the dashes.
        drawLines(4.f, Colors.black);
        // The narrow pass must come second, or the black one would cover it.
        drawLines(2.f, getMonitorColor());
        gl.glDisable(GL2.GL_LINE_STIPPLE);
        gl.glEnable(GL2.GL_LIGHTING);
    }

    /**
     * Only the middle half of each line is picked, so that a click on an atom finds the atom and
     * not a line that starts in it.
     */
    @Override
    protected void drawSelection(int mode) {
        if (mode != GL2.GL_SELECT || gl == null || !isFull() || hasInvisibleItem()) {
            return;
        }
        gl.glBegin(GL2.GL_LINES);
        // This starts at 1 so there is one segment for each pair of neighbouring items: two items
        // give one line, three give two.
        for (int i = 1; i < selectedItemCoordinates.length; i++) {
            float[] a = GeomCalc.getVector(selectedItemCoordinates[i - 1]);
            float[] b = GeomCalc.getVector(selectedItemCoordinates[i]);
            // These are the points a quarter and three quarters of the way from a to b; for a = 0
            // and b = 4 they are 1 and 3.
            gl.glVertex3f(a[0] * .75f + b[0] * .25f, a[1] * .75f + b[1] * .25f, a[2] * .75f + b[2] * .25f);
            gl.glVertex3f(a[0] * .25f + b[0] * .75f, a[1] * .25f + b[1] * .75f, a[2] * .25f + b[2] * .75f);
        }
        gl.glEnd();
    }

    /**
     * One strip runs through the slots in selection order, so the items are joined in that order
     * and not closed into a loop.
     */
    private void drawLines(float width, byte[] color) {
        gl.glLineWidth(width);
        gl.glColor3bv(color, 0);
        gl.glBegin(GL2.GL_LINE_STRIP);
        for (int v : selectedItemCoordinates) {
            gl.glVertex3fv(GeomCalc.getVector(v), 0);
        }
        gl.glEnd();
    }
}
