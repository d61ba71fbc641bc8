package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * The main toolbar of the viewer: measuring modes (distance, angle, dihedral), pharmacophore point
 * and arrow placing, the Shift/Rotate/Resize handles, the near clipping plane, the iso value of
 * the shape surfaces and the palette of the property mapped surfaces.
 */
@Deprecated
public class JMSpaceToolBar extends JToolBar implements JMSpaceToolBarIface {

    /**
     * Point size used for the titled border fonts.
     */
    public final static float FONTSIZE = 9;

    /** the near clipping value the scene starts with, as in MSpaceEventHandler */
    private static final int NEAR_CLIP_START = -60;

    /**
     * Field initializers run before the constructor, so every button exists when the constructor
     * adds it and its listener.
     */
    private final JToggleButton distanceMonitor =
            makeNavigationButton("images/distance.png", "Distance", "Measure distance of two atoms", "Distance");

    private final JToggleButton angleMonitor =
            makeNavigationButton("images/angle.png", "Angle", "Measure angle of three atoms", "Angle");

    private final JToggleButton dihedralMonitor =
            makeNavigationButton("images/dihedral.png", "Dihedral", "Measure dihedral of four atoms", "Dihedral");

    private final JToggleButton pharmacophorePoint =
            makeNavigationButton("images/pharmacophorepoint.png", "PharmacophorePoint",
                    "Place or remove pharmacophore points on clicked atoms", "Point");

    private final JToggleButton pharmacophoreArrow =
            makeNavigationButton("images/pharmacophorearrow.png", "PharmacophoreArrow",
                    "Place or remove pharmacophore arrows on clicked elements", "Arrow");

    private final JToggleButton shiftControl =
            makeNavigationButton("images/shift.png", "Shift", "Move the selected object with Ctrl+drag", "Shift");

    private final JToggleButton rotateControl =
            makeNavigationButton("images/rotate.png", "Rotate", "Rotate the selected object with Ctrl+drag", "Rotate");

    private final JToggleButton resizeControl =
            makeNavigationButton("images/resize.png", "Resize", "Resize the selected object with Ctrl+drag", "Resize");

    /**
     * Integer values, because setNearClipValue casts the value to Integer.
     */
    private final JSpinner nearClipSpinner =
            new JSpinner(new SpinnerNumberModel(NEAR_CLIP_START, -1000, 1000, 1));

