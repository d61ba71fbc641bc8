package beldetia.marvin.space;

import org.junit.jupiter.api.AfterEach;

/**
 * The base of the scene tests: the test opens a SceneFrame, which is closed after it; a test may
 * also work on a scene that is never shown.
 */
abstract class SceneTest {

    SceneFrame sf;
    MSpaceEasy ms;

    /** Opens a scene of rows x cols cells in its frame. */
    GraphicScene open(int rows, int cols) throws Exception {
        sf = new SceneFrame(rows, cols);
        ms = sf.ms;
        return ms.getGraphicScene();
    }

    @AfterEach
    void close() throws Exception {
        // A test that fails before open() leaves sf null, so only a frame that was opened is
        // closed.
        if (sf != null) {
            sf.close();
        }
    }
}
