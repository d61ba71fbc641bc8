package beldetia.marvin.space;

/**
 * PharmacophoreArrow.
 */
public class PharmacophoreArrow extends GraphicComponent {
    public PharmacophoreArrow(beldetia.marvin.space.ComponentElement p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
