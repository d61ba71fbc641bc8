package beldetia.marvin.space.monitor;

import beldetia.marvin.space.ComponentElement;
import beldetia.marvin.space.GraphicComponent;
import beldetia.marvin.space.util.GLText;
import beldetia.marvin.space.util.GeomCalc;

import com.jogamp.opengl.GL2;

import java.awt.Color;

/**
 * A text label. It sits at a model point (its own position, or the element it was given with
 * selectItem) or at a fixed place of the cell, and is drawn in the plane of the screen
 * ("Label.Draw2D" true, the default) or as stroke text in space facing the viewer. Without text
 * of its own it shows the description of its element.
 * <p>
 * Draw properties: Label.Draw2D, Label.Size (Small, Medium, Large), Label.Background,
 * Label.Border (true or false), Label.BackgroundColor, Label.ForegroundColor, Label.BorderColor
 * (#rrggbb); a label set to ignore draw properties keeps its own look.
 */
public class Label extends Monitor {

    // Border colour modes: the text colour, the background colour, none, the border colour.
    private static final int BORDER_FOREGROUND = 0;
    private static final int BORDER_BACKGROUND = 1;
    private static final int BORDER_NONE = 2;
    private static final int BORDER_OWN = 3;

    /** Window offset of a label from its point before it is moved. */
    private static final int DEFAULT_SHIFT = 4;
    /** Depth, in window coordinates, at which the box of a plane label is picked: just behind the near plane. */
    private static final double PICK_DEPTH = 0.01;

    private String text = null;
    /** Pixel place in the cell, from its upper left corner, or null. */
    private float[] position2D = null;
    /** Window position of the lower left corner of the label's cell. */
    private int relativeX = 0;
    private int relativeY = 0;
    private int shiftX = DEFAULT_SHIFT;
    private int shiftY = DEFAULT_SHIFT;
    /** Set once the user drags the label, from then on a line joins it to its point. */
    private boolean moved = false;

    /**
     * Channels run from 0 to 127. toBytes writes only the first three bytes, so the fourth always
     * keeps the value set here.
     */
    private final byte[] foreground = {127, 127, 127, 127};
    private final byte[] background = {0, 0, 0, 127};
    private final byte[] border = {127, 127, 127, 127};
    private int borderColorMode = BORDER_OWN;

    private boolean ignoreDrawProperties = false;
    private boolean draw2D = true;
    private boolean drawBackground = true;
    private boolean drawBorder = true;
    /**
     * The defaults match Label.Size Medium.
     */
    private int font = GLText.MED_CHARS;
    /** Scale of the stroke text in space; 1 makes it about 1.2 units high. */
    private float scale3D = 0.75f;

    private GLText glText = null;
    /**
     * This is the GL the current glText was made with; a change of it makes prepareText build a
     * new one.
     */
    private GL2 glTextGL = null;

    // The box of the last plane drawing (viewport coordinates) and the matrices it was drawn with.
    private final int[] box = new int[4];
    /**
     * This stays false until the first plane drawing, and locateObject misses until then.
     */
    private boolean boxKnown = false;
    private final double[] modelview = new double[16];
    private final double[] projection = new double[16];
    private final int[] viewport = new int[4];

    public Label() {
        setName("Label");
    }

    /**
     * Chooses the border colour: 0 the text colour, 1 the background colour, 2 no border, 3 the
     * border colour (Label.BorderColor).
     */
    public void setBorderColorMode(int mode) {
        // Any value other than 0, 1 or 2 acts like 3.
        borderColorMode = mode;
    }

    /**
     * When true, the Label.* draw properties of the scene no longer change this label.
     */
    public void ignoreDrawProperties(boolean ignore) {
        ignoreDrawProperties = ignore;
    }

    public void setBackgroundColor(Color c) {
        toBytes(c, background);
    }

    public void setForegroundColor(Color c) {
        toBytes(c, foreground);
    }

    /**
     * Returns the text colour, 0 to 127 a channel, as the byte colours of Colors.
     */
    public byte[] getForegroundColor() {
        // This is the label's own array, so changing it changes the drawn colour.
        return foreground;
    }

    /**
     * Sets the text; "\n" starts a new line. Null shows the description of the element.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Places the label at a fixed pixel place of its cell, x from the left and y from the top,
     * whatever the view.
     */
    public void setPosition(float x, float y) {
        // The label has either a fixed place or a model point, never both; each setter clears the
        // other.
        position2D = new float[] {x, y};
        position = null;
    }

