package beldetia.marvin.space;

import java.util.Vector;

@Deprecated
public class EventQueue extends Vector<Object> {

    // Removes and returns the first element, or null when empty
    public Object getFirst() {
        if (this.size() > 0) {
            // Removing at index 0 gives first-in, first-out order and shifts all remaining
            // elements.
            return remove(0);
        }
        return null;
    }
}
