package beldetia.marvin.space.render;

/**
 * Renderer.
 */
public class Renderer {
    public static beldetia.marvin.space.render.Renderer.SphereCache spheres;

    public static class SphereCache {
        public beldetia.marvin.space.render.UniformSphere getUniformSphere(int p0, int p1) {
            throw new UnsupportedOperationException("not written yet");
        }
    }
}