    /**
     * Places the label at a model point, instead of at its element.
     */
    public void setPosition(float x, float y, float z) {
        position = new float[] {x, y, z};
        position2D = null;
    }

    /**
     * The component of the element the label is on, or null.
     */
    public GraphicComponent getComponent() {
        ComponentElement item = getSelectedItem();
        return item == null ? null : item.getComponent();
    }

    /**
     * Moves the label by dx, dy window pixels, y growing upwards.
     */
    public void shift(int dx, int dy) {
        // Shifts add up. Once set, moved never goes back to false, so the line to the point stays.
        shiftX += dx;
        shiftY += dy;
        moved = true;
    }

    /**
     * The element the label is on, or null.
     */
    public ComponentElement getSelectedItem() {
        ComponentElement[] items = getSelectedElements();
        // Only the first selected element counts.
        return items.length == 0 ? null : items[0];
    }

    /**
     * Sets the window x of the lower left corner of the label's cell, to which locateObject
     * relates window points.
     */
    public void setRelativeXCoordinate(int x) {
        relativeX = x;
    }

    public void setRelativeYCoordinate(int y) {
        relativeY = y;
    }

    @Override
    public void setDrawProperty(String propertyName, String propertyValue) {
        // Properties set while they are ignored are not stored either.
        if (ignoreDrawProperties || !propertyName.startsWith("Label.")) {
            return;
        }
        // The value is stored before it is parsed. A bad colour makes Color.decode throw after
        // storing it, and a bad Size is stored but changes nothing.
        storeDrawProperty(propertyName, propertyValue);
        if (propertyName.equals("Label.Draw2D")) {
            // Any value but "true", in any case, gives false.
            draw2D = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("Label.Size")) {
            if (propertyValue.equalsIgnoreCase("Small")) {
                font = GLText.SMALL_CHARS;
                scale3D = 0.5f;
            } else if (propertyValue.equalsIgnoreCase("Medium")) {
                font = GLText.MED_CHARS;
                scale3D = 0.75f;
            } else if (propertyValue.equalsIgnoreCase("Large")) {
                font = GLText.LARGE_CHARS;
                scale3D = 1f;
            }
        } else if (propertyName.equals("Label.Background")) {
            drawBackground = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("Label.Border")) {
            drawBorder = Boolean.parseBoolean(propertyValue);
        } else if (propertyName.equals("Label.BackgroundColor")) {
            setBackgroundColor(Color.decode(propertyValue));
        } else if (propertyName.equals("Label.ForegroundColor")) {
            setForegroundColor(Color.decode(propertyValue));
        } else if (propertyName.equals("Label.BorderColor")) {
            toBytes(Color.decode(propertyValue), border);
        }
    }

    /**
     * Tells whether the window point (x, y), y growing upwards, is inside the label as last
     * drawn in the plane.
     */
    @Override
    public int locateObject(int x, int y) {
        int cx = x - relativeX;
        int cy = y - relativeY;
        // The edges count as inside.
        if (boxKnown && cx >= box[0] && cx <= box[2] && cy >= box[1] && cy <= box[3]) {
            return pickedIndicator();
        }
        return 0;
    }

