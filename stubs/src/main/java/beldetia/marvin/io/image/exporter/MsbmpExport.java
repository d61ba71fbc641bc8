// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.marvin.io.image.exporter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Encodes an image as a Windows BMP file through ImageIO.
 */
public class MsbmpExport {

    public MsbmpExport() {
    }

    /**
     * Returns the BMP bytes of the image. The options argument is not used.
     */
    public byte[] doExportImage(BufferedImage image, Object options) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(toRGB(image), "bmp", out);
        return out.toByteArray();
    }

    /**
     * BMP holds no alpha, and the ImageIO writer refuses images that have it.
     */
    static BufferedImage toRGB(BufferedImage image) {
        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            return image;
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return rgb;
    }
}
