// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.common.swing.modules;

import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import java.io.File;
import java.util.Locale;

/**
 * A file chooser filter for one structure format, or for all of them ("ALL_STRUCTURE_FILES").
 * Packed files ending in ".gz" are accepted by their inner extension.
 */
public class MolFileFilter extends javax.swing.filechooser.FileFilter {
    private static final String ALL = "ALL_STRUCTURE_FILES";
    /** null for all structure files */
    private final MFileFormat format;

    /**
     * @param format a format name or extension such as "mol", "cube", "pdb", or
     * "ALL_STRUCTURE_FILES"
     * @throws IllegalArgumentException for an unknown format
     */
    public MolFileFilter(String format) {
        if (format.equals(ALL)) {
            this.format = null;
        } else {
            MFileFormat[] all = MFileFormatUtil.findFormats(null, 0, 0);
            MFileFormat found = null;
            for (MFileFormat f : all) {
                if (f.getName().equals(format)) {
                    found = f;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Unknown format " + format);
            }
            this.format = found;
        }
    }

    public MolFileFilter(beldetia.formats.MFileFormat format) {
        this.format = format;
    }

    /**
     * @return the format name, null for all structure files
     */
    public String getFormat() {
        return format == null ? null : format.getName();
    }

    /**
     * @return the usual extension of the format without dot, "" for all structure files
     */
    public String getExtension() {
        return format == null ? "" : format.getExtensions()[0];
    }

    /**
     * Accepts directories and the files whose extension belongs to the format (any structure
     * format for all structure files).
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String n = f.getName().toLowerCase(Locale.ROOT);
        if (n.endsWith(".gz")) {
            n = n.substring(0, n.length() - 3);
        }
        String ext = MFileFormatUtil.getFileExtensionLC(new File(n));
        if (ext == null) {
            return false;
        }
        String name = MFileFormatUtil.getMostLikelyMolFormat("." + ext);
        return name != null && (format == null || name.equals(format.getName()));
    }

    public String getDescription() {
        if (format == null) {
            return "All structure files";
        }
        StringBuilder sb = new StringBuilder(format.getDescription() + " (");
        String[] ext = format.getExtensions();
        for (int i = 0; i < ext.length; i++) {
            sb.append(i > 0 ? ", *." : "*.").append(ext[i]);
        }
        return sb.append(")").toString();
    }
}
