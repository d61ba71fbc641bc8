package beldetia.marvin.space;

/**
 * PharmacophorePoint.
 */
public class PharmacophorePoint extends GraphicComponent {
    public boolean isAcceptor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isDonor() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isAnionic() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isCationic() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isAromatic() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isExcluded() {
        throw new UnsupportedOperationException("not written yet");
    }
    public boolean isHydrophobic() {
        throw new UnsupportedOperationException("not written yet");
    }
    public PharmacophorePoint(beldetia.marvin.space.ComponentElement p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setExcluded(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setHydrophobic(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setDonor(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setAcceptor(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setAnionic(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setCationic(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setAromatic(boolean p0) {
        throw new UnsupportedOperationException("not written yet");
    }
    public void setPosition(float p0, float p1, float p2) {
        throw new UnsupportedOperationException("not written yet");
    }
    public PharmacophorePoint() {
        throw new UnsupportedOperationException("not written yet");
    }
}
