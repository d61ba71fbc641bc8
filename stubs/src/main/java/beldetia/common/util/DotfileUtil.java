// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the files of the per-user dot directory, {@code ~/.beldetia}. The system property
 * {@code beldetia.dotdir} names another directory, for example a temporary one in tests.
 */
public class DotfileUtil {
    // system property that overrides the dot directory
    private static final String DIRECTORY_PROPERTY = "beldetia.dotdir";

    /**
     * Returns the file of the given name in the dot directory. The directory is created when it is
     * missing, so the file can be written at once; the file itself is not created.
     * @param name the file name, for example {@code externalcheckersfixers.xml}
     * @return the file in the dot directory
     */
    public static File getDotFile(String name) {
        File directory = getDirectory();
        // a failure shows when the file is written
        directory.mkdirs();
        return new File(directory, name);
    }

    /**
     * Opens the file of the given name in the dot directory for reading.
     * @param name the file name
     * @return a stream the caller closes
     * @throws IOException if the file does not exist or cannot be read
     */
    public static InputStream open(String name) throws IOException {
        return new FileInputStream(new File(getDirectory(), name));
    }

    private static File getDirectory() {
        String directory = System.getProperty(DIRECTORY_PROPERTY);
        if (directory != null && !directory.isEmpty()) {
            return new File(directory);
        }
        return new File(System.getProperty("user.home"), ".beldetia");
    }
}
