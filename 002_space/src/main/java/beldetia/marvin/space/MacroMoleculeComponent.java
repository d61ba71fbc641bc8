package beldetia.marvin.space;

import beldetia.marvin.space.util.GeomCalc;
import beldetia.marvin.space.util.Palette;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeIterators;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * Draws a {@link MacroMolecule}: one visualizer per part, a {@link PolymerVisualizer} for each
 * protein or nucleic-acid chain, a {@link MoleculeComponent} for each ligand, an
 * {@link IonVisualizer} for each ion and a {@link WaterVisualizer} for the waters. The parts are
 * named in ids and elements by their place in the list (the component part index).
 */
public class MacroMoleculeComponent extends GraphicComponent {

    /** The draw type the polymer visualizers start with. */
    public int drawType = PolymerVisualizer.DRAW_TYPE_WIRE;

    private final MacroMolecule mm;
    private final List<MoleculeVisualizer> components = new ArrayList<MoleculeVisualizer>();
    private final Palette rainbowPalette;
    private final Palette bfactorPalette;
    /** False until the parts have built their drawings in the first draw with a GL. */
    private boolean initialized = false;

    /**
     * Creates the visualizers of the parts of mm.
     *
     * @param mm the macromolecule to draw
     */
    public MacroMoleculeComponent(MacroMolecule mm) {
        this.mm = mm;
        // The palettes span the whole macromolecule, so the chains continue one colour scale:
        // rainbow over the residues of all chains, B-factor over the values of all atoms.
        int residues = 0;
        // With no atoms at all these stay at the extremes, and the Math.min below turns the range
        // into -MAX..-MAX, so the minimum never exceeds the maximum.
        float minB = Float.MAX_VALUE;
        float maxB = -Float.MAX_VALUE;
        for (MacroMolecule.ComponentIterator ci = mm.getIterator(); ci.hasNext();) {
            MacroMolecule.Component c = ci.next();
            if (c instanceof MacroMolecule.Polymer) {
                residues += ((MacroMolecule.Polymer) c).getResidueCount();
            }
            MoleculeIterators.AtomPropertyInterface ap = c.getAtomProperty();
            for (int i = 0; i < c.getMolecule().getAtomCount(); i++) {
                minB = Math.min(minB, ap.getBFactor(i));
                maxB = Math.max(maxB, ap.getBFactor(i));
            }
        }
        // The range ends at the index of the last residue: chains of 100 and 50 residues give
        // 0..149. An empty macromolecule gets 0..0 rather than a negative top.
        rainbowPalette = new Palette(2, 0, Math.max(0, residues - 1));
        bfactorPalette = new Palette(1, Math.min(minB, maxB), maxB);

        // startIndex is the place of a chain's first residue in the rainbow: with the chains
        // above, the second chain starts at 100.
        int chainNo = 0;
        int startIndex = 0;
        for (MacroMolecule.ComponentIterator ci = mm.getIterator(); ci.hasNext();) {
            MacroMolecule.Component c = ci.next();
            if (c instanceof MacroMolecule.Polymer) {
                PolymerVisualizer pv = new PolymerVisualizer((MacroMolecule.Polymer) c, this);
                // Only polymers get chain numbers, counting from 0 in the iterator's order.
                pv.setChainNumber(chainNo++);
                pv.setRainbowPalette(startIndex, rainbowPalette);
                pv.setBFactorPalette(bfactorPalette);
                startIndex += ((MacroMolecule.Polymer) c).getResidueCount();
                components.add(pv);
            } else if (c instanceof MacroMolecule.Water) {
                components.add(new WaterVisualizer((MacroMolecule.HeteroComponent) c, this));
            } else if (((MacroMolecule.HeteroComponent) c).isLigand()) {
                components.add(new MoleculeComponent((MacroMolecule.HeteroComponent) c, this));
            } else {
                components.add(new IonVisualizer((MacroMolecule.HeteroComponent) c, this));
            }
        }
        String name = mm.getName();
        setName(name == null || name.isEmpty() ? "MacroMolecule" : name);
        // Built only after the list is filled, from the boxes of the visible parts.
        setBoundingBox();
        // Like a molecule read from a file, it fits the view of its cell when it is added.
        modifiesOrigin = true;
    }

    /**
     * @return the macromolecule drawn
     */
    public MacroMolecule getMacroMolecule() {
        return mm;
    }

    /**
     * The id of a part: the id of this component with the place of the part.
     */
    public UOID getUsableObjectId(MoleculeVisualizer mv) {
        // indexOf gives -1 for a visualizer that is not, or no longer, a part of this list.
        return new UOID(uoid.getCellIndex(), uoid.getComponentIndex(), components.indexOf(mv));
    }

