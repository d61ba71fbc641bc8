package beldetia.marvin.space;

import static beldetia.marvin.space.VisibleMolecule.COLOR_BFACTOR;
import static beldetia.marvin.space.VisibleMolecule.COLOR_CHAIN;
import static beldetia.marvin.space.VisibleMolecule.COLOR_RAINBOW;
import static beldetia.marvin.space.VisibleMolecule.COLOR_RESIDUE;
import static beldetia.marvin.space.VisibleMolecule.COLOR_SECONDARY_STRUCTURE;

import beldetia.marvin.space.util.Palette;
import beldetia.struc.MacroMolecule;
import beldetia.struc.MoleculeIterators;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws one protein or nucleic-acid chain of a {@link SecondaryStructureComponent}: a
 * Catmull-Rom curve through the C-alpha (protein) or phosphorus (nucleic acid) atoms, swept as
 * lines, a tube, a flat band or a solid with a square or round section. Helices, sheets, turns
 * and coils take their own widths and depths, and helices and sheets may end in an arrow.
 * Widths and depths are half sizes in Angstrom; arrow widths are full sizes.
 */
public class RibbonVisualizer {

    // The secondary structure types, numbered as Colors.getSecondaryTypeColor takes them.
    private static final int COIL = 0;
    private static final int TURN = 1;
    private static final int HELIX = 2;
    private static final int SHEET = 3;

    private static final int WIRE = 1;
    private static final int TRACE = 2;
    private static final int TUBE = 3;
    private static final int PIPE_AND_PLANK = 4;
    private static final int RIBBON_LINES = 5;
    private static final int RIBBON = 6;
    private static final int CARTOON_SQUARE = 7;

    /**
     * Sections, each a list of faces of points u, v, normal u, normal v on the unit square; the
     * points of a face run so that the quads turn their front to the normal.
     */
    private static final float[][][] BAND = {{{1, 0, 0, 1}, {-1, 0, 0, 1}}};
    private static final float[][][] BOX = {
        {{1, -1, 1, 0}, {1, 1, 1, 0}}, {{1, 1, 0, 1}, {-1, 1, 0, 1}},
        {{-1, 1, -1, 0}, {-1, -1, -1, 0}}, {{-1, -1, 0, -1}, {1, -1, 0, -1}}};

    private final MacroMolecule.Polymer poly;
    private final boolean protein;
    private final SecondaryStructureComponent ssc;
    private GL2 gl;
    private GLU glu;
    private int displayList = 0;
    private boolean needRecreate = true;

    private int chainNo = 0;
    private int drawType = RIBBON;
    private int colorType = COLOR_SECONDARY_STRUCTURE;
    private float[] constantColor = {1f, 1f, 1f};
    private int quality = 2;
    // The defaults are those of the options dialog.
    private float helixWidth = 1.2f;
    private float helixDepth = 0.3f;
    private float helixShift = 2.5f;
    private boolean helixArrow = true;
    private float helixArrowWidth = 3.8f;
    private float sheetWidth = 1.2f;
    private float sheetDepth = 0.4f;
    private boolean sheetArrow = true;
    private float sheetArrowWidth = 3.8f;
    private float coilWidth = 0.3f;
    private float coilDepth = 0.3f;
    private boolean coilUniform = true;
    private int threads = 6;
    private Palette rainbowPalette = null;
    private int startIndex = 0;
    private Palette bfactorPalette = null;

    // The guide atoms in chain order: position, atom index, residue number, structure type, and
    // whether the atom ends its helix or sheet.
    private float[][] pos;
    private int[] atomIndex;
    private int[] seqNo;
    private int[] type;
    private boolean[] last;

    // The samples of the curve: position, frame (side w, up n), half width and depth, colour,
    // structure type.
    private float[][] sp;
    private float[][] sw;
    private float[][] sn;
    private float[] hw;
    private float[] hd;
    private float[][] sc;
    private int[] st;

