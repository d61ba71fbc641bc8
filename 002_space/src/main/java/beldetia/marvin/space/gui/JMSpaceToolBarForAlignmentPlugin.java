/*
 * Builds a toolbar with three mutually exclusive measurement toggles (distance, angle, dihedral)
 * and a read-only field showing a similarity value given to the constructor. Clicking a toggle
 * clears the other two, passes its command and new state to the scene's event handler, then
 * refreshes the scene. The other interface methods do nothing or return null, because this toolbar
 * has no spinner, palette or extra controls.
 */
package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

/**
 * Alignment plugin JMSpaceToolBar
 *
 */
@Deprecated
public class JMSpaceToolBarForAlignmentPlugin extends JToolBar implements JMSpaceToolBarIface {

    /**
     * Point size used when deriving the similarity border's title font.
     */
    public final static float FONTSIZE = 9;

    /**
     * Field initializers run before the constructor body, so the buttons already exist when the
     * listener below refers to them.
     */
    private final JToggleButton distanceMonitor =
            makeNavigationButton("images/distance.png", "Distance", "Measure distance of two atoms", "Distance");

    private final JToggleButton angleMonitor =
            makeNavigationButton("images/angle.png", "Angle", "Measure angle of three atoms", "Angle");

    private final JToggleButton dihedralMonitor =
            makeNavigationButton("images/dihedral.png", "Dihedral", "Measure dihedral of four atoms", "Dihedral");

    public JMSpaceToolBarForAlignmentPlugin(final GraphicScene graphicScene, double volTan) {
        // A matching preferred and maximum size keeps the toolbar layout from stretching the
        // panel.
        final Dimension similarityPanelSize = new Dimension(100, 45);
        final JPanel similarityPanel = new JPanel();
        final TitledBorder similarityBorder = BorderFactory.createTitledBorder("3D similarity");
        Font f = similarityBorder.getTitleFont();

        // The border may report no title font, so the toolbar's own font is used instead.
        if (f == null) {
            f = getFont();
        }
        similarityBorder.setTitleFont(f.deriveFont(FONTSIZE));
        similarityPanel.setBorder(similarityBorder);
        similarityPanel.setLayout(new BoxLayout(similarityPanel, BoxLayout.X_AXIS));
        similarityPanel.setPreferredSize(similarityPanelSize);
        similarityPanel.setMaximumSize(similarityPanelSize);

        // Always shows three decimals, for example 0.8567 is shown as "0.857" and 1 as "1.000".
        final DecimalFormat d = new DecimalFormat("0.000");
        final JTextField tf = new JTextField(d.format(volTan));
        tf.setEditable(false);
        similarityPanel.add(tf);

        setRollover(true);

        add(distanceMonitor);
        add(angleMonitor);
        add(dihedralMonitor);
        addSeparator();
        add(similarityPanel);
        addSeparator();

        final ActionListener measurementMonitorActionListener = evt -> {
            JToggleButton b = (JToggleButton) evt.getSource();

            // Only the clicked button can stay selected. Clicking Angle on leaves Angle selected
            // and the others cleared, and clicking Angle off clears all three.
            angleMonitor.setSelected((b == angleMonitor) & b.isSelected());
            distanceMonitor.setSelected((b == distanceMonitor) & b.isSelected());
            dihedralMonitor.setSelected((b == dihedralMonitor) & b.isSelected());
            // The handler receives "Distance", "Angle" or "Dihedral" along with whether the mode
            // was switched on or off.
            graphicScene.getEventHandler().measure(b.getActionCommand(), b.isSelected());
            graphicScene.refresh();
        };

        distanceMonitor.addActionListener(measurementMonitorActionListener);
        angleMonitor.addActionListener(measurementMonitorActionListener);
        dihedralMonitor.addActionListener(measurementMonitorActionListener);
    }

    @Override
    public void measureOff() {
        // setSelected fires no action event, so this only resets the buttons and does not notify
        // the scene.
        distanceMonitor.setSelected(false);
        angleMonitor.setSelected(false);
        dihedralMonitor.setSelected(false);
    }

    @Override
    public void setNearClipValue(int value) {
    }

    /**
     * @return null
     */
    @Override
    public JSpinner getJSpinner() {
        // Callers must handle null, since this toolbar has no spinner.
        return null;
    }

    @Override
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public ColorMapperTool getPaletteChooser() {
        return null;
    }

    protected JToggleButton makeNavigationButton(final String imageName,
            final String actionCommand, final String toolTipText, final String altText) {
        // The image path is resolved relative to GraphicScene's package. If the image is missing,
        // the button shows the alt text instead of an icon.
        final URL imgURL = GraphicScene.class.getResource(imageName);
        final JToggleButton button = new JToggleButton();
        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);

        if (imgURL != null) {
            button.setIcon(new ImageIcon(imgURL));
            button.setMargin(new Insets(1, 1, 1, 1));
        } else {
            button.setText(altText);
        }

        return button;
    }

    @Override
    public void controlOff() {
        // no controls
    }
}
