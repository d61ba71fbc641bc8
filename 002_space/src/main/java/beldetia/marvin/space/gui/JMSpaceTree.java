package beldetia.marvin.space.gui;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * JMSpaceTree.
 */
public class JMSpaceTree extends javax.swing.JPanel {
    public JMSpaceTree(beldetia.marvin.space.GraphicScene p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDropTarget(java.awt.dnd.DropTargetListener p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public java.awt.Component getDragComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
    public javax.swing.tree.DefaultMutableTreeNode addObject(javax.swing.tree.DefaultMutableTreeNode p0, beldetia.marvin.space.GraphicComponent p1, boolean p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public javax.swing.tree.DefaultMutableTreeNode getRootNode() {
        throw new UnsupportedOperationException("not written yet");
    }
    public javax.swing.tree.DefaultMutableTreeNode getNode(beldetia.marvin.space.GraphicComponent p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void clear() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeNode(javax.swing.tree.DefaultMutableTreeNode p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void addSubTreeToParent(javax.swing.tree.DefaultMutableTreeNode p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void refreshTree() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void drag(java.awt.dnd.DragSource p0, java.awt.dnd.DragGestureEvent p1, beldetia.marvin.space.MSpaceEventHandler p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.UsableObject getLastSelectedObject() {
        throw new UnsupportedOperationException("not written yet");
    }
    public DefaultMutableTreeNode getLastSelectedNode() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeCurrentNode() {
        throw new UnsupportedOperationException("not written yet");
    }
}