    /**
     * A ribbon through the C-alpha atoms of a protein chain, with its helices, sheets and turns.
     */
    public RibbonVisualizer(MacroMolecule.Protein p, SecondaryStructureComponent ssc) {
        this.poly = p;
        this.protein = true;
        this.ssc = ssc;
        readGuide();
    }

    /**
     * A ribbon through the phosphorus atoms of a nucleic-acid chain, all coil.
     */
    public RibbonVisualizer(MacroMolecule.NucleicAcid na, SecondaryStructureComponent ssc) {
        this.poly = na;
        this.protein = false;
        this.ssc = ssc;
        readGuide();
    }

    private MoleculeIterators.AtomIteratorInterface guideAtoms() {
        return protein ? ((MacroMolecule.Protein) poly).getCAlphaAtomIterator()
                : ((MacroMolecule.NucleicAcid) poly).getBackboneAtomIterator();
    }

    /**
     * Reads the guide atoms and marks the residues of the helices, sheets and turns; a helix
     * wins over a sheet, a sheet over a turn.
     */
    private void readGuide() {
        MoleculeIterators.AtomIteratorInterface ai = guideAtoms();
        int n = ai.getCount();
        pos = new float[n][];
        atomIndex = new int[n];
        seqNo = new int[n];
        type = new int[n];
        last = new boolean[n];
        int i = 0;
        for (ai.reset(); ai.hasNext(); ai.next()) {
            pos[i] = new float[] {ai.getX(), ai.getY(), ai.getZ()};
            atomIndex[i] = ai.current();
            seqNo[i] = ((MacroMolecule.Polymer.AtomIterator) ai).getSeqNo();
            i++;
        }
        if (!protein) {
            return;
        }
        MacroMolecule.Protein p = (MacroMolecule.Protein) poly;
        for (MacroMolecule.Protein.TurnIterator ti = p.getTurnIterator(); ti.hasNext(); ti.next()) {
            mark(ti.getStartSeqNo(), ti.getEndSeqNo(), TURN);
        }
        for (MacroMolecule.Protein.SheetIterator si = p.getSheetIterator(); si.hasNext(); si.next()) {
            mark(si.getStartSeqNo(), si.getEndSeqNo(), SHEET);
        }
        for (MacroMolecule.Protein.HelixIterator hi = p.getHelixIterator(); hi.hasNext(); hi.next()) {
            mark(hi.getStartSeqNo(), hi.getEndSeqNo(), HELIX);
        }
    }

    private void mark(int from, int to, int t) {
        for (int i = 0; i < seqNo.length; i++) {
            if (seqNo[i] >= from && seqNo[i] <= to) {
                type[i] = t;
                last[i] = seqNo[i] == to;
            }
        }
    }

    /**
     * Rebuilds the ribbon from the current atom positions.
     */
    public void recreate() {
        readGuide();
        needRecreate = true;
    }

    /**
     * Rebuilds the ribbon with the current colours.
     */
    public void refresh() {
        needRecreate = true;
    }

    /**
     * The chain number, which chooses the colour of chain colouring.
     */
    public void setChainNumber(int chainNo) {
        this.chainNo = chainNo;
        needRecreate = true;
    }

    /**
     * Frees the display list. The GL may be gone already; its lists went with it.
     */
    public void onRemove() {
        try {
            if (gl != null && displayList != 0) {
                gl.glDeleteLists(displayList, 1);
            }
        } catch (Exception ex) {
            System.out.println(getClass().getName() + ": error calling glDeleteLists: " + ex.getMessage());
        }
        displayList = 0;
    }

