// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io.image.exporter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes an image as JPEG through ImageIO.
 */
public class JpegExport {

    /** Quality from 0 (smallest file) to 100 (best picture). */
    public int qualityValue = 75;

    public JpegExport() {
    }

    /**
     * Returns the JPEG bytes of the image at qualityValue. The options argument is not used.
     */
    public byte[] doExportImage(BufferedImage image, Object options) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(qualityValue / 100f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            // JPEG holds no alpha either, so the image is flattened as for BMP.
            writer.write(null, new IIOImage(MsbmpExport.toRGB(image), null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }
}
