// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.structurechecker.factory;

import beldetia.common.util.DotfileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Registry of the external checker and fixer classes, read from the saved configuration in the dot
 * directory: {@code externalcheckersfixers.xml}, or when that is absent {@code userdefinedcheckers.xml}
 * and {@code fixerfactoryconfig.xml}.
 */
public class CheckerFixerFactory {
    // the instance read from the saved configuration, read on the first reload
    private static CheckerFixerFactory defaultInstance;

    // descriptors of the external checkers
    private final List<CheckerClassDescriptor> checkers = new ArrayList<>();
    // descriptors of the external fixers
    private final List<FixerClassDescriptor> fixers = new ArrayList<>();

    private CheckerFixerFactory() {
        if (DotfileUtil.getDotFile("externalcheckersfixers.xml").exists()) {
            read("externalcheckersfixers.xml");
        } else {
            read("userdefinedcheckers.xml");
            read("fixerfactoryconfig.xml");
        }
    }

    // adds the descriptors of the given dot file, if it exists and can be read
    private void read(String name) {
        if (!DotfileUtil.getDotFile(name).exists()) {
            return;
        }
        try (InputStream in = DotfileUtil.open(name)) {
            new XMLReader().read(in, checkers, fixers, new Properties());
        } catch (IOException e) {
            // an unreadable configuration adds no descriptors
        }
    }

    /**
     * Reads the saved configuration again, so that the descriptors saved since take effect.
     */
    public static void reloadDefaultInstance() {
        defaultInstance = new CheckerFixerFactory();
    }

    /**
     * Descriptor of an external class: an ID, the fully qualified class name and the jar holding the
     * class, given as a URL or a file path.
     */
    public abstract static class ClassDescriptor {
        private String id;
        private String className;
        private String jar;

        /**
         * @return the ID that names the class in the configuration
         */
        public String getID() {
            return id;
        }

        /**
         * @param id the ID that names the class in the configuration
         */
        public void setID(String id) {
            this.id = id;
        }

        /**
         * @return the fully qualified class name
         */
        public String getClassName() {
            return className;
        }

        /**
         * @param className the fully qualified class name
         */
        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * @return the URL or file path of the jar holding the class
         */
        public String getJar() {
            return jar;
        }

        /**
         * @param jar the URL or file path of the jar holding the class
         */
        public void setJar(String jar) {
            this.jar = jar;
        }
    }

    /**
     * Descriptor of an external checker class.
     */
    public static class CheckerClassDescriptor extends ClassDescriptor {
        /**
         * Creates a descriptor with no ID, class name or jar.
         */
        public CheckerClassDescriptor() {
            super();
        }
    }

    /**
     * Descriptor of an external fixer class.
     */
    public static class FixerClassDescriptor extends ClassDescriptor {
        /**
         * Creates a descriptor with no ID, class name or jar.
         */
        public FixerClassDescriptor() {
            super();
        }
    }
}
