package beldetia.marvin.space.gui;

import beldetia.formats.MolExporter;
import beldetia.marvin.space.GraphicComponent;
import beldetia.marvin.space.GraphicScene;
import beldetia.marvin.space.MSpaceEventHandler;
import beldetia.marvin.space.MoleculeComponent;
import beldetia.marvin.space.UsableObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The selection bar: a tree of the components of the scene. Each node holds a UsableObject (a
 * component, or a part of a macromolecule) and shows an eye icon that toggles its visibility;
 * dragging over the icons sets every passed node to the state of the first. A click selects the
 * node and activates the cell of its component, a right click opens the JMSpaceTreePopup menu.
 * Molecules can be dragged out as SDF text, and molecules can be dropped in.
 */
@Deprecated
public class JMSpaceTree extends JPanel {

    private final GraphicScene graphicScene;
    private final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Scene");
    private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    private final JTree tree = new JTree(treeModel);
    private final JMSpaceTreePopup popup;
    private final Icon visibleIcon = loadIcon("images/visible.png");
    private final Icon hiddenIcon = loadIcon("images/hidden.png");

    /** visibility given to the nodes passed while dragging over the icons */
    private boolean iconDragState;
    /** node whose icon the mouse was last pressed or dragged on, null outside icon dragging */
    private DefaultMutableTreeNode iconDragNode = null;
    /** whether the top level names had cell numbers when the last node was added */
    private boolean numbered = false;

    /**
     * Creates the selection bar of the scene.
     *
     * @param graphicScene the scene
     */
    public JMSpaceTree(GraphicScene graphicScene) {
        this.graphicScene = graphicScene;
        // The root holds only the text "Scene". Hidden, with root handles, it lets the top level
        // components show as expandable roots.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new UsableObjectRenderer());
        // Without a transfer handler the tree's own copy and paste keys pass Ctrl+C and Ctrl+V on
        // to the accelerators of Edit › Copy and Paste.
        tree.setTransferHandler(null);
        popup = new JMSpaceTreePopup(graphicScene, this);

        tree.addTreeSelectionListener(e -> {
            DefaultMutableTreeNode node = getLastSelectedNode();
            if (node != null && node.getUserObject() instanceof UsableObject) {
                // Only UsableObject nodes reach the handler, never the root's text.
                this.graphicScene.getEventHandler().selectionOccured(node);
            }
        });

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                // Both tests are needed: on some platforms the popup trigger comes only on
                // release, and only the press is handled here.
                if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                    // When the selection changes, this fires the selection listener, so the
                    // handler learns of the clicked node before the menu opens.
                    tree.setSelectionPath(path);
                    showPopup(e.getX(), e.getY());
                } else if (SwingUtilities.isLeftMouseButton(e) && isOnIcon(path, e.getPoint())) {
                    // The state the handler returns for the first node is given to every node
                    // passed in the same drag.
                    iconDragState = getHandler().iconClicked(node);
                    iconDragNode = node;
                    refreshTree();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Drags that did not start on an icon are left to the tree.
                if (iconDragNode == null) {
                    return;
                }
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // A node is set once, when the pointer enters its icon; moves inside the same icon
                // do nothing.
                if (path != null && path.getLastPathComponent() != iconDragNode && isOnIcon(path, e.getPoint())) {
                    iconDragNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    getHandler().iconDragged(iconDragNode, iconDragState);
                    refreshTree();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (iconDragNode != null) {
                    iconDragNode = null;
                    // The handler is refreshed once, when an icon drag ends; during the drag only
                    // the tree is redrawn.
                    getHandler().refresh();
                }
            }
        };
        tree.addMouseListener(mouse);
        tree.addMouseMotionListener(mouse);

        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Makes the tree accept drops, e.g. of molecule files or text.
     *
     * @param listener receives the drop events
     */
    public void setDropTarget(DropTargetListener listener) {
        // The constructor attaches the target to the tree, so the object need not be kept; a
        // second call replaces the previous target.
        new DropTarget(tree, DnDConstants.ACTION_COPY, listener);
    }

    /**
     * @return the component on which drags of molecules start
     */
    public Component getDragComponent() {
        return tree;
    }

