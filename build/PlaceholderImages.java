import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Writes the blank placeholder images that the code loads from the class path. They are made at build time so that
 * the repository holds no binary files. Run as a single-file program by the build:
 * {@code java PlaceholderImages <classes dir> <path:size> ...}.
 */
public class PlaceholderImages {

    public static void main(String[] args) throws IOException {
        // Starts at 1 because args[0] is the classes folder.
        for (int i = 1; i < args.length; i++) {
            // For example "icons/x.png:16" writes a 16 by 16 image to icons/x.png under the
            // classes folder.
            String[] pathAndSize = args[i].split(":");
            int size = Integer.parseInt(pathAndSize[1]);
            File file = new File(args[0], pathAndSize[0]);
            // ImageIO.write does not make missing folders, so they are made first.
            file.getParentFile().mkdirs();
            // A transparent square of the size the icon is drawn at.
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file);
        }
    }
}