    /**
     * For "SecondaryStructure" labels: one element per helix, sheet and turn, placed on its
     * middle guide atom, named by its kind and residue range and coloured as its kind.
     */
    public ComponentElement[] getLabelInformation(String labelType) {
        List<ComponentElement> ce = new ArrayList<ComponentElement>();
        if (!labelType.equalsIgnoreCase("SecondaryStructure")) {
            return new ComponentElement[0];
        }
        String[] names = {"Coil", "Turn", "Helix", "Sheet"};
        for (int i = 0; i < type.length; i++) {
            int j = rangeEnd(i);
            if (j < 0) {
                continue;
            }
            int m = (i + j) / 2;
            ComponentElement e = new ComponentElement(ssc, 1, atomIndex[m]);
            e.setCoordinates(pos[m]);
            e.setDescription(names[type[i]] + " " + seqNo[i] + "-" + seqNo[j]);
            byte[] c = Colors.getSecondaryTypeColor(type[i]);
            e.setColor(new Color(c[0] * 2, c[1] * 2, c[2] * 2));
            ce.add(e);
        }
        return ce.toArray(new ComponentElement[0]);
    }

    /**
     * If a helix, sheet or turn starts at guide atom i, the guide atom where it ends, else -1.
     */
    private int rangeEnd(int i) {
        if (type[i] == COIL || (i > 0 && type[i - 1] == type[i] && !last[i - 1])) {
            return -1;
        }
        int j = i;
        while (j + 1 < type.length && type[j + 1] == type[i] && !last[j]) {
            j++;
        }
        return j;
    }

