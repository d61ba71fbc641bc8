// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.uif.util;

import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormSpecs;

/**
 * Predefined column specifications for JGoodies {@code FormLayout}, taken from {@link FormSpecs}.
 */
public class FormFactory {
    /** A column that takes the free space. */
    public static final ColumnSpec GLUE_COLSPEC = FormSpecs.GLUE_COLSPEC;
    /** A column for a button of the standard minimum width. */
    public static final ColumnSpec BUTTON_COLSPEC = FormSpecs.BUTTON_COLSPEC;
    /** A gap between related components. */
    public static final ColumnSpec RELATED_GAP_COLSPEC = FormSpecs.RELATED_GAP_COLSPEC;
}
