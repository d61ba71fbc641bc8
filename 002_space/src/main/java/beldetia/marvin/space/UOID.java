package beldetia.marvin.space;

/**
 * Unique object id: the cell index, the component index within the cell and the index of the
 * component part. A part index of -1 names the whole component, a component index of -1 names no
 * component of the cell.
 */
public class UOID {
    /**
     * Fields are final, so an id never changes. equals and hashCode are not overridden, so ids
     * compare by identity.
     */
    private final int cellIndex;
    private final int componentIndex;
    private final int componentPartIndex;

    public UOID(int cellIndex, int componentIndex, int componentPartIndex) {
        this.cellIndex = cellIndex;
        this.componentIndex = componentIndex;
        this.componentPartIndex = componentPartIndex;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public int getComponentPartIndex() {
        return componentPartIndex;
    }

    @Override
    public String toString() {
        // Prints the three indices in the order the constructor takes them.
        return "UOID: " + cellIndex + ", " + componentIndex + ", " + componentPartIndex;
    }
}
