/*
 * A GraphicComponent whose element has type 1 and index 0, and which draws only while visible.
 */
package beldetia.marvin.space;

@Deprecated
public class CoordinateComponent extends GraphicComponent {

    @Override
    public ComponentElement getComponentElement() {
        return new ComponentElement(this, 1, 0);
    }

    @Override
    public void draw() {
        if (!visible) {
            return;
        }
        super.draw();
    }
}
