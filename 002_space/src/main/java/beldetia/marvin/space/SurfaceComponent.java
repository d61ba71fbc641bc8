package beldetia.marvin.space;

import java.awt.Color;
import java.util.Arrays;
import com.jogamp.opengl.GL2;

/**
 * A raw triangle surface, every three vertices one triangle, with a normal and optionally a
 * colour for each vertex, as a .robo file gives it.
 */
public class SurfaceComponent extends GraphicComponent {

    private float[] vertices;
    private float[] normals;
    /** Per-vertex colours, each channel 0..127 as glColor3b takes it. */
    private byte[] colors;
    private int vertexCount = 0;
    private int normalCount = 0;
    private int colorCount = 0;
    private boolean coloring = false;
    private float[] color = DEFAULT_COLOR.clone();
    /** 0 Dot, 1 Mesh, 2 Solid, 3 Transparent. */
    private int drawType = 2;
    private int displayList = 0;
    private boolean needRebuild = true;

    /**
     * @param capacity the number of floats the vertex and normal lists are made for first;
     * they grow when more come
     */
    public SurfaceComponent(int capacity) {
        // At least one vertex fits from the start. Growth in put and putColor works from any
        // length, because 2 * n + 3 is always more than n.
        vertices = new float[Math.max(3, capacity)];
        normals = new float[Math.max(3, capacity)];
        colors = new byte[Math.max(3, capacity)];
    }

    /**
     * @param b true to colour by the per-vertex colours, false to use the constant colour
     */
    public void coloring(boolean b) {
        // Colours are compiled into the display list, so changing the mode needs a rebuild.
        coloring = b;
        needRebuild = true;
    }

    /**
     * Adds the next vertex; every three make a triangle.
     */
    public void putVertex(float x, float y, float z) {
        vertices = put(vertices, vertexCount++, x, y, z);
        // The bounding box grows with every vertex, so it covers all vertices added so far.
        boundingBox.setWithCondition(x, y, z);
        boundingBox.ready();
        needRebuild = true;
    }

    /**
     * Adds the normal of the next vertex.
     */
    public void putNormal(float x, float y, float z) {
        // Normal k belongs to vertex k by count. A vertex without its own normal takes whatever
        // normal GL last had current.
        normals = put(normals, normalCount++, x, y, z);
    }

    /**
     * @param rgb red, green and blue, each 0..127; the array is copied
     */
    public void putColor(byte[] rgb) {
        // A single growth always makes room for the next three bytes; for example, length 3
        // becomes 9.
        if (3 * colorCount + 3 > colors.length) {
            colors = Arrays.copyOf(colors, 2 * colors.length + 3);
        }
        System.arraycopy(rgb, 0, colors, 3 * colorCount++, 3);
    }

    /**
     * Writes entry i at 3 * i .. 3 * i + 2 and returns the array, which may be a new, larger one.
     * Callers must keep the returned array.
     */
    private static float[] put(float[] a, int i, float x, float y, float z) {
        if (3 * i + 3 > a.length) {
            a = Arrays.copyOf(a, 2 * a.length + 3);
        }
        a[3 * i] = x;
        a[3 * i + 1] = y;
        a[3 * i + 2] = z;
        return a;
    }

    @Override
    public Color getColor() {
        return Utils.toColor(color);
    }

    @Override
    public void setColor(float[] c) {
        color = c.clone();
        needRebuild = true;
    }

    /**
     * Takes Surface.DrawType (Dot, Mesh, Solid, Transparent) and Surface.Color.
     */
    @Override
    public void setDrawProperty(String propertyName, String propertyValue) throws Exception {
        if (propertyName.equals("Surface.DrawType")) {
            storeDrawProperty(propertyName, propertyValue);
            // An unknown name gives indexOf -1, which is clamped to 0, so the surface is drawn as
            // Dot.
            drawType = Math.max(0, Arrays.asList("Dot", "Mesh", "Solid", "Transparent").indexOf(propertyValue));
            needRebuild = true;
        } else if (propertyName.equals("Surface.Color")) {
            storeDrawProperty(propertyName, propertyValue);
            // Color.decode throws NumberFormatException on a value it cannot read, and that
            // exception leaves this method.
            setColor(Color.decode(propertyValue).getRGBColorComponents(null));
        }
    }

    @Override
    public void reCreate() {
        // Only the list name is forgotten, not deleted. The next draw generates a new name and
        // compiles into it.
        displayList = 0;
        needRebuild = true;
    }

    @Override
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        if (needRebuild) {
            // A name of 0 means no list yet; glGenLists never returns 0 on success.
            if (displayList == 0) {
                displayList = gl.glGenLists(1);
            }
            gl.glNewList(displayList, GL2.GL_COMPILE);
            // Dot and Mesh are drawn unlit, in their flat colour.
            if (drawType < 2) {
                gl.glDisable(GL2.GL_LIGHTING);
            }
            if (drawType == 1) {
                gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
            }
            if (drawType == 3) {
                gl.glDepthMask(false);
                gl.glEnable(GL2.GL_BLEND);
                gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            }
            gl.glBegin(drawType == 0 ? GL2.GL_POINTS : GL2.GL_TRIANGLES);
            // Alpha only has an effect when blending is on, and only Transparent turns it on.
            float alpha = drawType == 3 ? 0.5f : 1f;
            // a trailing vertex that makes no whole triangle is left out
            for (int v = 0; v < (drawType == 0 ? vertexCount : vertexCount / 3 * 3); v++) {
                if (coloring && v < colorCount) {
                    // Channels are stored as 0..127, so dividing by 127 brings them back to 0..1.
                    gl.glColor4f(colors[3 * v] / 127f, colors[3 * v + 1] / 127f, colors[3 * v + 2] / 127f, alpha);
                } else {
                    gl.glColor4f(color[0], color[1], color[2], alpha);
                }
                if (v < normalCount) {
                    gl.glNormal3f(normals[3 * v], normals[3 * v + 1], normals[3 * v + 2]);
                }
                gl.glVertex3f(vertices[3 * v], vertices[3 * v + 1], vertices[3 * v + 2]);
            }
            gl.glEnd();
            // The list always ends with fill mode, depth writes on, blending off and lighting on,
            // whatever the draw type. Every type therefore leaves the same state behind.
            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
            gl.glDepthMask(true);
            gl.glDisable(GL2.GL_BLEND);
            gl.glEnable(GL2.GL_LIGHTING);
            gl.glEndList();
            needRebuild = false;
        }
        // Compilation happens only after a change; every frame just calls the list.
        gl.glCallList(displayList);
    }

    /** Colour of a surface whose colour type is constant, until another colour is set. */
    public static final float[] DEFAULT_COLOR = new float[] {0.8f, 0.8f, 0.8f};
}
