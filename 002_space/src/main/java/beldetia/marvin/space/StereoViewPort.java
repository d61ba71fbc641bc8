/*
 * Renders a two-pass colour-mask stereo view. The cell is drawn with only red writable and the
 * camera at x = -3.5, then with only green writable from x = 3.5. The depth buffer is cleared
 * between passes so that the first image doesn't hide the second.
 */
package beldetia.marvin.space;

import com.jogamp.opengl.GL2;

@Deprecated
public class StereoViewPort extends ViewPort {
	public StereoViewPort(GraphicCell gc) {
		super(gc);
	}

	public void draw() {
		getGL().glScissor(left, bottom, width, height);
		
		if (antialias) {
			drawAntiAliased();
			return;
		}

		// All channels are re-enabled first so the clear and the background reach the whole
		// buffer.
		getGL().glColorMask(true, true, true, true);
		getGL().glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
		resetZoom(gc.getBoundingBoxAndSetSphereRadius());
		gc.drawSmoothBackground();

		gl.glColorMask(true, false, false, true);
		cameraX = -3.5;
		setMatrices();
		int errorCode = gl.glGetError();
		String errorString = glu.gluErrorString (errorCode);
		if ((errorString != null) && (!errorString.equals("no error"))) {
			System.out.println("Initialize draw, setting projection matrices:  >>>  "+errorString+"  <<<  ");
		}

		gc.drawCell();

		getGL().glClear(GL2.GL_DEPTH_BUFFER_BIT);
		getGL().glColorMask(false, true, false, true);
		setCameraX(3.5);
		setMatrices();
		gc.drawCell();
	}
}
