/*
 * Names either a whole cell or one component inside it, with a component index of -1 marking the
 * cell case.
 */
package beldetia.marvin.space;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * Identifies a cell, or a component within a cell.
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class CellOrComponentId {

    private int cellIndex;
    private int componentIndex;

    /**
     * Setting the component index to -1 makes isCell true.
     */
    public CellOrComponentId(int cellIndex) {
        this.cellIndex = cellIndex;
        componentIndex = -1;
    }

    public CellOrComponentId(int cellIndex, int componentIndex) {
        this.cellIndex = cellIndex;
        this.componentIndex = componentIndex;
    }

    /**
     * Only exactly -1 means a cell. Any other value, including other negatives, counts as a
     * component, so new CellOrComponentId(2, -5).isComponent() is true.
     */
    public boolean isCell() {
        return componentIndex == -1;
    }

    public boolean isComponent() {
        return !isCell();
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    /**
     * Passing -1 turns this into a cell id.
     */
    public void setComponentIndex(int componentIndex) {
        this.componentIndex = componentIndex;
    }

    @Override
    public String toString() {
        return "CellOrComponentId: " + cellIndex + ", " + componentIndex;
    }
}
