package beldetia.marvin.space;

import beldetia.marvin.modules.mprop.VolumetricData;
import beldetia.marvin.space.grid.Grid;

import com.jogamp.opengl.GL2;

/**
 * A property grid mapped onto a surface, shown as points at the grid points whose value is
 * significant on the surface's palette (the lowest or the highest quarter of its range), in the
 * palette's colours.
 */
public class GridComponent extends GraphicComponent {

    /** At most this many points are drawn along an axis; larger grids are thinned. */
    private static final int MAX_POINTS = 48;

    private final MolecularSurfaceComponent surface;
    private final Grid grid;

    /**
     * @param msc the surface whose palette colours the grid
     * @param g the grid
     */
    public GridComponent(MolecularSurfaceComponent msc, Grid g) {
        surface = msc;
        grid = g;
        VolumetricData vd = g.getVolumetricData();
        // The sizes are read from the first plane and the first row, so the grid needs at least
        // one point along each axis, and all rows are taken to be as long as the first.
        int[] n = {vd.grid.length, vd.grid[0].length, vd.grid[0][0].length};
        // The box runs from the origin to the last grid point, origin + (n - 1) * spacing: ten
        // points 0.5 apart from 0 end at 4.5.
        boundingBox.set((float) vd.origin[0], (float) vd.origin[1], (float) vd.origin[2],
                (float) (vd.origin[0] + (n[0] - 1) * vd.spacing[0]), (float) (vd.origin[1] + (n[1] - 1) * vd.spacing[1]),
                (float) (vd.origin[2] + (n[2] - 1) * vd.spacing[2]));
        boundingBox.ready();
    }

    /**
     * Shows or hides the grid alone: the surface it is associated with keeps its own visibility.
     */
    @Override
    public void setVisible(boolean v) {
        visible = v;
    }

    /**
     * Draws every step-th grid point along each axis, and only those with significant values, in
     * the surface palette's colour for the value.
     */
    @Override
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        VolumetricData vd = grid.getVolumetricData();
        double[][][] g = vd.grid;
        // Integer division over the longest axis: 100 points give step 2 and draw 50 of them,
        // while anything under 96 points gives step 1.
        int step = Math.max(1, Math.max(g.length, Math.max(g[0].length, g[0][0].length)) / MAX_POINTS);
        // Unlit, so the points keep the exact palette colour; lighting is switched back on
        // afterwards, whatever its state was before.
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glPointSize(3f);
        gl.glBegin(GL2.GL_POINTS);
        for (int i = 0; i < g.length; i += step) {
            for (int j = 0; j < g[i].length; j += step) {
                for (int k = 0; k < g[i][j].length; k += step) {
                    if (surface.isSignificant(g[i][j][k])) {
                        float[] c = surface.getPalette().getColor(g[i][j][k]);
                        gl.glColor3f(c[0], c[1], c[2]);
                        gl.glVertex3d(vd.origin[0] + i * vd.spacing[0], vd.origin[1] + j * vd.spacing[1],
                                vd.origin[2] + k * vd.spacing[2]);
                    }
                }
            }
        }
        gl.glEnd();
        gl.glEnable(GL2.GL_LIGHTING);
    }
}
