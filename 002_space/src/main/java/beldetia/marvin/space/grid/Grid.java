package beldetia.marvin.space.grid;

/**
 * Grid.
 */
public class Grid {
    public Grid(beldetia.marvin.modules.mprop.VolumetricData p0) {
        throw new UnsupportedOperationException("not written yet");
    }
}
