package beldetia.marvin.space.util;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

/**
 * This class provides utilities for image format conversions
 *
 */
@Deprecated
public class ImageUtils {

	/**
	 * Reads the specified OpenGL framebuffer rectangle into a
	 * new BufferedImage.
	 *
	 * @param gl the OpenGL context
	 * @param x the x screen coordinate at the left of the rectangle's region to read
	 * @param y the y screen coordinate at the bottom of the rectangle's region to read
	 * @param width the width of the rectangle's region to read
	 * @param height the height of the rectangle's region to read
	 *
	 * @return the newly created image holding pixel data, never null
	 */
	public static BufferedImage readPixels(GL2 gl, int x, int y, int width, int height){
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		readPixels(gl, x, y, width, height, image);
		return image;
	}

	/**
	 * Reads the specified OpenGL framebuffer rectangle into the
	 * dimension and type of the specified image.
	 *
	 * @param gl the OpenGL context
	 * @param x the x screen coordinate at the left of the rectangle's region to read
	 * @param y the y screen coordinate at the bottom of the rectangle's region to read
	 * @param width the width of the rectangle's region to read
	 * @param height the height of the rectangle's region to read
	 * @param target the image used to store the rectangle's pixel data, never null
	 */
	public static void readPixels(GL2 gl, int x, int y, int width, int height, BufferedImage target){
		// width * height must fit in an int, and the rectangle must lie in the framebuffer for the
		// data to be meaningful.
		int[] rawData = new int[width * height];

		//the buffer is byte-oriented
		//so we set the pack alignment byte alignment
		gl.glPushClientAttrib(GL2.GL_CLIENT_PIXEL_STORE_BIT);
		// The int buffer rows are tightly packed, so rows must not be padded.
		gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);

		//read pixels
		gl.glReadPixels(x, y, width, height, GL.GL_RGBA, GL2.GL_UNSIGNED_INT_8_8_8_8, IntBuffer.wrap(rawData));

		// Restores the caller's pack settings even though alignment was changed.
		gl.glPopClientAttrib();

		convertGLToJava(width, height, rawData);

		//set the correct pixel information
		//for the target image
		target.setRGB(0, 0, width, height, rawData, 0, width);
	}

	/**
	 * Draws the pixels of the specified image starting at the current raster
	 * position. The raster position is the lower left corner of the placed image.
	 *
	 * @param gl the OpenGL general interface
	 * @param image the Java2D image used to draw the pixels, never null
	 *
	 */
    public static void drawPixels(GL2 gl, BufferedImage image){
		int width = image.getWidth();
		int height = image.getHeight();
		int[] rawData = image.getRGB(0, 0, width, height, null, 0, width);

		convertJavaToGL(width, height, rawData);

		gl.glPushClientAttrib(GL2.GL_CLIENT_PIXEL_STORE_BIT);
		// Rows of 32-bit pixels are always multiples of 4 bytes, so alignment 4 adds no padding.
		gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 4);
		gl.glDrawPixels(width, height, GL.GL_RGBA, GL2.GL_UNSIGNED_INT_8_8_8_8, IntBuffer.wrap(rawData));
		gl.glPopClientAttrib();
	}

	/**
	 * Sets texture pixels using the specified image.
	 *
	 * @param gl the OpenGL general interface
	 * @param image the Java2D image used to draw the pixels, never null
	 *
	 */
	public static void texImage2D(GL2 gl, BufferedImage image){
		int width = image.getWidth();
		int height = image.getHeight();
		int[] rawData = image.getRGB(0, 0, width, height, null, 0, width);

		convertJavaToGL(width, height, rawData);

		gl.glPushClientAttrib(GL2.GL_CLIENT_PIXEL_STORE_BIT);
		gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 4);
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, 4, width, height, 0, GL.GL_RGBA, GL2.GL_UNSIGNED_INT_8_8_8_8, IntBuffer.wrap(rawData));
		gl.glPopClientAttrib();
	}

	/**
	 * Converts Java2D pixels of a BufferedImage, flipping the rows vertically,
	 * to be in the same raster pattern as the values written by an
	 * OpenGL call to <i>gl.readPixels(...)</i>.
	 */
	private static void convertJavaToGL(int width, int height, int[] rawData){
		// The loop walks toward the middle from both ends. When the height is odd, the middle row
		// meets itself, so it is converted once and written back in place.
		for(int y1 = 0, y2 = height - 1; y2 >= y1; y1++, y2--){
			for(int x = 0; x < width; x++){
				int argb1 = rawData[y1 * width + x];//value written by java functions
				int argb2 = rawData[y2 * width + x];
				// ARGB to RGBA rotates the bytes left by 8 bits. For example, 0x80FF0000
				// (half-transparent red) becomes 0xFF000080.
				int rgba1 = (argb1 << 8) | (argb1 >>> 24);//value written by gl functions
				int rgba2 = (argb2 << 8) | (argb2 >>> 24);
				rawData[y1 * width + x] = rgba2;//swap rows
				rawData[y2 * width + x] = rgba1;
			}
		}
	}

	/**
	 * Converts OpenGL pixels read with <i>gl.readPixels(...)</i> so that
	 * they will be in the same layout as a <i>BufferedImage(ARGB).setRGB(...)</i>
	 * call expects. This means the origin of the pixel data is in the top 
	 * left corner of the Java2D image, and each pixel uses the 32 bits of int type
	 * pattern: bits 31-24: alpha, bits 16-23: red, bits 8-15: green, bits 0-7: blue.
	 */
	private static void convertGLToJava(int width, int height, int[] rawData){
		// The rows are flipped because GL's first row is the bottom of the image and Java2D's
		// first row is the top.
		for(int y1 = 0, y2 = height - 1; y2 >= y1; y1++, y2--){
			for(int x = 0; x < width; x++){
				int rgba1 = rawData[y1 * width + x];//value written by glReadPixels()
				int rgba2 = rawData[y2 * width + x];
				// RGBA to ARGB rotates the bytes right by 8 bits. For example, 0xFF000080 becomes
				// 0x80FF0000. The unsigned shift keeps the sign bit from spreading.
				int argb1 = (rgba1 << 24) | (rgba1 >>> 8); //value written by java functions
				int argb2 = (rgba2 << 24) | (rgba2 >>> 8);
				rawData[y1 * width + x] = argb2; //swap rows
				rawData[y2 * width + x] = argb1;
			}
		}
	}

}
