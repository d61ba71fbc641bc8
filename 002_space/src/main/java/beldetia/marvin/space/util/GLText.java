/*
 * Draws text and boxed labels into an OpenGL scene using GLUT bitmap fonts, with one stroke-font
 * variant that places a label in 3D. Anchors given as a position index are looked up through
 * GeomCalc and projected with gluProject into the shared textPosWindow array. The 2D methods then
 * work in window pixels: they swap in an identity modelview and an orthographic projection and
 * draw a filled background, a line border and the text. They pop both matrices when done and leave
 * depth testing and lighting enabled whatever their state was before. The colour, font and drawing
 * flags set through the setters persist across calls, and drawLabelRelatively also records the box
 * size that getLastWidth and getLastHeight return.
 */
package beldetia.marvin.space.util;

import beldetia.common.util.StringTools;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;

/**
 * This class allows to write text in OpenGL scene.
 */
@Deprecated
public class GLText
{
	/**  Font types. */
	public static final int SMALL_CHARS     = 6;
	public static final int MED_CHARS       = 7;
	/**
	 * These ids are passed unchanged to GLUT as the font, and getBitmapHeight maps them to 10, 12
	 * and 18 pixels. Any other id also gets 18.
	 */
	public static final int LARGE_CHARS     = 8;

	/**
	 * Every call draws into this context, so an instance must only be used while the context is
	 * current.
	 */
	private final GL2 gl;
	private final GLU glu;
	private final GLUT glut = new GLUT();

	// current font
	private int font = LARGE_CHARS;

	// current character color
	private final byte[] foreground  = new byte[] { Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE };

	// current label background color
	private final byte[] background  = new byte[] { 0, 0, 0, Byte.MAX_VALUE };

	// color of the label's border line
	private final byte[] border  = new byte[] { Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE };

	// window coordinates of the label position
	private final double[] textPosWindow = new double[3];

	// width of the label's border line
	private float borderWidth = 1f;

	// current line width
	private final float textLineWidth = 2f;

	// scale of the text
	private float scale = 1f;

	// drawing border (true/false)
	private boolean drawBorder = true;

	// drawing background (true/false)
	private boolean drawBackground = true;

                        
	// available only after calling one of drawLabelRelatively methods
	private int width;
	/**
	 * Unlike the local height in the private drawLabelRelatively, this holds the whole box height,
	 * i.e. line height times the number of lines.
	 */
	private int height;

	public GLText(GL2 gl, GLU glu)
	{
		this.gl = gl;
		this.glu = glu;
	}

	/**
	 * Returns the internal array itself, so its contents change with every later label call that
	 * projects or moves the anchor.
	 */
	public double[] getTextPosition()
	{
		return textPosWindow;
	}

	public double getTextPositionX()
	{
		return textPosWindow[0];
	}

	public double getTextPositionY()
	{
		return textPosWindow[1];
	}

	/**
	 * Uses only the RGB part of foreground, so the foreground alpha has no effect here, unlike
	 * printString2D.
	 */
	public void printString(int position, String str){
		gl.glColor3bv(foreground,0);
		gl.glRasterPos3d(GeomCalc.getX(position),GeomCalc.getY(position),GeomCalc.getZ(position));
			glut.glutBitmapString( font, str );
	}

	public void printString2D( double x, double y, String str) {
		gl.glColor4bv(foreground, 0);

		gl.glRasterPos2d(x,y);
		glut.glutBitmapString(font,str);
	}

	/**
	 * Uses the stroke font in model space, not pixels: the label is translated to the position,
	 * transformed by GeomCalc.getMatrix(irm), offset by 0.3 and scaled by scale/100. The box is
	 * w+2 by h+3 in stroke units, with h fixed at 119.
	 */
	public void drawLabel3D(int textPosition, String text, int irm) {
		float x = GeomCalc.getX(textPosition);
		float y = GeomCalc.getY(textPosition);
		float z = GeomCalc.getZ(textPosition);

		int w = glut.glutStrokeLength( GLUT.STROKE_ROMAN, text );
		final int h = 119;

		gl.glPushMatrix();
		gl.glTranslated(x,y,z);
		gl.glMultMatrixf(GeomCalc.getMatrix(irm),0);
		gl.glTranslated(0.3f,0.3f,0.3f);
		gl.glScalef(scale/100f,scale/100f,scale/100f);
		if(drawBackground) {
			gl.glColor4bv(background,0);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
			gl.glBegin(GL2.GL_QUADS);
			gl.glNormal3f(0,0,1f);
			gl.glVertex3f(0,0,0);
			gl.glVertex3f(w+2,0,0);
			gl.glVertex3f(w+2,h+3,0);
			gl.glVertex3f(0,h+3,0);
			gl.glEnd();
		}

		if(drawBorder) {
			gl.glLineWidth(borderWidth);
			gl.glColor4bv(border,0);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
			gl.glBegin(GL2.GL_QUADS);
			gl.glNormal3f(0,0,1f);
			gl.glVertex3f(0,0,0);
			gl.glVertex3f(w+2,0,0);
			gl.glVertex3f(w+2,h+3,0);
			gl.glVertex3f(0,h+3,0);
			gl.glEnd();
		}

		gl.glColor3bv(foreground,0);
		gl.glLineWidth(textLineWidth);

		gl.glTranslated(1,3.0,1);
		int l = glut.glutStrokeLength(GLUT.STROKE_ROMAN,text);
		gl.glScalef((float)w/l,(float)w/l,(float)w/l);

		glut.glutStrokeString(GLUT.STROKE_ROMAN,text);

		gl.glPopMatrix();
		// The border pass left polygon mode at GL_LINE, so fill mode is restored for later
		// drawing.
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
	}