    public void setGL(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    /**
     * Draws the ribbon, building its display list first when a setting changed. Bands are lit
     * on both sides.
     */
    public void draw() {
        if (gl == null || pos.length < 2) {
            return;
        }
        if (needRecreate || displayList == 0) {
            if (displayList == 0) {
                displayList = gl.glGenLists(1);
            }
            gl.glNewList(displayList, GL2.GL_COMPILE);
            build();
            gl.glEndList();
            needRecreate = false;
        }
        gl.glPushAttrib(GL2.GL_ENABLE_BIT | GL2.GL_LIGHTING_BIT | GL2.GL_LINE_BIT);
        gl.glDisable(GL2.GL_CULL_FACE);
        gl.glLightModeli(GL2.GL_LIGHT_MODEL_TWO_SIDE, GL2.GL_TRUE);
        gl.glCallList(displayList);
        gl.glPopAttrib();
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
        needRecreate = true;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
        needRecreate = true;
    }

    public void setConstantColor(float r, float g, float b) {
        constantColor = new float[] {r, g, b};
        needRecreate = true;
    }

    /**
     * 1 low, 2 medium, 3 high: the number of curve points per residue and of section points.
     */
    public void setQuality(int quality) {
        this.quality = quality;
        needRecreate = true;
    }

    public void setHelixWidth(float v) {
        helixWidth = v;
        needRecreate = true;
    }

    public void setHelixDepth(float v) {
        helixDepth = v;
        needRecreate = true;
    }

    /**
     * The helix curve is moved outward from the helix axis by a fifth of the shift, so the band
     * runs over the atoms rather than inside them.
     */
    public void setHelixShift(float v) {
        helixShift = v;
        needRecreate = true;
    }

    public void setHelixArrow(boolean v) {
        helixArrow = v;
        needRecreate = true;
    }

    public void setHelixArrowWidth(float v) {
        helixArrowWidth = v;
        needRecreate = true;
    }

    public void setSheetWidth(float v) {
        sheetWidth = v;
        needRecreate = true;
    }

    public void setSheetDepth(float v) {
        sheetDepth = v;
        needRecreate = true;
    }

    public void setSheetArrow(boolean v) {
        sheetArrow = v;
        needRecreate = true;
    }

    public void setSheetArrowWidth(float v) {
        sheetArrowWidth = v;
        needRecreate = true;
    }

    public void setCoilWidth(float v) {
        coilWidth = v;
        needRecreate = true;
    }

    public void setCoilDepth(float v) {
        coilDepth = v;
        needRecreate = true;
    }

    /**
     * True draws coils round, with the coil width as depth too.
     */
    public void setCoilUniform(boolean v) {
        coilUniform = v;
        needRecreate = true;
    }

    /**
     * The number of lines of the RibbonLines draw type.
     */
    public void setThreads(int threads) {
        this.threads = threads;
        needRecreate = true;
    }

    /**
     * The rainbow palette of the macromolecule and the place of this chain's first residue in it.
     */
    public void setRainbowPalette(int startIndex, Palette pal) {
        this.startIndex = startIndex;
        rainbowPalette = pal;
        needRecreate = true;
    }

    public void setBFactorPalette(Palette pal) {
        bfactorPalette = pal;
        needRecreate = true;
    }

    // ********************* geometry *********************

    private float[] color(int r) {
        MoleculeIterators.AtomPropertyInterface ap = poly.getAtomProperty();
        byte[] b = null;
        switch (colorType) {
            case COLOR_RESIDUE:
                b = Colors.getResidueByteColor(ap.getResidueTypeId(atomIndex[r]));
                break;
            case COLOR_CHAIN:
                b = Colors.getChainColor(chainNo);
                break;
            case COLOR_SECONDARY_STRUCTURE:
                b = Colors.getSecondaryTypeColor(type[r]);
                break;
            case COLOR_RAINBOW:
                if (rainbowPalette != null) {
                    return rainbowPalette.getColor(startIndex + r);
                }
                break;
            case COLOR_BFACTOR:
                if (bfactorPalette != null) {
                    return bfactorPalette.getColor(ap.getBFactor(atomIndex[r]));
                }
                break;
            default:
                break;
        }
        return b == null ? constantColor : new float[] {b[0] / 127f, b[1] / 127f, b[2] / 127f};
    }

    /**
     * Samples the curve and gives each sample its frame, size and colour.
     */
    private void sample() {
        int n = pos.length;
        // The side of the bend at each guide atom (towards the helix axis in a helix), turned to
        // agree with the one before, so a pleated sheet does not twist back and forth.
        float[][] bend = new float[n][];
        float[][] p = new float[n][];
        for (int i = 0; i < n; i++) {
            int a = Math.max(i - 1, 0);
            int b = Math.min(i + 1, n - 1);
            float[] d = add(sub(pos[a], pos[i]), sub(pos[b], pos[i]));
            if (i == 0 || i == n - 1 || length(d) < 1e-3f) {
                d = i > 0 ? bend[i - 1] : perpendicular(sub(pos[1], pos[0]));
            }
            bend[i] = normalize(d);
            if (i > 0 && dot(bend[i], bend[i - 1]) < 0) {
                bend[i] = scale(bend[i], -1);
            }
            p[i] = type[i] == HELIX ? add(pos[i], scale(bend[i], -helixShift / 5)) : pos[i];
        }
        int seg = quality == 1 ? 3 : quality == 3 ? 10 : 6;
        int m = (n - 1) * seg + 1;
        sp = new float[m][];
        sw = new float[m][];
        sn = new float[m][];
        hw = new float[m];
        hd = new float[m];
        sc = new float[m][];
        st = new int[m];
        for (int k = 0; k < m; k++) {
            int i = Math.min(k / seg, n - 2);
            float t = (k - i * seg) / (float) seg;
            float[] p0 = p[Math.max(i - 1, 0)];
            float[] p3 = p[Math.min(i + 2, n - 1)];
            sp[k] = new float[3];
            for (int c = 0; c < 3; c++) {
                sp[k][c] = 0.5f * (2 * p[i][c] + (p[i + 1][c] - p0[c]) * t
                        + (2 * p0[c] - 5 * p[i][c] + 4 * p[i + 1][c] - p3[c]) * t * t
                        + (3 * p[i][c] - p0[c] - 3 * p[i + 1][c] + p3[c]) * t * t * t);
            }
            int r = t < 0.5f ? i : i + 1;
            st[k] = type[r];
            sc[k] = color(r);
            sn[k] = add(scale(bend[i], 1 - t), scale(bend[i + 1], t));
            float w = st[k] == HELIX ? helixWidth : st[k] == SHEET ? sheetWidth : coilWidth;
            float d = st[k] == HELIX ? helixDepth : st[k] == SHEET ? sheetDepth : coilUniform ? coilWidth : coilDepth;
            // The arrow runs over the segment into the last residue of its helix or sheet.
            boolean arrow = st[k] == HELIX ? helixArrow : st[k] == SHEET && sheetArrow;
            if (arrow && last[i + 1] && type[i] == type[i + 1]) {
                w = (st[k] == HELIX ? helixArrowWidth : sheetArrowWidth) / 2 * (1 - t);
            }
            hw[k] = Math.max(w, 0.01f);
            hd[k] = Math.max(d, 0.01f);
        }
        for (int k = 0; k < m; k++) {
            float[] tan = normalize(sub(sp[Math.min(k + 1, m - 1)], sp[Math.max(k - 1, 0)]));
            sw[k] = normalize(cross(tan, sn[k]));
            sn[k] = normalize(cross(sw[k], tan));
        }
    }

    private void build() {
        sample();
        int m = sp.length;
        switch (drawType) {
            case WIRE:
                lines(0);
                break;
            case TRACE:
                // Straight lines between the guide atoms, each half in the colour of its atom.
                gl.glDisable(GL2.GL_LIGHTING);
                gl.glLineWidth(3f);
                gl.glBegin(GL2.GL_LINES);
                for (int i = 0; i + 1 < pos.length; i++) {
                    float[] mid = scale(add(pos[i], pos[i + 1]), 0.5f);
                    gl.glColor3fv(color(i), 0);
                    gl.glVertex3fv(pos[i], 0);
                    gl.glVertex3fv(mid, 0);
                    gl.glColor3fv(color(i + 1), 0);
                    gl.glVertex3fv(mid, 0);
                    gl.glVertex3fv(pos[i + 1], 0);
                }
                gl.glEnd();
                gl.glEnable(GL2.GL_LIGHTING);
                break;
            case TUBE:
                // One round tube of the coil width for every kind.
                java.util.Arrays.fill(hw, coilWidth);
                java.util.Arrays.fill(hd, coilWidth);
                sweep(0, m - 1, round());
                break;
            case PIPE_AND_PLANK:
                pipesAndPlanks();
                break;
            case RIBBON_LINES:
                lines(threads);
                break;
            case RIBBON:
                sweep(0, m - 1, BAND);
                break;
            case CARTOON_SQUARE:
                sweep(0, m - 1, BOX);
                break;
            default:
                // Cartoon: round helices and coils, flat boxes for sheets.
                for (int k = 0; k < m - 1; k++) {
                    sweep(k, k + 1, st[k] == SHEET ? BOX : round());
                }
                break;
        }
    }

    /**
     * The curve as one line (count 0), or as count lines spread over the width of the band.
     */
    private void lines(int count) {
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glLineWidth(1f);
        for (int j = 0; j < Math.max(count, 1); j++) {
            float u = count < 2 ? 0 : -1 + 2f * j / (count - 1);
            gl.glBegin(GL2.GL_LINE_STRIP);
            for (int k = 0; k < sp.length; k++) {
                gl.glColor3fv(sc[k], 0);
                gl.glVertex3fv(add(sp[k], scale(sw[k], u * hw[k])), 0);
            }
            gl.glEnd();
        }
        gl.glEnable(GL2.GL_LIGHTING);
    }

    /**
     * Helices as straight pipes along their axes, sheets as planks, the rest as round tubes.
     */
    private void pipesAndPlanks() {
        int m = sp.length;
        for (int k = 0; k < m - 1; k++) {
            if (st[k] != HELIX) {
                sweep(k, k + 1, st[k] == SHEET ? BOX : round());
            }
        }
        for (int i = 0; i < type.length; i++) {
            int j = type[i] == HELIX ? rangeEnd(i) : -1;
            if (j < 0) {
                continue;
            }
            // The axis runs between the centres of the first and the last four atoms.
            float[][] axis = {centre(i, Math.min(i + 3, j)), centre(Math.max(j - 3, i), j)};
            if (length(sub(axis[1], axis[0])) < 1e-3f) {
                axis[1] = add(axis[0], normalize(sub(pos[Math.min(j + 1, pos.length - 1)], pos[Math.max(i - 1, 0)])));
            }
            pipe(axis[0], axis[1], color(i), color(j));
        }
    }

    /**
     * A cylinder of the helix width from a to b, its colour going from ca to cb.
     */
    private void pipe(float[] a, float[] b, float[] ca, float[] cb) {
        float[] d = sub(b, a);
        float[] u = perpendicular(d);
        float[] v = normalize(cross(u, d));
        gl.glBegin(GL2.GL_QUAD_STRIP);
        for (float[] q : round()[0]) {
            float[] nv = add(scale(u, q[0]), scale(v, q[1]));
            gl.glNormal3fv(nv, 0);
            gl.glColor3fv(ca, 0);
            gl.glVertex3fv(add(a, scale(nv, helixWidth)), 0);
            gl.glColor3fv(cb, 0);
            gl.glVertex3fv(add(b, scale(nv, helixWidth)), 0);
        }
        gl.glEnd();
    }

    private float[] centre(int from, int to) {
        float[] c = new float[3];
        for (int i = from; i <= to; i++) {
            c = add(c, pos[i]);
        }
        return scale(c, 1f / (to - from + 1));
    }

    /**
     * A round section with more points at higher quality.
     */
    private float[][][] round() {
        int n = 4 + 4 * quality;
        float[][] f = new float[n + 1][];
        for (int j = 0; j <= n; j++) {
            double a = 2 * Math.PI * j / n;
            f[j] = new float[] {(float) Math.cos(a), (float) Math.sin(a), (float) Math.cos(a), (float) Math.sin(a)};
        }
        return new float[][][] {f};
    }

    /**
     * Sweeps the section along the samples from..to: each face of the section becomes a strip
     * of quads, its points scaled by the half width along the side and the half depth along up.
     */
    private void sweep(int from, int to, float[][][] section) {
        for (float[][] face : section) {
            for (int k = from; k < to; k++) {
                gl.glBegin(GL2.GL_QUAD_STRIP);
                for (float[] q : face) {
                    for (int s = k; s <= k + 1; s++) {
                        float[] v = add(sp[s], add(scale(sw[s], q[0] * hw[s]), scale(sn[s], q[1] * hd[s])));
                        float[] nv = normalize(add(scale(sw[s], q[2] * hd[s]), scale(sn[s], q[3] * hw[s])));
                        gl.glColor3fv(sc[s], 0);
                        gl.glNormal3fv(nv, 0);
                        gl.glVertex3fv(v, 0);
                    }
                }
                gl.glEnd();
            }
        }
    }

    private static float[] add(float[] a, float[] b) {
        return new float[] {a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    private static float[] sub(float[] a, float[] b) {
        return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static float[] scale(float[] a, float f) {
        return new float[] {a[0] * f, a[1] * f, a[2] * f};
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static float length(float[] a) {
        return (float) Math.sqrt(dot(a, a));
    }

    private static float[] normalize(float[] a) {
        float l = length(a);
        return l < 1e-6f ? perpendicular(new float[] {0, 0, 1}) : scale(a, 1 / l);
    }

    /**
     * A unit vector at right angles to a.
     */
    private static float[] perpendicular(float[] a) {
        float[] p = Math.abs(a[0]) < 0.9f ? cross(a, new float[] {1, 0, 0}) : cross(a, new float[] {0, 1, 0});
        float l = length(p);
        return l < 1e-6f ? new float[] {1, 0, 0} : scale(p, 1 / l);
    }
}
