/*
 * Angle measurement over three selected items, the second being the vertex. measurement computes
 * the angle once from the three coordinate handles and keeps it, draw renders the two arms and an
 * arc at the vertex, and drawCircle builds that arc from unit vectors in the plane of the angle.
 * Vectors are integer handles from GeomCalc, so every temporary one is deleted after use.
 */
package beldetia.marvin.space.monitor;

import beldetia.marvin.space.Colors;
import beldetia.marvin.space.util.GeomCalc;

import com.jogamp.opengl.GL2;

/**
 * View and manipulator of an angle defined by three atoms.
 *
 * @deprecated
 */
@Deprecated
public class AngleMonitor extends MeasurementMonitor {
    private static final int ITEM_COUNT = 3;

	/**
	 * Constructs an empty angle monitor.
	 */
	public AngleMonitor() {
		// Unit shown with the value.
		measure = "°";
	}

	/**
	 * Returns the angle value.
	 */
	@Override
    public double measurement() {
		// -1.0 marks a value not yet computed; any other stored value is returned without
		// recomputing.
		if (measurement != -1.0) {
            return measurement;
        }
		measurement = GeomCalc.angle(selectedItemCoordinates[0], selectedItemCoordinates[1], selectedItemCoordinates[2]);
		return measurement;
	}

	/**
	 * Returns ITEM_COUNT.
	 */
	@Override
    public int maximumItemCount() {
        return ITEM_COUNT;
    }

	/**
	 * Stores the coordinates of the middle item in c, if the monitor is full.
	 */
	@Override
    public void getCoordinates(float[] c) {
		if (isFull()) {
            // The middle item is the vertex of the angle.
            selectedItems[1].getCoordinates(c);
        }
	}

	/**
	 * Draws the two segments of the angle, then the circular arc at its vertex.
	 */
	@Override
    public void draw() {
		// Nothing is drawn while the monitor is hidden or any of its items is hidden.
		if (!visible || hasInvisibleItem()) {
            return;
        }

		// Lighting is off so lines take the set colour directly; it is turned back on at the end.
		gl.glDisable(GL2.GL_LIGHTING);
		gl.glEnable(GL2.GL_BLEND);
		gl.glEnable(GL2.GL_LINE_STIPPLE);
		gl.glLineStipple(1, (short) 0xf0f0);
		// First pass: a wide black dashed line and arc form an outline; the second pass draws the
		// same shapes thinner in the monitor colour on top.
		gl.glLineWidth(4.f);
		gl.glColor3bv(Colors.black, 0);
		gl.glBegin(GL2.GL_LINE_STRIP);
		gl.glVertex3fv(GeomCalc.getVector(selectedItemCoordinates[0]), 0);
		gl.glVertex3fv(GeomCalc.getVector(selectedItemCoordinates[1]), 0);
		gl.glVertex3fv(GeomCalc.getVector(selectedItemCoordinates[2]), 0);
		gl.glEnd();

		gl.glDisable(GL2.GL_LINE_STIPPLE);
		// Stipple is off here so the arc is a solid line.
		drawCircle(selectedItemCoordinates[0], selectedItemCoordinates[1], selectedItemCoordinates[2]);

		gl.glEnable(GL2.GL_LINE_STIPPLE);
		gl.glLineWidth(2.f);
		gl.glColor3bv(getMonitorColor(), 0);
		gl.glBegin(GL2.GL_LINE_STRIP);
		gl.glVertex3fv(GeomCalc.getVector(selectedItemCoordinates[0]), 0);
		gl.glVertex3fv(GeomCalc.getVector(selectedItemCoordinates[1]), 0);
		gl.glVertex3fv(GeomCalc.getVector(selectedItemCoordinates[2]), 0);
		gl.glEnd();

		gl.glDisable(GL2.GL_LINE_STIPPLE);
		drawCircle(selectedItemCoordinates[0], selectedItemCoordinates[1], selectedItemCoordinates[2]);
		
		gl.glDisable(GL2.GL_BLEND);
		gl.glEnable(GL2.GL_LIGHTING);
	}

	/**
	 * Draws the circular arc at the center.
	 */
	private void drawCircle(int vector1, int vector2, int vector3) {
		int a = GeomCalc.sub(vector1, vector2);
		int b = GeomCalc.sub(vector3, vector2);
		GeomCalc.normalize(a);
		GeomCalc.normalize(b);
		// n is the normal of the angle's plane and c = n × a is the unit vector in that plane
		// perpendicular to a on b's side, so cos and sin of a growing angle sweep from a toward b.
		int n = GeomCalc.cross(a, b);
		GeomCalc.normalize(n);
		int c = GeomCalc.cross(n, a);
		GeomCalc.normalize(c);

		gl.glPushMatrix();
		// Arc points are computed relative to the vertex.
		gl.glTranslated(GeomCalc.getX(vector2), GeomCalc.getY(vector2), GeomCalc.getZ(vector2));
		int r = GeomCalc.newVector();
		int circleSegments = 20;
		double angle = GeomCalc.angleRadian(a, b);
		gl.glBegin(GL2.GL_LINE_STRIP);
		// 20 segments need 21 points, from angle 0 at a to the full angle at b; for a 90° angle, i
		// = 10 gives 45° and r ≈ 0.707a + 0.707c.
		for (int i = 0; i < circleSegments + 1; i++) {
			double anglei = angle * i / circleSegments;
			GeomCalc.setVector(r, 0.f, 0.f, 0.f);

			// sa and sb are new handles on each pass and are deleted right after being added to r.
			int sa = GeomCalc.mult(a, (float) Math.cos(anglei));
			GeomCalc.increase(r, sa);
			
			int sb = GeomCalc.mult(c, (float) Math.sin(anglei));
			GeomCalc.increase(r, sb);

			GeomCalc.deleteVector(sa);
			GeomCalc.deleteVector(sb);

			// The arc has radius 1 in model units, shortened to 0.7 for obtuse angles.
			if (angle > Math.PI / 2.) {
                GeomCalc.scale(r, 0.7f);
            }
			
			gl.glVertex3fv(GeomCalc.getVector(r), 0);
		}
		gl.glEnd();
		gl.glPopMatrix();
		GeomCalc.deleteVector(a);
		GeomCalc.deleteVector(b);
		GeomCalc.deleteVector(n);
		GeomCalc.deleteVector(c);
		GeomCalc.deleteVector(r);
	}
}
