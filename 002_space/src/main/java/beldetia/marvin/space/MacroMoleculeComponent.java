package beldetia.marvin.space;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * MacroMoleculeComponent.
 */
public class MacroMoleculeComponent extends GraphicComponent {
    public beldetia.marvin.space.UOID getUsableObjectId(beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.ComponentElement getComponentElement(beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void notifySelection() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void notifyUnSelection() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setBoundingBox() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer getComponent(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public MacroMoleculeComponent(beldetia.struc.MacroMolecule p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void removeGraphicComponent(beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.Molecule getMolecule() {
        throw new UnsupportedOperationException("not written yet");
    }
    public Iterator<beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer> getComponentIterator() {
        throw new UnsupportedOperationException("not written yet");
    }
    public List<beldetia.marvin.space.MacroMoleculeComponent.MoleculeVisualizer> getComponents() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.struc.MacroMolecule getMacroMolecule() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int drawType;
    public beldetia.marvin.space.util.Palette getRainbowPalette() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.util.Palette getBFactorPalette() {
        throw new UnsupportedOperationException("not written yet");
    }

    public interface MoleculeVisualizer {
        public beldetia.marvin.space.MacroMoleculeComponent getMacroMoleculeComponent();
        public boolean isSelected();
        public beldetia.struc.Molecule getMolecule();
        public beldetia.marvin.space.BoundingBox getBoundingBox();
        public boolean isVisible();
        public String getName();
        public String getDrawProperty(String p0);
        public void setGL(GL2 gl, GLU glu);
        public void draw();
        public void initDraw();
        public void reCreate();
        public void onRemove();
        public boolean hasTransparentPart();
        public void drawTransparentPart();
        public void selectAtom(int atomIndex);
        public void unSelectAtom(int atomIndex);
        public boolean isSelectedAtom(int atomIndex);
        public int selectedAtomCount();
        public String getDescription(beldetia.marvin.space.ComponentElement ce);
        public beldetia.marvin.space.ComponentElement[] getLabelInformation(String labelType);
        public void selectComponentElementsInside(beldetia.marvin.space.BoundingBox bb);
        public void drawAtomSelection(int mode);
        public boolean isAtomVisible(int atomIndex);
        public boolean isAtomFaded(int atomIndex);
        public int getVisibleAtomCount();
        public void showFaded();
        public void hideSelected();
        public void hideUnselected();
        public void fadeSelected();
        public void fadeUnselected();
        public boolean isHighlighted();
        public void setHighlighted(boolean highlighted);
        public int getColorType();
        public Color getColor();
        public float[] getColorF();
        public void setColor(Color color);
        public void setName(String name);
    }
}
