package beldetia.marvin.space.render;

import com.jogamp.opengl.GL2;

/**
 * UniformSphere.
 */
public class UniformSphere {
    public void generateRendererDisplayList(int p0, com.jogamp.opengl.GL2 p1) {
        throw new UnsupportedOperationException("not written yet");
    }
}
