package beldetia.marvin.space;

import com.jogamp.opengl.glu.GLUquadric;

/**
 * A pharmacophore arrow: it starts at an element and points away from the centre of the
 * element's component, as an interaction would go out of the molecule.
 * <p>
 * Draw property: PharmacophoreArrow.DrawType (Mesh, Solid, Transparent).
 */
public class PharmacophoreArrow extends GraphicComponent {

    /** Length of the arrow and radii of its shaft and head, in Angstrom. */
    private static final float LENGTH = 2.5f;
    private static final float SHAFT_RADIUS = 0.1f;
    private static final float HEAD_RADIUS = 0.25f;
    private static final float HEAD_LENGTH = 0.6f;

    private final float[] start = new float[3];
    /** Unit vector along the arrow. */
    private final float[] direction = {0, 0, 1};

    /**
     * Creates the arrow on the element. On the centre of its component (e.g. a whole component)
     * it points along z.
     */
    public PharmacophoreArrow(ComponentElement element) {
        setName("Pharmacophore arrow");
        element.getCoordinates(start);
        float[] c = new float[3];
        new ComponentElement(element.getComponent(), 1, 0).getCoordinates(c);
        double l = Math.sqrt((start[0] - c[0]) * (start[0] - c[0]) + (start[1] - c[1]) * (start[1] - c[1])
                + (start[2] - c[2]) * (start[2] - c[2]));
        if (l > 1e-3) {
            for (int i = 0; i < 3; i++) {
                direction[i] = (float) ((start[i] - c[i]) / l);
            }
        }
        boundingBox.set(start[0], start[1], start[2], start[0], start[1], start[2]);
        boundingBox.setWithCondition(start[0] + LENGTH * direction[0], start[1] + LENGTH * direction[1],
                start[2] + LENGTH * direction[2]);
        boundingBox.ready();
    }

    /**
     * The start of the arrow, whatever the element.
     */
    @Override
    public void getCoordinates(ComponentElement element, float[] c) {
        System.arraycopy(start, 0, c, 0, 3);
    }

    @Override
    public void setDrawProperty(String propertyName, String propertyValue) {
        if (propertyName.equals("PharmacophoreArrow.DrawType")) {
            storeDrawProperty(propertyName, propertyValue);
        }
    }

    /**
     * Draws a shaft and a cone head along the direction.
     */
    @Override
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        GLUquadric q = glu.gluNewQuadric();
        gl.glPushMatrix();
        gl.glTranslatef(start[0], start[1], start[2]);
        // The quadrics are built along z; z x direction is the axis that turns z onto it.
        double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, direction[2]))));
        if (Math.abs(direction[0]) + Math.abs(direction[1]) > 1e-6) {
            gl.glRotated(angle, -direction[1], direction[0], 0);
        } else if (direction[2] < 0) {
            gl.glRotated(180, 1, 0, 0);
        }
        boolean blend = PharmacophorePoint.beginDrawType(gl, glu, q,
                getDrawProperty("PharmacophoreArrow.DrawType"), isSelected() ? Colors.yellowF : Colors.orangeF);
        glu.gluCylinder(q, SHAFT_RADIUS, SHAFT_RADIUS, LENGTH - HEAD_LENGTH, 12, 1);
        gl.glTranslatef(0, 0, LENGTH - HEAD_LENGTH);
        glu.gluDisk(q, 0, HEAD_RADIUS, 12, 1);
        glu.gluCylinder(q, HEAD_RADIUS, 0, HEAD_LENGTH, 12, 1);
        PharmacophorePoint.endDrawType(gl, blend);
        gl.glPopMatrix();
        glu.gluDeleteQuadric(q);
    }
}
