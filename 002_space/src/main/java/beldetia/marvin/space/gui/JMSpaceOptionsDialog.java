package beldetia.marvin.space.gui;

/**
 * JMSpaceOptionsDialog.
 */
public class JMSpaceOptionsDialog extends javax.swing.JDialog {
    public JMSpaceOptionsDialog(beldetia.marvin.space.GraphicScene p0, beldetia.marvin.space.MSpaceEventHandler p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.gui.JMSpaceOptionsDialog.MSpaceOptions getOptions() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static class MSpaceOptions {
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.MoleculeOptions ligandOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.MoleculeOptions proteinOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.MoleculeOptions waterOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.MoleculeOptions ionOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.ColorOptions colorOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.ControlOptions controlOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.SurfaceOptions surfaceOptions;
        public beldetia.marvin.space.gui.JMSpaceOptionsDialog.SecondaryStructureOptions secondaryOptions;
    }

    public static class SurfaceOptions {
        public boolean probeRadiusChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getProbeRadius() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean simplificationChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getSimplificationEnabled() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean autoResolutionChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getAutoResolutionEnabled() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean gridSizeChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getGridSize() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void init(boolean simplificationEnabled, boolean autoResolutionEnabled, float probeRadius, float gridSize) {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class ControlOptions {
        public boolean rotationControlChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getRotationControl() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean zoomControlChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getZoomControl() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean popupControlChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getPopupControl() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean translationControlChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getTranslationControl() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean invertZoomChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getInvertZoom() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean drawSphereChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getDrawSphere() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean weakeningRotationChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getWeakeningRotation() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean antialiasDisableChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getAntialiasDisable() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean rotationAngleChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getRotationAngle() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void init(int rotationControl, boolean invertZoom, boolean drawSphere, boolean weakeningRotation, boolean antialiasDisable, float rotationAngle) {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class ColorOptions {
        public boolean backgroundColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getBackgroudColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean backgroundTransparencyChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getBackgroudTransparency() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean smoothBackgroundChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getSmoothBackgroud() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean ligandColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getLigandColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean proteinColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getProteinColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean waterColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getWaterColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean ionColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getIonColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean surfaceColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getSurfaceColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean cpkChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getHColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getCColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getNColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getOColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getSColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getPColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean unknownColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getUnknownColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean selectedColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getSelectedColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean residueColorsChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean isDefaultResidueColors() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean helixColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getHelixColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean sheetColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getSheetColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean turnColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getTurnColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean coilColorChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float[] getCoilColor() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void init(float[] backgroundColor, boolean transparentBackground, boolean smoothBackground, float[] ligandColor, float[] proteinColor, float[] waterColor, float[] ionColor, float[] surfaceColor, float[] helixColor, float[] sheetColor, float[] turnColor, float[] coilColor, boolean defaultResidueColors) {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class MoleculeOptions {
        public boolean ballRadiusChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public double getBallRadius() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean bondRadiusChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public double getBondRadius() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean stickRadiusChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public double getStickRadius() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean lineWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public double getLineWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean bondDistanceChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getBondDistance() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean bondWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getBondWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean smoothSticksChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getSmoothSticks() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean scaledBallsChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getScaledBalls() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean displayBondOrderChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getDisplayBondOrder() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean bondFacingChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getBondFacing() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void init(double ballRadius, double bondRadius, double stickRadius, double lineWidth, int bondDistance, int bondWidth, boolean smoothSticks, boolean scaledBalls, boolean displayBondOrder, boolean bondFacing) {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    public static class SecondaryStructureOptions {
        public boolean helixWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getHelixWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean helixDepthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getHelixDepth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean helixShiftChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getHelixShift() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean helixArrowWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getHelixArrowWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean helixArrowChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getHelixArrow() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean sheetWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getSheetWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean sheetDepthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getSheetDepth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean sheetArrowChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getSheetArrow() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean sheetArrowWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getSheetArrowWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean coilWidthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getCoilWidth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean coilDepthChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public float getCoilDepth() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean coilUniformChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean getCoilUniform() {
            throw new UnsupportedOperationException("not written yet");
        }
        public boolean threadsChanged() {
            throw new UnsupportedOperationException("not written yet");
        }
        public int getThreads() {
            throw new UnsupportedOperationException("not written yet");
        }
        public void init(float helixWidth, float helixDepth, float helixShift, float helixArrowWidth, boolean helixArrow, float sheetWidth, float sheetDepth, float sheetArrowWidth, boolean sheetArrow, float coilWidth, float coilDepth, boolean coilUniform, int threads) {
            throw new UnsupportedOperationException("not written yet");
        }
    }
}