    // Float values, because the event handler sets the iso value as a float.
    private final JSpinner isoSpinner =
            new JSpinner(new SpinnerNumberModel(Float.valueOf(0.5f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(0.05f)));

    private final ColorMapperTool paletteChooser;

    /**
     * Creates the toolbar; its buttons and fields act on the scene's event handler.
     *
     * @param graphicScene the scene
     */
    public JMSpaceToolBar(final GraphicScene graphicScene) {
        paletteChooser = new ColorMapperTool(graphicScene);
        setRollover(true);

        add(distanceMonitor);
        add(angleMonitor);
        add(dihedralMonitor);
        addSeparator();
        add(pharmacophorePoint);
        add(pharmacophoreArrow);
        addSeparator();
        add(shiftControl);
        add(rotateControl);
        add(resizeControl);
        addSeparator();
        add(titled("Near clip", nearClipSpinner, 80));
        add(titled("Iso value", isoSpinner, 80));
        add(titled("Palette", paletteChooser, 160));

        // Measuring and pharmacophore placing are one exclusive group of modes: the clicked button
        // keeps its new state and the others are cleared.
        final ActionListener modeActionListener = evt -> {
            JToggleButton b = (JToggleButton) evt.getSource();
            boolean on = b.isSelected();
            // setSelected fires no action event, so clearing the other buttons does not run this
            // listener again. Clicking the selected button off leaves the whole group cleared.
            distanceMonitor.setSelected((b == distanceMonitor) & on);
            angleMonitor.setSelected((b == angleMonitor) & on);
            dihedralMonitor.setSelected((b == dihedralMonitor) & on);
            pharmacophorePoint.setSelected((b == pharmacophorePoint) & on);
            pharmacophoreArrow.setSelected((b == pharmacophoreArrow) & on);
            if (b == pharmacophorePoint) {
                graphicScene.getEventHandler().placePharmacophorePoint(on);
            } else if (b == pharmacophoreArrow) {
                graphicScene.getEventHandler().placePharmacophoreArrow(on);
            } else {
                // The action command names the measurement mode.
                graphicScene.getEventHandler().measure(b.getActionCommand(), on);
            }
            graphicScene.refresh();
        };
        distanceMonitor.addActionListener(modeActionListener);
        angleMonitor.addActionListener(modeActionListener);
        dihedralMonitor.addActionListener(modeActionListener);
        pharmacophorePoint.addActionListener(modeActionListener);
        pharmacophoreArrow.addActionListener(modeActionListener);

        // The handles are a second exclusive group. control() first removes the previous handle,
        // which calls controlOff() and clears every handle button, so the states are set after it.
        final ActionListener controlActionListener = evt -> {
            JToggleButton b = (JToggleButton) evt.getSource();
            boolean on = b.isSelected();
            graphicScene.getEventHandler().control(b.getActionCommand(), on);
            // control() makes no handle without a selected component that the handle can move.
            on &= graphicScene.getControllableObject(b.getActionCommand()) != null;
            // A handle refused for lack of a movable object leaves all three buttons cleared, the
            // clicked one included.
            shiftControl.setSelected((b == shiftControl) & on);
            rotateControl.setSelected((b == rotateControl) & on);
            resizeControl.setSelected((b == resizeControl) & on);
            graphicScene.refresh();
        };
        shiftControl.addActionListener(controlActionListener);
        rotateControl.addActionListener(controlActionListener);
        resizeControl.addActionListener(controlActionListener);

        // A narrow field leaves room for the arrows; the range would make it as wide as "-1,000".
        ((JSpinner.DefaultEditor) nearClipSpinner.getEditor()).getTextField().setColumns(3);
        nearClipSpinner.setToolTipText("Near clipping plane (mouse wheel, Ctrl+wheel for fine steps)");
        nearClipSpinner.addChangeListener(e -> {
            // The value goes as text, e.g. "-60". This listener also runs for setValue calls, so
            // setNearClipValue reaches the scene through it.
            graphicScene.processEvent("Clipping.Near", "" + nearClipSpinner.getValue());
            graphicScene.refresh();
        });

        // The handler enables the iso spinner while a shape or isosurface is shown.
        isoSpinner.setToolTipText("Iso value of the shape surfaces");
        isoSpinner.setEnabled(false);
        isoSpinner.addChangeListener(e -> {
            // The Float value goes as text, e.g. "0.55".
            graphicScene.processEvent("Surface.IsoValue", "" + isoSpinner.getValue());
            graphicScene.refresh();
        });
    }

    /**
     * Clears the Shift, Rotate and Resize buttons. It does not notify the event handler.
     */
    @Override
    public void controlOff() {
        shiftControl.setSelected(false);
        rotateControl.setSelected(false);
        resizeControl.setSelected(false);
    }

    @Override
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public ColorMapperTool getPaletteChooser() {
        return paletteChooser;
    }

    /**
     * @return the iso value spinner
     */
    @Override
    public JSpinner getJSpinner() {
        return isoSpinner;
    }

    /**
     * Moves the near clipping plane; the new value is sent to the scene.
     *
     * @param i the change, e.g. 5 for a mouse wheel notch
     */
    @Override
    public void setNearClipValue(int i) {
        // From the start value -60, a step of 5 gives -55. setValue fires the change listener,
        // which sends the value on.
        nearClipSpinner.setValue((Integer) nearClipSpinner.getValue() + i);
    }

    /**
     * Clears the measuring and pharmacophore buttons. It does not notify the event handler.
     */
    @Override
    public void measureOff() {
        distanceMonitor.setSelected(false);
        angleMonitor.setSelected(false);
        dihedralMonitor.setSelected(false);
        pharmacophorePoint.setSelected(false);
        pharmacophoreArrow.setSelected(false);
    }

    private JPanel titled(String title, JComponent c, int width) {
        final JPanel p = new JPanel();
        final TitledBorder border = BorderFactory.createTitledBorder(title);
        Font f = border.getTitleFont();
        // Some look and feels supply no title font for the border.
        if (f == null) {
            f = getFont();
        }
        // FONTSIZE must stay a float: deriveFont with an int argument sets the style, not the
        // size.
        border.setTitleFont(f.deriveFont(FONTSIZE));
        p.setBorder(border);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(c);
        // Equal preferred and maximum sizes keep the toolbar's layout from stretching the panel.
        // The height is always 50; the width is given per field.
        Dimension d = new Dimension(width, 50);
        p.setPreferredSize(d);
        p.setMaximumSize(d);
        return p;
    }

    protected JToggleButton makeNavigationButton(final String imageName,
            final String actionCommand, final String toolTipText, final String altText) {
        // The image path is resolved relative to the GraphicScene class.
        final URL imgURL = GraphicScene.class.getResource(imageName);
        // altText is only the label. The listeners pass the action command, not the label, to the
        // event handler.
        final JToggleButton button = new JToggleButton(altText);
        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);
        // The text stays beside the icon so the button is named even by a plain icon.
        if (imgURL != null) {
            button.setIcon(new ImageIcon(imgURL));
            // The slim margin is used only with an icon; a text-only button keeps the default
            // margin.
            button.setMargin(new Insets(1, 1, 1, 1));
        }
        return button;
    }
}
