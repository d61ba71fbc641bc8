package beldetia.marvin.space.gui;

import beldetia.common.util.StringTools;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * GUI helper functions
 */
@Deprecated
public class GuiFactory {
        /**
         * These labels are passed to getRadioButtonMenu; their action commands come from
         * getActionCommand, for example "Ball and Stick" becomes "BallAndStick".
         */
        public static final String[] ligandDrawTypes = {
        "Wire",
        "Ball",
        "Stick",
        "Ball and Wire",
        "Ball and Stick",
        "Spacefill"
    };
    public static final String[] proteinDrawTypes = {
        "Wire",
        "Ball",
        "Stick",
        "Ball and Wire",
        "Ball and Stick",
        "Spacefill"
    };
    public static final String[] waterDrawTypes = {
        "Wire",
        "Ball",
        "Stick",
        "Ball and Wire",
        "Ball and Stick",
        "Spacefill"
    };
    public static final String[] ionDrawTypes = {
        "Dotted",
        "Wire",
        "Ball",
        "Spacefill"
    };
    public static final String[] secondaryDrawTypes = {
        "Wire",
        "Trace",
        "Tube",
        "Pipe and Plank",
        "Ribbon Lines",
        "Ribbon",
        "Cartoon Square",
        "Cartoon"
    };

    /**
     * It creates a menu with the given title and items. 
     * It adds the click listener to the menu items, or disables them if there is no listener.
     * @param title the menu title
     * @param menus the item labels
     * @param rbs list that receives the created items
     * @param al the click listener
     * @return the created menu
     */
    public JMenu getRadioButtonMenu(String title, String[] menus, ArrayList rbs, ActionListener al) {
        JMenu menu = new JMenu(title);
        // Heavyweight popups keep the menu visible above heavyweight 3D drawing surfaces, which
        // would otherwise cover lightweight popups.
        menu.getPopupMenu().setLightWeightPopupEnabled(false);
        ButtonGroup bg = new ButtonGroup();
        // A null list is replaced by a local one, so the created items are then unreachable to the
        // caller but the menu still works.
        if (rbs == null) {
            rbs = new ArrayList();
        }
        JRadioButtonMenuItem rb;
        for (int i = 0; i < menus.length; i++) {
            rb = new JRadioButtonMenuItem(menus[i]);
            
            rb.setActionCommand(getActionCommand(menus[i]));
            
            if (al != null) {
                rb.addActionListener(al);
            } else {
                rb.setEnabled(false);
            }
            menu.add(rb);
            bg.add(rb);
            rbs.add(rb);
        }
        return menu;
    }

    /**
     * Labels without spaces are returned unchanged. Otherwise each word is capitalized and the
     * words are joined, for example "Pipe and Plank" becomes "PipeAndPlank". An empty word from
     * adjacent spaces would fail at charAt(0).
     */
    private static String getActionCommand(String s) {
        if (!s.contains(" ")) {
            return s;
        }
        String ac = "";
        String[] ss = StringTools.split(s, " ");
        for (int i=0; i< ss.length; i++) {
            char c = Character.toUpperCase(ss[i].charAt(0));
            ac += c + ss[i].substring(1);
        }
        return ac;
    }
}