    /**
     * The element standing for a whole part.
     */
    public ComponentElement getComponentElement(MoleculeVisualizer mv) {
        // Element type 1 at index 0 stands for the part as a whole; atoms are elements of type 2.
        ComponentElement ce = new ComponentElement(this, components.indexOf(mv), 1, 0);
        ce.setDescription(mv.getName());
        return ce;
    }

    @Override
    public UsableObject getUsableObject(UOID id) {
        // The parts are taken to be UsableObjects as well.
        return (UsableObject) components.get(id.getComponentPartIndex());
    }

    /**
     * The part at place i.
     */
    public MoleculeVisualizer getComponent(int i) {
        return components.get(i);
    }

    /**
     * Iterates over the parts in their order.
     */
    public Iterator<MoleculeVisualizer> getComponentIterator() {
        return components.iterator();
    }

    /**
     * The parts (the live list).
     */
    public List<MoleculeVisualizer> getComponents() {
        // Changes made through this list skip setBoundingBox and onRemove.
        return components;
    }

    /**
     * Takes a part out of the macromolecule and frees its drawing.
     */
    public void removeGraphicComponent(MoleculeVisualizer mv) {
        // Removing shifts later parts down by one, so ids and elements made earlier by place then
        // point at other parts.
        components.remove(mv);
        mv.onRemove();
        setBoundingBox();
    }

    /**
     * @return a new molecule holding copies of the atoms and bonds of every part still here
     */
    public Molecule getMolecule() {
        Molecule mol = new Molecule();
        for (MoleculeVisualizer mv : components) {
            // Fused in part order; parts already removed contribute nothing.
            mol.fuse(mv.getMolecule());
        }
        mol.setName(getName());
        return mol;
    }

    /**
     * @return the rainbow palette over the residues of all chains
     */
    public Palette getRainbowPalette() {
        return rainbowPalette;
    }

    /**
     * @return the B-factor palette over the values of all atoms
     */
    public Palette getBFactorPalette() {
        return bfactorPalette;
    }

    /**
     * Makes the box the union of the boxes of the visible parts; the parts call it when their
     * visibility changes.
     */
    public void setBoundingBox() {
        // With no visible part the box ends up empty.
        boundingBox.clear();
        for (MoleculeVisualizer mv : components) {
            if (mv.isVisible()) {
                boundingBox.setWithCondition(mv.getBoundingBox());
            }
        }
        boundingBox.ready();
    }

    // ********************* selection *********************

    /**
     * A part selected on its own (an ion) tells so; the whole counts as selected once every
     * visible part is.
     */
    public void notifySelection() {
        updateSelected();
    }

    /**
     * A part unselected on its own tells so; the whole is then no longer selected.
     */
    public void notifyUnSelection() {
        updateSelected();
    }

    /**
     * Keeps the selection of the whole in step with the parts: selected only after the first draw,
     * with at least one part, and with every visible part selected. Hidden parts are not counted.
     */
    private void updateSelected() {
        boolean all = initialized && !components.isEmpty();
        for (MoleculeVisualizer mv : components) {
            if (all && mv.isVisible() && !mv.isSelected()) {
                all = false;
            }
        }
        if (all) {
            // The super calls change only the whole's own flag; select() and unSelect() of this
            // class would also change every part.
            super.select();
        } else {
            super.unSelect();
        }
    }

    @Override
    public void select() {
        for (MoleculeVisualizer mv : components) {
            ((UsableObject) mv).select();
        }
        // The parts first, so each is selected before the whole is marked.
        super.select();
    }

    @Override
    public void unSelect() {
        for (MoleculeVisualizer mv : components) {
            ((UsableObject) mv).unSelect();
        }
        super.unSelect();
        // A pick left over from before would otherwise be acted on by the next extendSelection or
        // invertSelection.
        pickedItem = null;
    }

    /**
     * Hands the visibility on to every part, so showing the whole also shows the atoms and parts
     * hidden on their own (e.g. by Zoom to pocket).
     */
    @Override
    public void setVisible(boolean v) {
        for (MoleculeVisualizer mv : components) {
            ((UsableObject) mv).setVisible(v);
        }
        // The parts go first so the whole's flag is set last.
        super.setVisible(v);
    }