    /**
     * Adds a node for a component.
     *
     * @param parent the parent node; null puts it under the root
     * @param gc the component
     * @param shouldBeVisible if true, the parents are expanded so the node shows
     * @return the new node
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, GraphicComponent gc, boolean shouldBeVisible) {
        if (parent == null) {
            parent = rootNode;
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(gc);
        // Inserting through the model fires the events the JTree needs to show the node.
        treeModel.insertNodeInto(node, parent, parent.getChildCount());
        // A second cell puts cell numbers before the top level names, so the rows are measured again.
        if (!numbered && graphicScene.getCellCount() > 1) {
            refreshTree();
        }
        numbered = graphicScene.getCellCount() > 1;
        if (shouldBeVisible) {
            // Scrolling to the path also expands its parents.
            tree.scrollPathToVisible(new TreePath(node.getPath()));
        }
        return node;
    }

    /**
     * @return the root node; its children are the top level components
     */
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Finds the node of a component.
     *
     * @param gc the component
     * @return its node, or null if it has none
     */
    public DefaultMutableTreeNode getNode(GraphicComponent gc) {
        // Components are matched by identity. When several nodes hold one component, the first in
        // depth-first order is returned.
        Enumeration<?> e = rootNode.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == gc) {
                return node;
            }
        }
        return null;
    }

    /**
     * Removes every node.
     */
    public void clear() {
        rootNode.removeAllChildren();
        // removeAllChildren fires no model events, so the model is reloaded to update the tree.
        treeModel.reload();
    }

    /**
     * Removes a node with its children.
     *
     * @param node the node
     */
    public void removeNode(DefaultMutableTreeNode node) {
        // removeNodeFromParent rejects a node without a parent, such as the root or a node already
        // removed.
        if (node.getParent() != null) {
            treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * Adds a prepared subtree, e.g. a macromolecule with its parts, under the root and expands it.
     *
     * @param subtree the subtree
     */
    public void addSubTreeToParent(DefaultMutableTreeNode subtree) {
        treeModel.insertNodeInto(subtree, rootNode, rootNode.getChildCount());
        tree.expandPath(new TreePath(subtree.getPath()));
    }

    /**
     * Redraws every node, so names and eye icons follow the objects' state.
     */
    public void refreshTree() {
        Enumeration<?> e = rootNode.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            // nodeChanged makes the tree measure the row again, so longer names get room.
            if (node != rootNode) {
                treeModel.nodeChanged(node);
            }
        }
        tree.repaint();
    }

    /**
     * Starts dragging the selected molecules out of the tree as SDF text. A gesture that starts
     * on an eye icon or on no molecule drags nothing.
     *
     * @param dragSource the drag source
     * @param dge the drag gesture
     * @param handler listens to the drag
     */
    public void drag(DragSource dragSource, DragGestureEvent dge, MSpaceEventHandler handler) {
        Point p = dge.getDragOrigin();
        TreePath origin = tree.getPathForLocation(p.x, p.y);
        // getSelectionPaths returns null when nothing is selected.
        if (origin == null || isOnIcon(origin, p) || tree.getSelectionPaths() == null) {
            return;
        }
        StringBuilder sdf = new StringBuilder();
        // Every selected molecule is dragged, not only the one under the origin. The SDF records
        // follow the selection order, and other nodes are skipped.
        for (TreePath path : tree.getSelectionPaths()) {
            Object uo = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (uo instanceof MoleculeComponent) {
                sdf.append(MolExporter.toFormat(((MoleculeComponent) uo).getMolecule(), "sdf"));
            }
        }
        if (sdf.length() > 0) {
            dge.startDrag(DragSource.DefaultCopyDrop, new StringSelection(sdf.toString()), handler);
        }
    }

    /**
     * @return the object of the selected node, or null if none is selected
     */
    public UsableObject getLastSelectedObject() {
        DefaultMutableTreeNode node = getLastSelectedNode();
        if (node != null && node.getUserObject() instanceof UsableObject) {
            return (UsableObject) node.getUserObject();
        }
        return null;
    }

    /**
     * @return the selected node, or null if none is selected
     */
    public DefaultMutableTreeNode getLastSelectedNode() {
        return (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    }

    /**
     * Removes the selected node.
     */
    public void removeCurrentNode() {
        DefaultMutableTreeNode node = getLastSelectedNode();
        if (node != null) {
            removeNode(node);
        }
    }

    private MSpaceEventHandler getHandler() {
        return graphicScene.getEventHandler();
    }

    private void showPopup(int x, int y) {
        // The popup is shared by all node types, so the previous type's menu is replaced.
        popup.removePreviouslyAddedMenu();
        popup.addMenu(popup.getMenu());
        popup.show(tree, x, y);
    }

    // The eye icon is the leftmost part of the node's cell.
    private boolean isOnIcon(TreePath path, Point p) {
        Rectangle r = tree.getPathBounds(path);
        // getPathBounds is null for a row that is not shown. Both icons are taken to be as wide as
        // the visible one.
        return r != null && r.contains(p) && p.x < r.x + visibleIcon.getIconWidth();
    }

    private static Icon loadIcon(String imageName) {
        // The image path is resolved relative to the GraphicScene class, as in the toolbar.
        URL u = GraphicScene.class.getResource(imageName);
        return new ImageIcon(u);
    }

    /**
     * Shows the eye icon and the name of the object; hidden objects are greyed.
     */
    private class UsableObjectRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // super resets the text, icon and colours for each cell, so the grey of a hidden
            // object does not carry over to the next row the shared renderer paints.
            super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
            Object o = ((DefaultMutableTreeNode) value).getUserObject();
            if (o instanceof UsableObject) {
                UsableObject uo = (UsableObject) o;
                String name = (uo instanceof GraphicComponent) ? ((GraphicComponent) uo).getName() : uo.toString();
                // With several cells the top level names tell which cell holds the component.
                if (graphicScene.getCellCount() > 1 && ((DefaultMutableTreeNode) value).getParent() == rootNode) {
                    // Cell indices start at 0, so the first cell shows as "[1] ".
                    name = "[" + (uo.getId().getCellIndex() + 1) + "] " + name;
                }
                setText(name);
                setIcon(uo.isVisible() ? visibleIcon : hiddenIcon);
                // Selected rows keep the selection colours.
                if (!uo.isVisible() && !sel) {
                    setForeground(Color.GRAY);
                }
            }
            return this;
        }
    }
}
