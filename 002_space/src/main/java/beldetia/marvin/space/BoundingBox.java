/*
 * Keeps an axis-aligned box as min and max corner arrays plus a derived center and radius, and
 * draws its twelve edges with OpenGL. A box is grown point by point or box by box through
 * setWithCondition. The first such call after construction or clear adopts the input outright, and
 * later calls only widen the box. Center and radius are recomputed only by ready, which the
 * six-value constructor and extend call; the setters and setWithCondition leave them unchanged.
 * Callers that grow a box must therefore call ready before reading center or radius.
 */
package beldetia.marvin.space;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.fixedfunc.GLLightingFunc;

@Deprecated
public class BoundingBox {

    private final float[] min = new float[3];
    private final float[] max = new float[3];
    private final float[] center = new float[3];
    private double radius;
    /**
     * False until the first setWithCondition call and again after clear. set never changes it, so
     * a box built with the six-value constructor is replaced, not widened, by its first
     * setWithCondition call.
     */
    private boolean initialised = false;

    public BoundingBox() {
    }

    public BoundingBox(float minx, float miny, float minz, float maxx, float maxy, float maxz) {
        this.set(minx, miny, minz, maxx, maxy, maxz);
        this.ready();
    }

    /**
     * Draws in white with lighting off so the color shows unshaded. On return, lighting is on and
     * blending is off.
     */
    public void draw(GL2 gl) {
        gl.glDisable(GLLightingFunc.GL_LIGHTING);
        gl.glEnable(GL.GL_BLEND);
        gl.glColor3d(1, 1, 1);

        // GL_LINES joins vertices in pairs, giving twelve edges: three from the min corner, three
        // from the max corner, and six joining the remaining corners.
        gl.glBegin(GL.GL_LINES);
        gl.glVertex3fv(this.min, 0);
        gl.glVertex3f(this.min[0], this.min[1], this.max[2]);

        gl.glVertex3fv(this.min, 0);
        gl.glVertex3f(this.min[0], this.max[1], this.min[2]);

        gl.glVertex3fv(this.min, 0);
        gl.glVertex3f(this.max[0], this.min[1], this.min[2]);

        gl.glVertex3fv(this.max, 0);
        gl.glVertex3f(this.max[0], this.max[1], this.min[2]);

        gl.glVertex3fv(this.max, 0);
        gl.glVertex3f(this.max[0], this.min[1], this.max[2]);

        gl.glVertex3fv(this.max, 0);
        gl.glVertex3f(this.min[0], this.max[1], this.max[2]);

        gl.glVertex3f(this.min[0], this.max[1], this.max[2]);
        gl.glVertex3f(this.min[0], this.max[1], this.min[2]);

        gl.glVertex3f(this.min[0], this.max[1], this.max[2]);
        gl.glVertex3f(this.min[0], this.min[1], this.max[2]);

        gl.glVertex3f(this.max[0], this.min[1], this.max[2]);
        gl.glVertex3f(this.min[0], this.min[1], this.max[2]);

        gl.glVertex3f(this.max[0], this.min[1], this.max[2]);
        gl.glVertex3f(this.max[0], this.min[1], this.min[2]);

        gl.glVertex3f(this.max[0], this.max[1], this.min[2]);
        gl.glVertex3f(this.min[0], this.max[1], this.min[2]);

        gl.glVertex3f(this.max[0], this.max[1], this.min[2]);
        gl.glVertex3f(this.max[0], this.min[1], this.min[2]);

        gl.glEnd();
        gl.glDisable(GL.GL_BLEND);
        gl.glEnable(GLLightingFunc.GL_LIGHTING);
    }

    public float minx() {
        return this.min[0];
    }

    public float miny() {
        return this.min[1];
    }

    public float minz() {
        return this.min[2];
    }

    public float getMinX() {
        return this.min[0];
    }

    public float getMinY() {
        return this.min[1];
    }

    public float getMinZ() {
        return this.min[2];
    }

    public void setMin(float minx, float miny, float minz) {
        this.min[0] = minx;
        this.min[1] = miny;
        this.min[2] = minz;
    }

    public void setMinX(float v) {
        this.min[0] = v;
    }

    public void setMinY(float v) {
        this.min[1] = v;
    }

    public void setMinZ(float v) {
        this.min[2] = v;
    }

    public float maxx() {
        return this.max[0];
    }

    public float maxy() {
        return this.max[1];
    }

    public float maxz() {
        return this.max[2];
    }

    public float getMaxX() {
        return this.max[0];
    }

    public float getMaxY() {
        return this.max[1];
    }

    public float getMaxZ() {
        return this.max[2];
    }

    public void setMax(float maxx, float maxy, float maxz) {
        this.max[0] = maxx;
        this.max[1] = maxy;
        this.max[2] = maxz;
    }

    public void setMaxX(float v) {
        this.max[0] = v;
    }

    public void setMaxY(float v) {
        this.max[1] = v;
    }

    public void setMaxZ(float v) {
        this.max[2] = v;
    }

    public float centerx() {
        return this.center[0];
    }

