// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The structure file formats and helpers for file extensions.
 */
public class MFileFormatUtil {
    private static final long RW = MFileFormat.READ | MFileFormat.WRITE;
    static final MFileFormat[] FORMATS = {
        new MFileFormat("mol", "MDL Molfile", RW, "mol", "mdl"),
        new MFileFormat("sdf", "MDL SDfile", RW, "sdf", "sd"),
        new MFileFormat("smiles", "SMILES", RW, "smiles", "smi"),
        new MFileFormat("xyz", "XYZ", RW, "xyz"),
        new MFileFormat("pdb", "PDB", RW, "pdb", "ent"),
        new MFileFormat("mrv", "MRV document", RW, "mrv"),
        new MFileFormat("cube", "Gaussian cube", MFileFormat.READ, "cube", "cub"),
    };

    /**
     * @return the extensions (which are also format names for the exporter) of the formats that
     * can be written
     */
    public static String[] getMolfileFormats() {
        return new String[] {"mol", "sdf", "mrv", "smiles", "smi", "xyz", "pdb"};
    }

    /**
     * Finds the formats whose capability bits, masked by mask, equal flags; for example
     * flags {@link MFileFormat#WRITE} with that bit in the mask gives the writable formats.
     * @param filter unused, may be null
     */
    public static MFileFormat[] findFormats(Object filter, long flags, long mask) {
        List<MFileFormat> l = new ArrayList<>();
        for (MFileFormat f : FORMATS) {
            if ((f.getCapabilities() & mask) == flags) {
                l.add(f);
            }
        }
        return l.toArray(new MFileFormat[0]);
    }

    /**
     * @return the lower-case extension of the file name without dot, null if there is none
     */
    public static String getFileExtensionLC(File f) {
        String n = f.getName();
        int i = n.lastIndexOf('.');
        return i <= 0 ? null : n.substring(i + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * @param ext an extension with a leading dot, such as ".sdf"
     * @return the name of the format using that extension, null if none does
     */
    public static String getMostLikelyMolFormat(String ext) {
        String e = ext.startsWith(".") ? ext.substring(1) : ext;
        MFileFormat f = byExtension(e.toLowerCase(Locale.ROOT));
        return f == null ? null : f.getName();
    }

    /**
     * @return the format with that extension (no dot, lower case), or null
     */
    static MFileFormat byExtension(String ext) {
        for (MFileFormat f : FORMATS) {
            for (String x : f.getExtensions()) {
                if (x.equals(ext)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * @return whether the exporter writes the format of that name
     */
    static boolean isWritable(String name) {
        return Arrays.asList(getMolfileFormats()).contains(name);
    }
}
