package beldetia.marvin.space;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * VisibleMolecule.
 */
public class VisibleMolecule {
    public void onRemove() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void colorTypeChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void coordinatesChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void init() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void selectAtom(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean drawHydrogens;
    public boolean drawLonePairs;
    public int quality;
    public boolean oldStyleStickColoring;
    public boolean bondFacing;
    public boolean scaledBalls;
    public boolean displayBondOrder;
    public int colorType;
    public int drawType;
    public double ballRadius;
    public double bondRadius;
    public double stickRadius;
    public double lineWidth;
    public int bondDistance;
    public int bondWidth;
    public double jointRadius;
    public int ballPrecision;
    public int spacefillPrecision;
    public int bondSlicePrecision;
    public int stickSlicePrecision;
    public int jointPrecision;
    public void draw() {
        throw new UnsupportedOperationException("not written yet");
    }
    public int getDisplayList2D() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isSelectedAtom(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean[] selectedAtoms;
    public void unSelectAtom(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public int selectedAtomCount() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isHighlighted() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHighlighted(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isAtomVisible(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isAtomFaded(int p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void drawAtomSelection(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void drawTypeChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void qualityChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean needRecreateWire;
    public boolean needRecreateDisplayList;
    public boolean needRecreateOneBall;
    public boolean needRecreateBalls;
    public boolean needRecreateOneBond;
    public boolean needRecreateBonds;
    public boolean needRecreateOneAromaticRing;
    public boolean needRecreateAromaticRings;
    public boolean needRecreateOneStick;
    public boolean needRecreateSticks;
    public boolean needRecreateOneJoint;
    public void showHydrogensChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void stickStyleChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean needRecreateDynamicDrawables;
    public boolean needRecreateGlobalBonds;
    public VisibleMolecule(GL2 p0, GLU p1, beldetia.struc.MoleculeIterators.MoleculeInterface p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public beldetia.marvin.space.util.Palette rainbowPalette;
    public int startIndex;
    public beldetia.marvin.space.util.Palette bfactorPalette;
    public int getDisplayList() {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setAtomDrawType(int p0, int p1) {
        throw new UnsupportedOperationException("not written yet");
    }
}
