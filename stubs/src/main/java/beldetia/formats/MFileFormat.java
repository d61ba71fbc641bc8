// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.formats;

/**
 * A structure file format: its name, description, file extensions and what can be done with it.
 */
public class MFileFormat {
    /** capability bit: the importer reads the format */
    public static final long READ = 1;
    /** capability bit: the exporter writes the format */
    public static final long WRITE = 2;

    private final String name;
    private final String description;
    private final String[] extensions;
    private final long capabilities;

    MFileFormat(String name, String description, long capabilities, String... extensions) {
        this.name = name;
        this.description = description;
        this.capabilities = capabilities;
        this.extensions = extensions;
    }

    /** @return the format name, such as "sdf" */
    public String getName() {
        return name;
    }
    /** @return the description, such as "MDL SDfile" */
    public String getDescription() {
        return description;
    }
    /** @return the lower-case file extensions without dot, the usual one first */
    public String[] getExtensions() {
        return extensions;
    }
    /** @return the capability bits, {@link #READ} and {@link #WRITE} */
    public long getCapabilities() {
        return capabilities;
    }
}
