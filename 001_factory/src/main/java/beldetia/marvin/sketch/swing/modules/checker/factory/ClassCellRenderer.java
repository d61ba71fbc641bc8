package beldetia.marvin.sketch.swing.modules.checker.factory;

import beldetia.structurechecker.factory.CheckerFixerFactory.ClassDescriptor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a class descriptor in a list as its ID followed by the class name, with the jar as tool
 * tip. Other values are rendered as by DefaultListCellRenderer.
 */
public class ClassCellRenderer extends DefaultListCellRenderer{
	
	/**
	 * Creates a new renderer.
	 */
	public ClassCellRenderer(){
		super();
	}
	
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets the colours, font and border for the selection and focus state; only
		// the text and tool tip are replaced after it.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ClassDescriptor){
			ClassDescriptor descriptor = (ClassDescriptor) value;
			setText(descriptor.getID() + " (" + descriptor.getClassName() + ")");
			// an empty jar means the class path
			String jar = descriptor.getJar();
			// One renderer component serves every cell, so the tool tip is set on each call; null
			// removes the one left by a previous cell.
			setToolTipText(jar == null || jar.isEmpty() ? null : jar);
		}
		return this;
	}
}
