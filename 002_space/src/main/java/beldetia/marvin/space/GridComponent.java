package beldetia.marvin.space;

/**
 * GridComponent.
 */
public class GridComponent extends GraphicComponent {
    public GridComponent(beldetia.marvin.space.MolecularSurfaceComponent p0, beldetia.marvin.space.grid.Grid p1) {
        throw new UnsupportedOperationException("not written yet");
    }
}
