package beldetia.marvin.space;

import java.io.InputStream;

/**
 * AnimationDemo.
 */
public class AnimationDemo {
    public InputStream getInputStream() {
        throw new UnsupportedOperationException("not written yet");
    }
    public AnimationDemo() {
        throw new UnsupportedOperationException("not written yet");
    }
}
