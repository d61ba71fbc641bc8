/*
 * Points at one atomic element, given by type and index, within a GraphicComponent, and optionally
 * within a numbered part of it. It can override the component's coordinates and description with
 * its own values. Lookups of coordinates and description go to the owning component unless a local
 * value was set, while visibility always does. Equality and hash use only component, part id, type
 * and index, so elements with different overrides or colors compare equal.
 */
package beldetia.marvin.space;

import java.awt.Color;
import java.util.Objects;

/**
 * An element of a {@link GraphicComponent}.
 */
@Deprecated
public class ComponentElement {

    private final GraphicComponent component;
    /**
     * -1 means the element is not in a part; isComponentPart treats any value of 0 or more as a
     * part.
     */
    int componentPartId = -1;
    int atomicElementType;
    int atomicElementIndex;
    String description = null;
    float[] coordinates = null;
    Color color = null;

    /**
     * This constructor and the next leave the part id at -1.
     */
    public ComponentElement(GraphicComponent component, int atomicElementType, int atomicElementIndex) {
        this.component = component;
        this.atomicElementType = atomicElementType;
        this.atomicElementIndex = atomicElementIndex;
    }

    /**
     * The index is unboxed, so a null Integer throws NullPointerException.
     */
    public ComponentElement(GraphicComponent component, int atomicElementType, Integer atomicElementIndexObject) {
        this.component = component;
        this.atomicElementType = atomicElementType;
        this.atomicElementIndex = atomicElementIndexObject;
    }

    public ComponentElement(GraphicComponent component, int componentPartId, int atomicElementType, int atomicElementIndex) {
        this.component = component;
        this.componentPartId = componentPartId;
        this.atomicElementType = atomicElementType;
        this.atomicElementIndex = atomicElementIndex;
    }

    public ComponentElement(GraphicComponent component, int componentPartId, int atomicElementType, Integer atomicElementIndexObject) {
        this.component = component;
        this.componentPartId = componentPartId;
        this.atomicElementType = atomicElementType;
        this.atomicElementIndex = atomicElementIndexObject;
    }

    /**
     * Copies only the identity fields. Description, coordinates and color are not copied, so the
     * copy falls back to the component's description and coordinates and has no color.
     */
    public ComponentElement(ComponentElement element) {
        this.component = element.component;
        this.componentPartId = element.componentPartId;
        this.atomicElementType = element.atomicElementType;
        this.atomicElementIndex = element.atomicElementIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ComponentElement other = (ComponentElement) obj;
        if (!Objects.equals(this.component, other.component)) {
            return false;
        }
        if (this.componentPartId != other.componentPartId) {
            return false;
        }
        if (this.atomicElementType != other.atomicElementType) {
            return false;
        }
        if (this.atomicElementIndex != other.atomicElementIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal elements hash alike. With a null
        // component, part -1, type 1 and index 0 the steps give 235, 11044, 519069 and 24396243.
        int hash = 5;
        hash = 47 * hash + (this.component != null ? this.component.hashCode() : 0);
        hash = 47 * hash + this.componentPartId;
        hash = 47 * hash + this.atomicElementType;
        hash = 47 * hash + this.atomicElementIndex;
        return hash;
    }

    public boolean isComponentPart() {
        return componentPartId >= 0;
    }

    public int getComponentPartId() {
        return componentPartId;
    }

    public int getElementType() {
        return atomicElementType;
    }

    public int getElementIndex() {
        return atomicElementIndex;
    }

    // Own coordinates take precedence over the component's
    public void getCoordinates(float c[]) {
        // c must hold at least three entries and is filled in place; the coordinate values
        // themselves are not returned.
        if (coordinates != null) {
            c[0] = coordinates[0];
            c[1] = coordinates[1];
            c[2] = coordinates[2];
        } else {
            // Without a local override, the component decides this element's coordinates.
            component.getCoordinates(this, c);
        }
    }

    /**
     * Values are copied into an array allocated on first use, so later changes to the caller's
     * array do not affect this element.
     */
    public void setCoordinates(float c[]) {
        if (coordinates == null) {
            coordinates = new float[3];
        }
        coordinates[0] = c[0];
        coordinates[1] = c[1];
        coordinates[2] = c[2];
    }

    public String getDescription() {
        if (description != null) {
            return description;
        }
        // With no local description, the component supplies one for this element.
        return component.getDescription(this);
    }

    public void setDescription(String d) {
        description = d;
    }

    public boolean isVisible() {
        // Visibility has no local override and always comes from the component.
        return component.isVisible(this);
    }

    public GraphicComponent getComponent() {
        return component;
    }

    public java.awt.Color getColor() {
        // Null unless setColor was called.
        return color;
    }

    public void setColor(java.awt.Color c) {
        color = c;
    }

    @Override
    public String toString() {
        // Reports the component index taken from the owning component's id, so it needs a
        // component with an id.
        return "GraphicComponent index: " + component.getId().getComponentIndex() + " componentPartId: " + componentPartId + " atomicElementType: " + atomicElementType + " atomicElementIndex: " + atomicElementIndex;
    }

}