    @Override
    public boolean hasSelectedElements() {
        // The parts keep their selection in drawings made by the first draw; nothing can be
        // picked before.
        if (!initialized) {
            return false;
        }
        for (MoleculeVisualizer mv : components) {
            if (mv.selectedAtomCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSelected(ComponentElement item) {
        // An element that is not a part stands for the whole macromolecule.
        if (!item.isComponentPart()) {
            return isSelected();
        }
        MoleculeVisualizer mv = components.get(item.getComponentPartId());
        // Type 2 names an atom of the part by atom index; any other type stands for the whole
        // part.
        return item.getElementType() == 2 ? mv.isSelectedAtom(item.getElementIndex()) : mv.isSelected();
    }

    @Override
    public void selectComponentElementsInside(BoundingBox bb) {
        for (MoleculeVisualizer mv : components) {
            mv.selectComponentElementsInside(bb);
        }
        // A box selection can complete or break up the selection of the whole.
        updateSelected();
    }

    @Override
    public void exclusiveSelection() {
        // The picked atom is added to the selection; nothing already selected is cleared.
        extendSelection();
    }

    @Override
    public void extendSelection() {
        if (pickedItem == null) {
            return;
        }
        // The pick is used once; a second call without a new pick does nothing.
        components.get(pickedItem.getComponentPartId()).selectAtom(pickedItem.getElementIndex());
        pickedItem = null;
        updateSelected();
    }

    @Override
    public void invertSelection() {
        if (pickedItem == null) {
            return;
        }
        MoleculeVisualizer mv = components.get(pickedItem.getComponentPartId());
        int i = pickedItem.getElementIndex();
        // Cleared before the toggle, so a failure in the part does not leave the pick for a later
        // call.
        pickedItem = null;
        if (mv.isSelectedAtom(i)) {
            mv.unSelectAtom(i);
        } else {
            mv.selectAtom(i);
        }
        updateSelected();
    }

    // ********************* elements *********************

    @Override
    public void getCoordinates(ComponentElement element, float[] c) {
        if (!element.isComponentPart()) {
            super.getCoordinates(element, c);
            return;
        }
        MoleculeVisualizer mv = components.get(element.getComponentPartId());
        // An atom gives its own position; a whole part gives the centre of its box.
        if (element.getElementType() == 2) {
            MoleculeIterators.AtomPropertyInterface ap = ((MoleculeIterators.MoleculeInterface) mv).getAtomProperty();
            c[0] = ap.getX(element.getElementIndex());
            c[1] = ap.getY(element.getElementIndex());
            c[2] = ap.getZ(element.getElementIndex());
        } else {
            c[0] = mv.getBoundingBox().centerx();
            c[1] = mv.getBoundingBox().centery();
            c[2] = mv.getBoundingBox().centerz();
        }
    }

    @Override
    public String getDescription(ComponentElement element) {
        if (!element.isComponentPart()) {
            return getName();
        }
        return components.get(element.getComponentPartId()).getDescription(element);
    }

    @Override
    public boolean isVisible(ComponentElement element) {
        // A hidden whole hides every element, and an element that is not a part follows the whole.
        if (!visible || !element.isComponentPart()) {
            return visible;
        }
        MoleculeVisualizer mv = components.get(element.getComponentPartId());
        return element.getElementType() == 2 ? mv.isAtomVisible(element.getElementIndex()) : mv.isVisible();
    }

    @Override
    public ComponentElement[] getLabelInformation(String labelType) {
        List<ComponentElement> ce = new ArrayList<ComponentElement>();
        for (MoleculeVisualizer mv : components) {
            for (ComponentElement e : mv.getLabelInformation(labelType)) {
                ce.add(e);
            }
        }
        return ce.toArray(new ComponentElement[0]);
    }

    /**
     * Stores the properties of the parts' kinds and hands every property to the parts, which
     * take the ones of their kind (MacroMolecule.*, Ligand.*, Water.*, Ion.*, Quality, Colors.*).
     */
    @Override
    public void setDrawProperty(String propertyName, String propertyValue) throws Exception {
        // Only these kinds are stored on the whole; every property is still handed to all parts,
        // and each takes the ones it knows.
        if (propertyName.startsWith("MacroMolecule") || propertyName.startsWith("Ligand")
                || propertyName.startsWith("Water") || propertyName.startsWith("Ion")) {
            storeDrawProperty(propertyName, propertyValue);
        }
        for (MoleculeVisualizer mv : components) {
            ((UsableObject) mv).setDrawProperty(propertyName, propertyValue);
        }
    }

    // ********************* drawing *********************

    @Override
    public void setGL(GL2 gl, GLU glu) {
        // The parts get the GL as well, since they draw with it directly.
        super.setGL(gl, glu);
        for (MoleculeVisualizer mv : components) {
            mv.setGL(gl, glu);
        }
    }

    /**
     * Draws the solid parts of every visible part, then their lines (wire), which the cell
     * draws only for components that are visualizers themselves.
     */
    @Override
    public void draw() {
        if (gl == null || !visible) {
            return;
        }
        // Every part, hidden ones included, builds its drawings once on the first draw;
        // initialized is set only after the loop, so selection before that reports nothing
        // selected.
        for (MoleculeVisualizer mv : components) {
            mv.setGL(gl, glu);
            // An ion builds its display lists in its own first draw.
            if (!initialized && !(mv instanceof IonVisualizer)) {
                mv.initDraw();
            }
            if (mv.isVisible()) {
                mv.draw();
            }
        }
        initialized = true;
        // Transparent parts go after all opaque ones, so they blend over everything already in the
        // depth buffer.
        for (MoleculeVisualizer mv : components) {
            if (mv.isVisible() && mv.hasTransparentPart()) {
                mv.drawTransparentPart();
            }
        }
    }

    @Override
    public void reCreate() {
        for (MoleculeVisualizer mv : components) {
            // The new GL comes first, since the part rebuilds its drawings with it.
            mv.setGL(gl, glu);
            mv.reCreate();
        }
    }

    /**
     * For picking each visible part draws its atoms under its place as the second name.
     */
    @Override
    protected void drawSelection(int mode) {
        for (int i = 0; i < components.size(); i++) {
            MoleculeVisualizer mv = components.get(i);
            if (!mv.isVisible()) {
                continue;
            }
            // The part's place is pushed as a name only in select mode; the part pushes the atom
            // index under it, which pickObject reads back.
            if (mode == GL2.GL_SELECT) {
                gl.glPushName(i);
            }
            mv.drawAtomSelection(mode);
            if (mode == GL2.GL_SELECT) {
                gl.glPopName();
            }
        }
    }

    /**
     * The hit names the atom at offset and its part just before; the atom nearest the viewer
     * wins, as in {@link MoleculeComponent}.
     */
    @Override
    protected void pickObject(int offset, double[] maxZ, float[] modelview) {
        // Part index sits one name below the atom index in the hit record.
        int part = selectBuf.get(offset - 1);
        int atom = selectBuf.get(offset);
        MoleculeVisualizer mv = components.get(part);
        MoleculeIterators.AtomPropertyInterface ap = ((MoleculeIterators.MoleculeInterface) mv).getAtomProperty();
        int aIdx = GeomCalc.newVector(ap.getX(atom), ap.getY(atom), ap.getZ(atom));
        GeomCalc.multVectorWithMatrix(aIdx, modelview);
        // maxZ[0] == -1 means no hit yet; a larger eye-space z is nearer the viewer. A hidden atom
        // still becomes the pick but does not set the depth, so any later hit replaces it.
        if (maxZ[0] == -1 || GeomCalc.getZ(aIdx) > maxZ[0]) {
            pickedItem = new ComponentElement(this, part, 2, atom);
            pickedItem.setDescription(mv.getDescription(pickedItem));
            if (mv.isAtomVisible(atom)) {
                maxZ[0] = GeomCalc.getZ(aIdx);
            }
        }
        // The vector taken from GeomCalc has to be handed back on every path.
        GeomCalc.deleteVector(aIdx);
    }

    @Override
    public void onRemoveGraphicComponent() {
        // Each part frees its own drawing; the list is cleared so nothing refers to freed parts.
        super.onRemoveGraphicComponent();
        for (MoleculeVisualizer mv : components) {
            mv.onRemove();
        }
        components.clear();
    }

    /**
     * A part of a macromolecule drawn by its own visualizer.
     */
    public interface MoleculeVisualizer {
        public MacroMoleculeComponent getMacroMoleculeComponent();
        public boolean isSelected();
        public Molecule getMolecule();
        public BoundingBox getBoundingBox();
        public boolean isVisible();
        public String getName();
        public String getDrawProperty(String propertyName);
        public void setGL(GL2 gl, GLU glu);
        public void draw();
        public void initDraw();
        public void reCreate();
        public void onRemove();
        public boolean hasTransparentPart();
        public void drawTransparentPart();
        public void selectAtom(int atomIndex);
        public void unSelectAtom(int atomIndex);
        public boolean isSelectedAtom(int atomIndex);
        public int selectedAtomCount();
        public String getDescription(ComponentElement ce);
        public ComponentElement[] getLabelInformation(String labelType);
        public void selectComponentElementsInside(BoundingBox bb);
        public void drawAtomSelection(int mode);
        public boolean isAtomVisible(int atomIndex);
        public boolean isAtomFaded(int atomIndex);
        public int getVisibleAtomCount();
        public void showFaded();
        public void hideSelected();
        public void hideUnselected();
        public void fadeSelected();
        public void fadeUnselected();
        public boolean isHighlighted();
        public void setHighlighted(boolean highlighted);
        public int getColorType();
        public Color getColor();
        public float[] getColorF();
        public void setColor(Color color);
        public void setName(String name);
    }
}
