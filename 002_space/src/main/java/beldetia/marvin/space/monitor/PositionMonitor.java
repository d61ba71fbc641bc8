package beldetia.marvin.space.monitor;

import beldetia.marvin.space.ComponentElement;

/**
 * A handle on the position of a component: it sits at the component (or at the point set with
 * setPosition) and hands the drags to its {@link Control}, which moves, turns or resizes the
 * component.
 */
public class PositionMonitor extends Monitor {
    private Control control = null;

    public PositionMonitor() {
        setName("Position");
    }

    public Control getControl() {
        return control;
    }

    /**
     * Hands a Ctrl+Shift+drag (the vertical change) to the control.
     */
    public void control(int v) {
        // setControl must have been called first; with no control set, this throws a
        // NullPointerException.
        control.control(v);
    }

    /**
     * Hands a Ctrl+drag (the change, y growing upwards) to the control.
     */
    public void control(int x, int y) {
        control.control(x, y);
    }

    /**
     * Sets the control, which acts on the component the monitor is on.
     */
    public void setControl(Control control) {
        this.control = control;
        ComponentElement[] items = getSelectedElements();
        // The component is bound only when setControl runs, so the element has to be selected
        // before; with no element yet, the control gets no component.
        if (items.length > 0) {
            control.setComponent(items[0].getComponent());
        }
    }

    /**
     * Puts the handle, and the centre of turns, at the model point p.
     */
    public void setPosition(float[] p) {
        // p is cloned, so later changes to p do not move the handle.
        position = p.clone();
    }

    /**
     * Draws the control at the handle's position.
     */
    @Override
    public void draw() {
        if (gl == null || !visible || control == null) {
            return;
        }
        float[] c = new float[3];
        getCoordinates(c);
        // The centre is set again on every draw, so the control follows the component as it moves.
        control.setCenter(c);
        control.draw(gl, glu);
    }

    /**
     * The handle is found by locateObject, not by GL picking, whose matrices it must not keep.
     */
    @Override
    protected void drawSelection(int mode) {
    }
}
