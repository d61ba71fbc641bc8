package beldetia.marvin.space;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * RibbonVisualizer.
 */
public class RibbonVisualizer {
    public void recreate() {
        throw new UnsupportedOperationException("not written yet");
    }
    public RibbonVisualizer(beldetia.struc.MacroMolecule.Protein p0, beldetia.marvin.space.SecondaryStructureComponent p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setChainNumber(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public RibbonVisualizer(beldetia.struc.MacroMolecule.NucleicAcid p0, beldetia.marvin.space.SecondaryStructureComponent p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void onRemove() {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.ComponentElement[] getLabelInformation(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setGL(com.jogamp.opengl.GL2 p0, com.jogamp.opengl.glu.GLU p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void draw() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void refresh() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDrawType(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setColorType(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setConstantColor(float p0, float p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setQuality(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHelixWidth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHelixDepth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHelixShift(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHelixArrow(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHelixArrowWidth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setSheetWidth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setSheetDepth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setSheetArrow(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setSheetArrowWidth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setCoilWidth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setCoilDepth(float p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setCoilUniform(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setThreads(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setRainbowPalette(int p0, beldetia.marvin.space.util.Palette p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setBFactorPalette(beldetia.marvin.space.util.Palette p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
