// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package com.beldetia.version;

/**
 * Version of the running build.
 */
public class VersionInfo {

    /**
     * Gives the version written in the jar manifest, or "development" when the classes do not
     * run from a jar that carries one.
     *
     * @return the version text
     */
    public static String getVersion() {
        String v = VersionInfo.class.getPackage().getImplementationVersion();
        return v != null ? v : "development";
    }
}