    @Override
    public void draw() {
        if (gl == null || !visible || !isItemVisible()) {
            return;
        }
        prepareText();
        // The matrices of this frame are kept: drawSelection and drawInSpace map points with them.
        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, modelview, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projection, 0);
        gl.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);
        String t = getShownText();
        // Shifts count from DEFAULT_SHIFT, so an unmoved label sits exactly at its place; a drag
        // of 10 to the right makes it 10.
        if (position2D != null) {
            // The place is where the label goes, so only a drag moves it from there.
            glText.drawLabelRelatively(GL2.GL_RENDER, 0, 0, (int) position2D[0], (int) position2D[1],
                    t, shiftX - DEFAULT_SHIFT, shiftY - DEFAULT_SHIFT, false);
            storeBox();
            return;
        }
        float[] c = new float[3];
        getCoordinates(c);
        if (draw2D) {
            int p = GeomCalc.newVector(c);
            // The plane label sits shiftX, shiftY pixels from its point, 4 and 4 before any drag.
            glText.drawLabelRelatively(GL2.GL_RENDER, 0, 0, p, t, shiftX, shiftY, moved);
            GeomCalc.deleteVector(p);
            storeBox();
        } else {
            // Space text has no box, so locateObject never hits it.
            boxKnown = false;
            drawInSpace(c, t);
        }
    }

    /**
     * For GL picking the label is drawn as its box, under the pick matrices the scene has set.
     */
    @Override
    protected void drawSelection(int mode) {
        if (mode != GL2.GL_SELECT || gl == null || !isItemVisible()) {
            return;
        }
        if (position2D != null || draw2D) {
            // Before the first plane drawing there is no box to pick.
            if (!boxKnown) {
                return;
            }
            // The box was drawn with the projection reset to window pixels; taking its corners
            // back into the model with the matrices of that drawing gives a quad the pick matrix
            // can test.
            int[][] corners = {{box[0], box[1]}, {box[2], box[1]}, {box[2], box[3]}, {box[0], box[3]}};
            double[] o = new double[3];
            gl.glBegin(GL2.GL_QUADS);
            for (int[] k : corners) {
                // The viewport origin is added back, because the box is relative to the viewport.
                glu.gluUnProject(k[0] + viewport[0], k[1] + viewport[1], PICK_DEPTH, modelview, 0,
                        projection, 0, viewport, 0, o, 0);
                gl.glVertex3d(o[0], o[1], o[2]);
            }
            gl.glEnd();
        } else {
            prepareText();
            float[] c = new float[3];
            getCoordinates(c);
            drawInSpace(c, getShownText());
        }
    }

    /**
     * Draws the stroke text in space at c, moved by the label's shift in the plane of the screen.
     */
    private void drawInSpace(float[] c, String t) {
        double[] w = new double[3];
        double[] o = new double[3];
        glu.gluProject(c[0], c[1], c[2], modelview, 0, projection, 0, viewport, 0, w, 0);
        // The window depth w[2] is kept, so the text stays at its point's distance. An unmoved
        // label gets no offset.
        glu.gluUnProject(w[0] + shiftX - DEFAULT_SHIFT, w[1] + shiftY - DEFAULT_SHIFT, w[2],
                modelview, 0, projection, 0, viewport, 0, o, 0);
        int p = GeomCalc.newVector((float) o[0], (float) o[1], (float) o[2]);
        glText.drawLabel3D(p, t, irm);
        GeomCalc.deleteVector(p);
    }

    /**
     * Keeps the box of the plane drawing just made, in viewport coordinates.
     */
    private void storeBox() {
        int x = (int) glText.getTextPositionX();
        int y = (int) glText.getTextPositionY();
        // Example: text at (100, 50), 40 wide and 12 high, gives the box (98, 48) to (142, 64), a
        // margin of 2 on each side.
        box[0] = x - 2;
        box[1] = y - 2;
        box[2] = x + glText.getLastWidth() + 2;
        box[3] = y + glText.getLastHeight() + 2;
        boxKnown = true;
    }

    private void prepareText() {
        // GLText keeps the GL it was made with, so it is made again when the frame's GL changes.
        if (glText == null || glTextGL != gl) {
            glText = new GLText(gl, glu);
            glTextGL = gl;
        }
        glText.setFont(font);
        glText.setScale(scale3D);
        glText.setForegroundColor(foreground);
        // null turns the background off.
        glText.setBackgroundColor(drawBackground ? background : null);
        byte[] b;
        switch (borderColorMode) {
            case BORDER_FOREGROUND:
                b = foreground;
                break;
            case BORDER_BACKGROUND:
                b = background;
                break;
            case BORDER_NONE:
                b = null;
                break;
            default:
                b = border;
        }
        // No border is drawn when Label.Border is false or the mode is BORDER_NONE.
        glText.setBorderColor(drawBorder ? b : null);
    }

    private String getShownText() {
        if (text != null) {
            return text;
        }
        ComponentElement item = getSelectedItem();
        String d = item == null ? null : item.getDescription();
        // This never returns null: an element with no description, or no element at all, shows an
        // empty string.
        return d == null ? "" : d;
    }

    /**
     * A label on a hidden element is hidden too.
     */
    private boolean isItemVisible() {
        ComponentElement item = getSelectedItem();
        // A label with no element counts as visible.
        return item == null || item.isVisible();
    }

    /**
     * Stores the colour as 0 to 127 a channel, the scale GLText and Colors use.
     */
    private static void toBytes(Color c, byte[] b) {
        // Example: 255 becomes 127 and 128 becomes 64. Alpha is left untouched.
        b[0] = (byte) (c.getRed() / 2);
        b[1] = (byte) (c.getGreen() / 2);
        b[2] = (byte) (c.getBlue() / 2);
    }
}
