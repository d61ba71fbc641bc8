// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.common.util;

import java.util.StringTokenizer;

/**
 * String helpers.
 */
public class StringTools {

    /**
     * Splits a string at any of the delimiter characters; runs of delimiters give no empty parts.
     * @param s the string
     * @param delims the delimiter characters, such as "\n" or " "
     * @return the parts, in order
     */
    public static String[] split(String s, String delims) {
        StringTokenizer st = new StringTokenizer(s, delims);
        String[] parts = new String[st.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = st.nextToken();
        }
        return parts;
    }
}
