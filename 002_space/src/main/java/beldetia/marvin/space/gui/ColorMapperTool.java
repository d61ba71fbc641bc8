package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.util.Palette;
import beldetia.marvin.util.ColorPaletteUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Palette chooser of the surfaces coloured by a mapped property: the built-in palettes, a colour
 * bar of the chosen one and the mapped value range at its ends. It is enabled only while a
 * surface shows a mapped property (MSpaceEventHandler.checkPaletteChooser).
 */
@Deprecated
public class ColorMapperTool extends JPanel {

    /**
     * The item index is used as the built-in palette id, both when a choice is made and in
     * setPalette.
     */
    private final JComboBox<String> paletteBox = new JComboBox<>(ColorPaletteUtil.getBuiltInPalettes());
    private final JLabel minLabel = new JLabel();
    private final JLabel maxLabel = new JLabel();
    /**
     * Shows at most three decimals, e.g. 1.23456 as "1.235" and 2.0 as "2".
     */
    private final DecimalFormat format = new DecimalFormat("0.###");
    /**
     * Id 0 matches the combo box, which starts with its first item selected.
     */
    private Palette palette = new Palette(0);
    /**
     * True only while setPalette changes the selection. The item event fires within that call.
     */
    private boolean settingPalette = false;

    /**
     * Creates the chooser; a chosen palette is sent to the scene as the Surface.Palette event.
     *
     * @param graphicScene the scene whose surfaces are recoloured
     */
    public ColorMapperTool(final GraphicScene graphicScene) {
        super(new BorderLayout(2, 0));
        JComponent bar = new JComponent() {
            @Override
            protected void paintComponent(Graphics g) {
                int w = getWidth();
                for (int x = 0; x < w; x++) {
                    // Maps columns from 0 to 1 across the bar, e.g. x = 30 of w = 61 gives 0.5. A
                    // one-pixel bar uses 0 to avoid dividing by zero.
                    float[] c = palette.getColor(w > 1 ? (double) x / (w - 1) : 0);
                    g.setColor(new Color(c[0], c[1], c[2]));
                    g.drawLine(x, 0, x, getHeight());
                }
            }
        };
        bar.setPreferredSize(new Dimension(60, 8));
        JPanel range = new JPanel(new BorderLayout(2, 0));
        range.add(minLabel, BorderLayout.WEST);
        range.add(bar, BorderLayout.CENTER);
        range.add(maxLabel, BorderLayout.EAST);
        add(paletteBox, BorderLayout.CENTER);
        add(range, BorderLayout.SOUTH);
        setMinimum(0);
        setMaximum(0);
        paletteBox.addItemListener(e -> {
            // A change also fires DESELECTED for the old item. Acting only on SELECTED handles
            // each change once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                palette = new Palette(paletteBox.getSelectedIndex());
                bar.repaint();
                // A choice made by setPalette came from a Surface.Palette event already, so it is
                // not sent again.
                if (!settingPalette) {
                    // The palette's name, not its index, is sent as the event argument.
                    graphicScene.processEvent("Surface.Palette", (String) e.getItem());
                    graphicScene.refresh();
                }
            }
        });
        // Stays disabled until a surface shows a mapped property.
        setEnabled(false);
    }

    /**
     * Enables or disables the palette choice.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a panel does not disable its children, so each is set here.
        super.setEnabled(enabled);
        paletteBox.setEnabled(enabled);
        minLabel.setEnabled(enabled);
        maxLabel.setEnabled(enabled);
    }

    /**
     * @param min the lowest mapped value, shown at the left end of the bar
     */
    public void setMinimum(double min) {
        minLabel.setText(format.format(min));
    }

    /**
     * @param max the highest mapped value, shown at the right end of the bar
     */
    public void setMaximum(double max) {
        maxLabel.setText(format.format(max));
    }

    /**
     * Shows the given palette as chosen, without sending it to the scene again.
     *
     * @param id built-in palette id; an unknown id (-1) leaves the choice unchanged
     */
    public void setPalette(int id) {
        // Out-of-range ids are ignored. setSelectedIndex would throw for them, and -1 would clear
        // the selection.
        if (id >= 0 && id < paletteBox.getItemCount()) {
            settingPalette = true;
            paletteBox.setSelectedIndex(id);
            settingPalette = false;
        }
    }
}
