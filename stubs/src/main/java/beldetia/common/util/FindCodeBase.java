// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Finds where the program's code lies.
 */
public class FindCodeBase {

    /**
     * @return the directory holding the program's jar, or the class directory when the program
     * runs from classes; "." when the place is unknown
     */
    public static String getCodeBaseDir() {
        try {
            File f = new File(FindCodeBase.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return f.isFile() ? f.getParent() : f.getPath();
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            return ".";
        }
    }
}
