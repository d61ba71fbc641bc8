// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io.image.exporter;

/**
 * MsbmpExport.
 */
public class MsbmpExport {
    public byte[] doExportImage(java.awt.image.BufferedImage p0, Object p1) {
        throw new UnsupportedOperationException("not written yet");
    }
    public MsbmpExport() {
        throw new UnsupportedOperationException("not written yet");
    }
}
