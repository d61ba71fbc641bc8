package beldetia.marvin.space;

import java.io.InputStream;

/**
 * The built-in demo: an event log (the format MSpaceEventHandler's log handler writes and
 * replays) that loads a small molecule shipped beside it and shows it in the drawing styles while
 * turning and zooming it. Animation › Play Demo replays it repeatedly.
 */
@Deprecated
public class AnimationDemo {

    /** the demo log; its load line names the molecule as a classpath resource */
    private static final String SCRIPT = "/beldetia/marvin/space/demo/demo.log";

    /**
     * Creates the demo.
     */
    public AnimationDemo() {
    }

    /**
     * @return a new stream of the demo log
     */
    public InputStream getInputStream() {
        // Each call opens a new stream, which the caller must close. The leading slash makes the
        // path absolute on the class path, and the result is null if the resource is missing.
        return AnimationDemo.class.getResourceAsStream(SCRIPT);
    }
}