	/**
	 * Projects with the caller's matrices instead of reading them from GL, so it can be used when
	 * those matrices differ from the current ones.
	 */
	public void drawLabel(int mode, int mousex, int mousey, int textPosition,
		       	String text, int[] viewport, double[] modelview, double[] projection) {

		countTextPosWindow(textPosition,viewport,modelview,projection);
		drawLabel(mode, mousex, mousey, text, viewport);
	}

	public void drawLabel(int mode, int mousex, int mousey, int textPosition, String text) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT,viewport,0);
		countTextPosWindow(textPosition,viewport);
		drawLabel(mode, mousex, mousey, text, viewport);
	}

	/**
	 * Subtracts the viewport origin so the anchor matches glOrtho(0,width,0,height). Example:
	 * viewport origin (100,50) with projected point (300,200) gives (200,150). The box extends 2
	 * pixels beyond the text on each side.
	 */
	private void drawLabel( int mode, int mousex, int mousey, String text, int[] viewport) {
		textPosWindow[0] -= viewport[0];
		textPosWindow[1] -= viewport[1];
		int x1 = (int) textPosWindow[0];
		int y1 = (int) textPosWindow[1];

		int x2 = x1 + getBitmapLength(font, text);
		int y2 = y1 + getBitmapHeight(font);

		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode( GL2.GL_PROJECTION );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glDisable(GL2.GL_LIGHTING);
		gl.glDisable(GL.GL_DEPTH_TEST);
		// gluPickMatrix must be multiplied in before glOrtho so that, in selection mode, only a
		// 5x5 pixel region around the mouse is kept.
		if (mode == GL2.GL_SELECT) {
			glu.gluPickMatrix(mousex, mousey, 5., 5., viewport, 0);
		}
		gl.glOrtho(0,viewport[2],0,viewport[3], -1, 1);
		if(drawBackground) {
			gl.glColor4bv(background,0);
			gl.glRectd(x1-2,y1-2,x2+2,y2+2);
		}
		if(drawBorder) {
			gl.glLineWidth(borderWidth);
			gl.glColor4bv(border,0);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
			gl.glRectd(x1-2,y1-2,x2+2,y2+2);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
		}

		printString2D(x1, y1, text);

		// Pops the projection first while it is still the current matrix mode, then the modelview,
		// which leaves the mode at GL_MODELVIEW.
		gl.glPopMatrix();
		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glPopMatrix();
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnable(GL2.GL_LIGHTING);
	}

	public void drawLabelRelatively(int mode, int mousex, int mousey, int textPosition, String text, int shiftx, int shifty) {
		drawLabelRelatively(mode, mousex, mousey, textPosition, text, shiftx, shifty, true);
	}

	/**
	 * When drawRelation is true, a line joins the projected anchor to the shifted box corner.
	 */
	public void drawLabelRelatively(int mode, int mousex, int mousey, int textPosition, String text,
			int shiftx, int shifty, boolean drawRelation) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT,viewport,0);
		countTextPosWindow(textPosition,viewport);

		textPosWindow[0] -= viewport[0];
		textPosWindow[1] -= viewport[1];
		drawLabelRelatively(mode, mousex, mousey, text, shiftx, shifty,drawRelation);
	}

	public void drawLabelRelatively(int mode, int mousex, int mousey, int x, int y,
			String text, int shiftx, int shifty) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT,viewport,0);
		// Flips y from a top-left origin to GL's bottom-left origin. Example: viewport height 600
		// and y=100 give 500.
		textPosWindow[0] = x;
		textPosWindow[1] = viewport[3] - y;
		drawLabelRelatively(mode, mousex, mousey, text, shiftx, shifty,false);
	}

	public void drawLabelRelatively(int mode, int mousex, int mousey, int x, int y,
			String text, int shiftx, int shifty,boolean drawRelation) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT,viewport,0);
		textPosWindow[0] = x;
		textPosWindow[1] = viewport[3] - y;

		drawLabelRelatively(mode, mousex, mousey, text, shiftx, shifty,drawRelation);
	}

	/**
	 * Text may hold several lines split on newlines; the box is as wide as the widest line and as
	 * tall as one bitmap font height per line.
	 */
	private void drawLabelRelatively(int mode, int mousex, int mousey, String text, int shiftx, int shifty,boolean drawRelation) {
		int[] viewport = new int[4];
		gl.glGetIntegerv( GL.GL_VIEWPORT, viewport, 0 );

		int x1 = (int) textPosWindow[0] + shiftx;
		int y1 = (int) textPosWindow[1] + shifty;

		String[] textlines = StringTools.split(text,"\n");
		int height = getBitmapHeight(font);
		int x2 = x1 + getWidth(textlines);
		int y2 = y1 + height * textlines.length;

		// Stored before clamping, so it gives the text size and not the on-screen extent; the
		// 2-pixel padding is not included.
		width = x2 - x1;
		this.height = y2 - y1;

		// Shifts the box back inside the viewport while keeping its size. Example: width 800,
		// x1=750 and a 100-pixel box give x2=850, so the box moves to 700..800. A box wider than
		// the viewport is then pushed right by the x1<0 check and runs past the right edge.
		if(x2 > viewport[2]) {
			x1 -= (x2-viewport[2]);
		       	x2 = viewport[2];
		}
		if(x1 < 0) {
			x2 -= x1;
			x1 = 0;
		}
		if(y2 > viewport[3]) {
			y1 -= (y2 - viewport[3]);
			y2 = viewport[3];
		}
		if(y1 < 0) {
			y2 -= y1;
			y1 = 0;
		}
		gl.glDisable( GL2.GL_LIGHTING );

		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode( GL2.GL_PROJECTION );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glDisable(GL.GL_DEPTH_TEST);

		if (mode == GL2.GL_SELECT) {
			glu.gluPickMatrix(mousex, mousey, 5.0, 5.0, viewport, 0);
		}
		gl.glOrtho( 0, viewport[2], 0, viewport[3], -1, 1);
		gl.glColor3bv(foreground,0);
		gl.glLineWidth(1f);
		// Must run before textPosWindow is overwritten below, since the far end of the line is
		// still the unshifted anchor.
		if(drawRelation) {
			gl.glEnable(GL2.GL_BLEND);
			gl.glBegin( GL.GL_LINES );
			gl.glVertex2d(x1,y1);
			gl.glVertex2d((int) textPosWindow[0],(int) textPosWindow[1]);
			gl.glEnd();
			gl.glDisable(GL2.GL_BLEND);
		}
		// From here textPosWindow holds the clamped lower-left text corner, which is what
		// getTextPosition then returns.
		textPosWindow[0] = x1;
		textPosWindow[1] = y1;

		if(drawBackground) {
			gl.glColor4bv(background,0);
			gl.glPolygonMode( GL.GL_FRONT_AND_BACK, GL2.GL_FILL );
			gl.glRectd( x1 - 2, y1 - 2, x2 + 2, y2 + 2);
		}
		if(drawBorder) {
			gl.glLineWidth(borderWidth);
			gl.glColor4bv(border,0);
			gl.glPolygonMode( GL.GL_FRONT_AND_BACK, GL2.GL_LINE );
			gl.glRectd( x1 - 2, y1 - 2, x2 + 2, y2 + 2);
		}

		if(textlines.length == 1) {
			printString2D(x1, y1, text);
		}
		else {
			for(int i=0; i < textlines.length; i++) {
				printString2D(x1, y1 + (textlines.length - 1 - i) * height, textlines[i]);
			}
		}

		gl.glPopMatrix();
		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glPopMatrix();
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnable(GL2.GL_LIGHTING);
	}

	/**
	 * Reads the current modelview and projection matrices; gluProject also writes window depth
	 * into textPosWindow[2].
	 */
	private void countTextPosWindow(int textPosition, int[] viewport)
	{
		double[] modelview = new double[16];
		double[] projection = new double[16];

		gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX,modelview,0);
		gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX,projection,0);

		glu.gluProject( GeomCalc.getX(textPosition), 
				GeomCalc.getY(textPosition), 
				GeomCalc.getZ(textPosition),
				modelview, 0, projection, 0, viewport, 0, 
				textPosWindow, 0);
	}

	private void countTextPosWindow(int textPosition, int[] viewport, double[] modelview, double[] projection)
	{
		glu.gluProject( GeomCalc.getX(textPosition), 
				GeomCalc.getY(textPosition), 
				GeomCalc.getZ(textPosition),
				modelview, 0, projection, 0, viewport, 0, 
				textPosWindow, 0);
	}

	/**
	 * The ortho box is the given w by h instead of the viewport. There is no clamping, the stored
	 * last size is left alone, and background and border use only RGB, so their alpha is ignored.
	 */
	public void drawLabel2D( int x, int y, int w, int h, String text) {
		String[] textlines = StringTools.split(text,"\n");

		gl.glDisable( GL2.GL_LIGHTING );

		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode( GL2.GL_PROJECTION );
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glDisable(GL.GL_DEPTH_TEST);

		gl.glOrtho( 0, w, 0, h, -1, 1 );

		int height = getBitmapHeight(font);
		int x2 = x + getWidth(textlines);
		int y2 = y + height * textlines.length;

		if(drawBackground) {
			gl.glColor3bv(background,0);
			gl.glPolygonMode( GL.GL_FRONT_AND_BACK, GL2.GL_FILL );
			gl.glRectd( x-2, y-2, x2+2, y2+2);
		}
		if(drawBorder) {
			gl.glLineWidth(borderWidth);
			gl.glColor3bv(border,0);
			gl.glPolygonMode( GL.GL_FRONT_AND_BACK, GL2.GL_LINE );
			gl.glRectd( x-2, y-2, x2+2, y2+2);
		}

		if(textlines.length == 1) {
			printString2D(x, y, text);
		}
		else {
			for(int i=0; i < textlines.length; i++) {
				printString2D(x, y + (textlines.length - 1 - i) * height, textlines[i]);
			}
		}

		gl.glPolygonMode( GL.GL_FRONT_AND_BACK, GL2.GL_FILL );
		gl.glPopMatrix();
		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glPopMatrix();
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnable( GL2.GL_LIGHTING );
	}

	/**
	 * Measures each line in pixels with the current font and returns the widest, or 0 for an empty
	 * array.
	 */
	private int getWidth( String[] textlines) {
		int maxlength = 0;
		for( int i = 0; i < textlines.length; i++ ) {
			int l = getBitmapLength(font, textlines[i]);
		    if( l > maxlength) {
			    maxlength = l;
			}
		}
		return maxlength;
	}

	public void setFont(int font) {
		this.font = font;
	}

	public void setScale( float s) {
		scale = s;
	}

	public void setBorderDrawing( boolean b) {
		drawBorder = b;
	}

	/**
	 * Copies only the first three entries, so color needs at least three; alpha is set separately
	 * by setForegroundTransparency.
	 */
	public void setForegroundColor(byte[] color) {
		foreground[0] = color[0];
		foreground[1] = color[1];
		foreground[2] = color[2];
	}

	/**
	 * Passing null turns the background off, and any non-null colour turns it back on.
	 */
	public void setBackgroundColor(byte[] color) {
		if( color == null ) {
			drawBackground = false;
		}
		else {
			drawBackground = true;
			background[0] = color[0];
			background[1] = color[1];
			background[2] = color[2];
		}
	}

	public void setBorderColor(byte[] color) {
		if( color == null ) {
			drawBorder = false;
		}
		else {
			drawBorder = true;
			border[0] = color[0];
			border[1] = color[1];
			border[2] = color[2];
		}
	}

	public void setForegroundTransparency(byte alpha) {
	    	foreground[3] = alpha;	
	}

	public void setBackgroundTransparency( byte alpha) {
		background[3] = alpha;
	}

	public void setBorderTransparency( byte alpha) {
		border[3] = alpha;
	}

	public void setBorderWidth( float w) {
		borderWidth = w;
	}

	/**
	 * Measures with the font given as an argument, not the current font field.
	 */
	public int getBitmapLength(int font, String string) {
		return glut.glutBitmapLength( font, string );
	}

	/**
	 * Returns a fixed pixel height per font id instead of asking GLUT; the 2D methods use it as
	 * line spacing.
	 */
	public int getBitmapHeight(int font) {
		switch(font)
		{
			case SMALL_CHARS:
				return 10;
			case MED_CHARS:
				return 12;
			case LARGE_CHARS:
			default:
				return 18;
		}
	}

	/**
	 * Returns the dimension of the last drawn
	 * label/message box.
	 */
	public int getLastWidth() {
		// The value comes from the private drawLabelRelatively, which sets it before shifting the
		// box into the viewport.
		return width;
	}

	/**
	 * Returns the dimension of the last drawn
	 * label/message box.
	 */
	public int getLastHeight() {
		return height;
	}
}
