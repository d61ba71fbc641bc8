/*
 * The toolbar contract used by the scene. getBounds and paintImmediately have the same signatures
 * as JComponent's, so a JToolBar subclass satisfies them without extra code.
 */
package beldetia.marvin.space.gui;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.Rectangle;

import javax.swing.JSpinner;

/**
 * Toolbar interface for JMSpace.
 *
 */
@Deprecated
public interface JMSpaceToolBarIface {

    void controlOff();

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    ColorMapperTool getPaletteChooser();

    JSpinner getJSpinner();

    Rectangle getBounds();

    void paintImmediately(Rectangle rectangle);

    void setNearClipValue(int i);

    void measureOff();
}
