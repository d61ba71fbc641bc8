// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * A structure input that knows its format. The whole input is read at construction; gzip
 * input is unpacked, and the format is told from the content: "mol", "sdf", "smiles", "xyz",
 * "pdb", "cube" or "mrv" ("gzip" for packed input, whose content format
 * {@link #getContentFormat()} gives).
 */
public class MolInputStream {
    /** record names a PDB file starts with */
    private static final Pattern PDB_RECORD = Pattern.compile("HEADER|TITLE |COMPND|SOURCE|KEYWDS|EXPDTA"
            + "|AUTHOR|REVDAT|JRNL  |REMARK|SEQRES|HELIX |SHEET |CRYST1|ORIGX|SCALE|MODEL |ATOM  |HETATM");

    private final String format;
    private final String contentFormat;
    private final String text;

    /**
     * Reads the stream to its end and closes it.
     * @throws UncheckedIOException if the stream cannot be read
     */
    public MolInputStream(InputStream in) {
        try (InputStream is = in) {
            byte[] data = is.readAllBytes();
            boolean gzip = data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
            if (gzip) {
                try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
                    data = gz.readAllBytes();
                }
            }
            text = new String(data, StandardCharsets.ISO_8859_1);
            contentFormat = detect(text);
            format = gzip ? "gzip" : contentFormat;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the format of the input, "gzip" for packed input
     */
    public String getFormat() {
        return format;
    }

    /**
     * @return the format of the (unpacked) content
     */
    public String getContentFormat() {
        return contentFormat;
    }

    /**
     * @return the (unpacked) content
     */
    public String getText() {
        return text;
    }

    private static String detect(String text) {
        String t = text.stripLeading();
        if (t.startsWith("<")) {
            return "mrv";
        }
        String[] lines = text.split("\r?\n", 9);
        if (lines.length > 3 && (lines[3].contains("V2000") || lines[3].contains("V3000"))) {
            return text.contains("$$$$") ? "sdf" : "mol";
        }
        for (String l : lines) {
            if (PDB_RECORD.matcher(l).lookingAt()) {
                return "pdb";
            }
        }
        // a cube file has the atom count with the origin on line 3, then three axis lines
        if (lines.length > 6 && lines[2].trim().matches("-?\\d+(\\s+\\S+){3,4}")
                && lines[3].trim().matches("-?\\d+(\\s+\\S+){3}")
                && lines[4].trim().matches("-?\\d+(\\s+\\S+){3}")
                && lines[5].trim().matches("-?\\d+(\\s+\\S+){3}")) {
            return "cube";
        }
        if (lines.length > 2 && lines[0].trim().matches("\\d+")
                && lines[2].trim().matches("[A-Za-z]{1,2}(\\s+\\S+){3}.*")) {
            return "xyz";
        }
        return "smiles";
    }
}
