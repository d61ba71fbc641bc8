package beldetia.marvin.space;

import java.util.ArrayList;

/**
 * MolecularSurfaceComponent.
 */
public class MolecularSurfaceComponent extends GraphicComponent {
    public void setAtomPropertyList(ArrayList p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.util.Palette getPalette() {
        throw new UnsupportedOperationException("not written yet");
    }
    public MolecularSurfaceComponent(beldetia.struc.MoleculeIterators.MoleculeInterface p0, beldetia.marvin.modules.mprop.VolumetricData p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void mapPropertyToSurface(beldetia.marvin.space.grid.Grid p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void mapPropertyToSurface(beldetia.marvin.modules.mprop.VolumetricData p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public MolecularSurfaceComponent(beldetia.struc.MoleculeIterators.MoleculeInterface p0, beldetia.marvin.modules.mprop.VolumetricData p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public float getSurfaceThreshold() {
        throw new UnsupportedOperationException("not written yet");
    }
    public MolecularSurfaceComponent(ArrayList p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setProgressBar(beldetia.marvin.space.gui.JMSpaceProgressBar p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setSurfaceType(String p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void surfaceSimplification() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isColorMapperEnabled() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getSurfaceType() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setPalette(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public double getMinimumMappedValue() {
        throw new UnsupportedOperationException("not written yet");
    }
    public double getMaximumMappedValue() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setExclusiveDrawing(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isVolumeVisible() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void showVolume(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