    public float centery() {
        return this.center[1];
    }

    public float centerz() {
        return this.center[2];
    }

    public void clear() {
        this.min[0] = 0;
        this.min[1] = 0;
        this.min[2] = 0;
        this.max[0] = 0;
        this.max[1] = 0;
        this.max[2] = 0;
        this.center[0] = 0;
        this.center[1] = 0;
        this.center[2] = 0;
        this.initialised = false;
    }

    /**
     * Both derived values come from the current corners, so this must follow any change to min or
     * max.
     */
    public void ready() {
        this.setCenter();
        this.setRadius();
    }

    public void set(float minx, float miny, float minz,
            float maxx, float maxy, float maxz) {
        this.setMin(minx, miny, minz);
        this.setMax(maxx, maxy, maxz);
    }

    /**
     * The first point makes a zero-size box, and later points widen only the axes they fall
     * outside. For example, (1,5,0) then (3,2,0) gives min (1,2,0) and max (3,5,0).
     */
    public void setWithCondition(float x, float y, float z) {
        if (!this.initialised) {
            this.set(x, y, z, x, y, z);
            this.initialised = true;
        } else {
            if (this.min[0] > x) {
                this.min[0] = x;
            }
            if (this.max[0] < x) {
                this.max[0] = x;
            }
            if (this.min[1] > y) {
                this.min[1] = y;
            }
            if (this.max[1] < y) {
                this.max[1] = y;
            }
            if (this.min[2] > z) {
                this.min[2] = z;
            }
            if (this.max[2] < z) {
                this.max[2] = z;
            }
        }
    }

    public void setWithCondition(BoundingBox bb) {
        // Boxes with no extent along x are ignored
        if (bb.maxx() - bb.minx() <= 0) {
            return;
        }
        if (!this.initialised) {
            this.set(bb.getMinX(), bb.getMinY(), bb.getMinZ(), bb.getMaxX(), bb.getMaxY(), bb.getMaxZ());
            this.initialised = true;
        } else {
            if (this.min[0] > bb.getMinX()) {
                this.min[0] = bb.getMinX();
            }
            if (this.max[0] < bb.getMaxX()) {
                this.max[0] = bb.getMaxX();
            }
            if (this.min[1] > bb.getMinY()) {
                this.min[1] = bb.getMinY();
            }
            if (this.max[1] < bb.getMaxY()) {
                this.max[1] = bb.getMaxY();
            }
            if (this.min[2] > bb.getMinZ()) {
                this.min[2] = bb.getMinZ();
            }
            if (this.max[2] < bb.getMaxZ()) {
                this.max[2] = bb.getMaxZ();
            }
        }
    }

    /**
     * Each side moves out by v, so each dimension grows by 2v. For example, v=1 turns x from 0..2
     * into -1..3. The center stays put, and ready recomputes the larger radius; a negative v
     * shrinks the box.
     */
    public void extend(float v) {
        for (int i = 0; i < 3; i++) {
            this.min[i] -= v;
            this.max[i] += v;
        }
        this.ready();
    }

    /**
     * Returns the box's own array, so later calls to translate or ready change what the caller
     * holds.
     */
    public float[] getBoundingCenter() {
        return center;
    }

    private void setCenter() {
        this.center[0] = (this.min[0] + this.max[0]) / 2;
        this.center[1] = (this.min[1] + this.max[1]) / 2;
        this.center[2] = (this.min[2] + this.max[2]) / 2;
    }

    public double getBoundingRadius() {
        return this.radius;
    }

    /**
     * Bounds are inclusive, so a point lying on a face or corner counts as inside.
     */
    public boolean contains(float x, float y, float z) {
        return x >= minx() && y >= miny() && z >= minz() && x <= maxx() && y <= maxy() && z <= maxz();
    }

    /**
     * v needs at least three entries. The size does not change, so the radius stays valid and only
     * the center is shifted along with the corners.
     */
    public void translate(float[] v) {
        this.min[0] += v[0];
        this.max[0] += v[0];
        this.center[0] += v[0];
        this.min[1] += v[1];
        this.max[1] += v[1];
        this.center[1] += v[1];
        this.min[2] += v[2];
        this.max[2] += v[2];
        this.center[2] += v[2];
    }

    // Half of the box diagonal
    private void setRadius() {
        // For a box from (0,0,0) to (2,2,1) the diagonal is sqrt(1+4+4)=3, so the radius becomes
        // 1.5.
        this.radius = Math.sqrt(
                (Math.pow((this.max[2] - this.min[2]), 2)
                + Math.pow((this.max[1] - this.min[1]), 2)
                + Math.pow((this.max[0] - this.min[0]), 2)));
        this.radius /= 2;
    }

    @Override
    public String toString() {
        // Gives two newline-terminated lines, min corner then max corner; center and radius are
        // not included.
        String ret = "";
        ret += "Min: " + this.minx() + ", " + this.miny() + ", " + this.minz() + "\n";
        ret += "Max: " + this.maxx() + ", " + this.maxy() + ", " + this.maxz() + "\n";
        return ret;
    }
}
