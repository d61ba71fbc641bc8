/*
 * Builds a right-click menu for a graphic scene. The menu has three direct actions, a separator,
 * then Show, Hide, Fade and Delete submenus. Each item carries an action command string, and one
 * shared listener matches that string to call into the scene. View changes and selection extension
 * run at once in the event handler, while every show, hide, fade and delete call is queued with
 * SwingUtilities.invokeLater.
 */
package beldetia.marvin.space.gui;

import beldetia.marvin.space.GraphicCell;
import beldetia.marvin.space.GraphicComponent;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MacroMoleculeComponent;
import beldetia.marvin.space.PolymerVisualizer;
import beldetia.marvin.space.monitor.Label;

import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu of a graphic scene.
 *
 */
@Deprecated
public class JMSpacePopupMenu extends JPopupMenu {

    public JMSpacePopupMenu(final GraphicScene graphicScene) {
        super();
        // Forces a heavyweight popup window, so the menu is not hidden behind heavyweight
        // components it overlaps.
        setLightWeightPopupEnabled(false);
        final JMenuItem resetView = new JMenuItem("Best fit");
        // The action command, not the label, is what the shared listener compares, so it must
        // match a branch there exactly.
        resetView.setActionCommand("ResetView");
        final JMenuItem zoomPocket = new JMenuItem("Zoom to pocket");
        zoomPocket.setActionCommand("ZoomPocket");
        final JMenuItem extendSelection = new JMenuItem("Extend selection to residues");
        extendSelection.setActionCommand("ExtendSelection");

        JMenu hide = new JMenu("Hide");
        // Each submenu owns a separate JPopupMenu, so the heavyweight setting has to be repeated
        // for each one.
        hide.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem hideSelected = new JMenuItem("Selected");
        hideSelected.setActionCommand("HideSelected");
        JMenuItem hideUnselected = new JMenuItem("Unselected");
        hideUnselected.setActionCommand("HideUnselected");
        JMenuItem hideAllM = new JMenuItem("All Monitors");
        hideAllM.setActionCommand("HideAllMonitors");
        JMenuItem hideAllL = new JMenuItem("All Labels");
        hideAllL.setActionCommand("HideAllLabels");

        JMenu fade = new JMenu("Fade");
        fade.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem fadeSelected = new JMenuItem("Selected");
        fadeSelected.setActionCommand("FadeSelected");
        JMenuItem fadeUnselected = new JMenuItem("Unselected");
        fadeUnselected.setActionCommand("FadeUnselected");

        JMenu delete = new JMenu("Delete");
        delete.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem deleteSelected = new JMenuItem("Selected Components");
        deleteSelected.setActionCommand("DeleteSelected");
        JMenuItem deleteUnselected = new JMenuItem("Unselected Components");
        deleteUnselected.setActionCommand("DeleteUnselected");
        JMenuItem deleteUnselectedM = new JMenuItem("Unselected Monitors");
        deleteUnselectedM.setActionCommand("DeleteUnselectedMonitors");
        JMenuItem deleteL = new JMenuItem("All Labels");
        deleteL.setActionCommand("DeleteLabels");

        JMenu show = new JMenu("Show");
        show.getPopupMenu().setLightWeightPopupEnabled(false);
        JMenuItem showAllC = new JMenuItem("All Components");
        showAllC.setActionCommand("ShowAllComponents");
        JMenuItem showAllM = new JMenuItem("All Monitors");
        showAllM.setActionCommand("ShowAllMonitors");
        JMenuItem showAllL = new JMenuItem("All Labels");
        showAllL.setActionCommand("ShowAllLabels");
        JMenuItem showFaded = new JMenuItem("Faded");
        showFaded.setActionCommand("ShowFaded");

        // The order of add calls sets the visible order. Items go into each submenu after it is
        // attached, which works because a JMenu reads its children only when opened.
        add(resetView);
        add(zoomPocket);
        add(extendSelection);
        addSeparator();
        add(show);

        show.add(showAllC);
        show.add(showAllM);
        show.add(showAllL);
        show.add(showFaded);

        add(hide);
        hide.add(hideSelected);
        hide.add(hideUnselected);
        hide.add(hideAllM);
        hide.add(hideAllL);

        add(fade);
        fade.add(fadeSelected);
        fade.add(fadeUnselected);

        add(delete);
        delete.add(deleteSelected);
        delete.add(deleteUnselected);
        delete.add(deleteUnselectedM);
        delete.add(deleteL);

        // Commands are checked in turn with equals. A command with no matching branch does
        // nothing.
        final ActionListener al = evt -> {
            if (evt.getActionCommand().equals("ResetView")) {
                graphicScene.getEventHandler().resetView();
            } else if (evt.getActionCommand().equals("ZoomPocket")) {
                graphicScene.getEventHandler().zoomToPocket();
            } else if (evt.getActionCommand().equals("ExtendSelection")) {
                // With no active cell the action does nothing.
                GraphicCell cell = graphicScene.getActiveCell();

                if (cell != null) {
                    // The cell's iterator is untyped, so each element is cast to GraphicComponent.
                    for (Iterator ci = cell.getComponentIterator();
                            ci.hasNext();) {
                        GraphicComponent gc = (GraphicComponent) ci.next();

                        // Only macromolecule components are searched, and within them only polymer
                        // visualizers take part. Any other visualizer is skipped.
                        if (gc instanceof MacroMoleculeComponent) {
                            for (Iterator<MacroMoleculeComponent.MoleculeVisualizer> mvi = ((MacroMoleculeComponent) gc)
                                    .getComponentIterator(); mvi.hasNext();) {
                                MacroMoleculeComponent.MoleculeVisualizer mv = mvi.next();

                                if (mv instanceof PolymerVisualizer) {
                                    ((PolymerVisualizer) mv).extendSelectionToResidues();
                                }
                            }
                        }
                    }
                }
            } else if (evt.getActionCommand().equals("ShowAllComponents")) {
                // Deferring with invokeLater lets the current menu event finish before the scene's
                // visibility changes.
                SwingUtilities.invokeLater(graphicScene::showAllComponents);
            } else if (evt.getActionCommand().equals("ShowAllMonitors")) {
                SwingUtilities.invokeLater(graphicScene::showAllMonitors);
            } else if (evt.getActionCommand().equals("ShowAllLabels")) {
                // The Label.class overload limits the show to label components. The "All
                // Components" item uses the overload with no argument.
                SwingUtilities.invokeLater(() -> graphicScene.showAllComponents(Label.class));
            } else if (evt.getActionCommand().equals("ShowFaded")) {
                SwingUtilities.invokeLater(graphicScene::showFaded);
            } else if (evt.getActionCommand().equals("HideAllMonitors")) {
                SwingUtilities.invokeLater(graphicScene::hideAllMonitors);
            } else if (evt.getActionCommand().equals("HideAllLabels")) {
                // Hides only label components, matching the class filter used by show and delete.
                SwingUtilities.invokeLater(() -> graphicScene.hideAllComponents(Label.class));
            } else if (evt.getActionCommand().equals("HideSelected")) {
                SwingUtilities.invokeLater(graphicScene::hideSelectedComponents);
            } else if (evt.getActionCommand().equals("HideUnselected")) {
                SwingUtilities.invokeLater(graphicScene::hideUnselectedComponents);
            } else if (evt.getActionCommand().equals("FadeSelected")) {
                SwingUtilities.invokeLater(graphicScene::fadeSelectedComponents);
            } else if (evt.getActionCommand().equals("FadeUnselected")) {
                SwingUtilities.invokeLater(graphicScene::fadeUnselectedComponents);
            } else if (evt.getActionCommand().equals("DeleteSelected")) {
                // Removal of the selected components is deferred in the same way as the hide and
                // fade actions.
                SwingUtilities.invokeLater(graphicScene::removeSelectedComponents);
            } else if (evt.getActionCommand().equals("DeleteUnselected")) {
                SwingUtilities.invokeLater(graphicScene::removeUnselectedComponents);
            } else if (evt.getActionCommand().equals("DeleteUnselectedMonitors")) {
                SwingUtilities.invokeLater(graphicScene::removeUnselectedMonitors);
            } else if (evt.getActionCommand().equals("DeleteLabels")) {
                // Removes every Label component, whether selected or not.
                SwingUtilities.invokeLater(() -> graphicScene.removeAllComponents(Label.class));
            }
        };
        // Every item must be registered here. An item left out would still appear in the menu but
        // do nothing.
        resetView.addActionListener(al);
        zoomPocket.addActionListener(al);
        extendSelection.addActionListener(al);
        showAllC.addActionListener(al);
        showAllM.addActionListener(al);
        showAllL.addActionListener(al);
        showFaded.addActionListener(al);
        hideAllM.addActionListener(al);
        hideAllL.addActionListener(al);
        hideSelected.addActionListener(al);
        hideUnselected.addActionListener(al);
        fadeSelected.addActionListener(al);
        fadeUnselected.addActionListener(al);
        deleteSelected.addActionListener(al);
        deleteUnselected.addActionListener(al);
        deleteUnselectedM.addActionListener(al);
        deleteL.addActionListener(al);
    }
}
