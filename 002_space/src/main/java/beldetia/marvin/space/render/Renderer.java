package beldetia.marvin.space.render;

import java.util.HashMap;
import java.util.Map;

/**
 * Geometry shared by every drawing of the viewer.
 */
public class Renderer {

    /** The spheres of every precision and radius made so far. */
    public static Renderer.SphereCache spheres = new SphereCache();

    /**
     * Makes each sphere once and hands the same one out again; the triangles do not depend on
     * the GL context, so one sphere serves every display list built from it.
     */
    public static class SphereCache {

        /**
         * The map is a plain HashMap, so every access goes through the synchronized method below.
         */
        private final Map<String, UniformSphere> cache = new HashMap<>();

        /**
         * Returns the sphere of the given precision (the number of times the octahedron is split)
         * and radius.
         */
        public synchronized UniformSphere getUniformSphere(int precision, int radius) {
            // The slash keeps the two numbers apart, so (1, 23) and (12, 3) give different keys.
            String key = precision + "/" + radius;
            UniformSphere s = cache.get(key);
            if (s == null) {
                s = new UniformSphere(precision, radius);
                cache.put(key, s);
            }
            return s;
        }
    }
}
