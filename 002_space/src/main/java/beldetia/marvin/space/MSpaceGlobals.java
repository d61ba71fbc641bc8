/*
 * String constants naming draw properties in a "Component.Setting" form, grouped by the visualizer
 * they belong to. IonVisualizer.setDrawProperty uses the same form with its own "Ion." prefix and
 * ignores any other prefix, so none of these keys changes an ion.
 */
package beldetia.marvin.space;

/**
 * Global constants for MSpace.
 */
@Deprecated
public class MSpaceGlobals {

    /**
     * Global properties of the <dt>LigandVisualizer</dt>.
     */
    public static final String LIGAND_DRAWTYPE = "Ligand.DrawType";
    /**
     * The Ligand group and the MacroMolecule group below share the same seven setting suffixes and
     * differ only in their prefix.
     */
    public static final String LIGAND_HYDROGENS = "Ligand.Hydrogens";
    public static final String LIGAND_LONEPAIRS = "Ligand.LonePairs";
    public static final String LIGAND_COLORTYPE = "Ligand.ColorType";
    public static final String LIGAND_STICKRADIUS = "Ligand.StickRadius";
    public static final String LIGAND_BALLRADIUS = "Ligand.BallRadius";
    public static final String LIGAND_BONDRADIUS = "Ligand.BondRadius";

    /**
     * Global properties of the <dt>MacroMoleculeVisualizer</dt>.
     */
    public static final String MACROMOLECULE_DRAWTYPE = "MacroMolecule.DrawType";
    public static final String MACROMOLECULE_HYDROGENS = "MacroMolecule.Hydrogens";
    public static final String MACROMOLECULE_LONEPAIRS = "MacroMolecule.LonePairs";
    public static final String MACROMOLECULE_COLORTYPE = "MacroMolecule.ColorType";
    public static final String MACROMOLECULE_STICKRADIUS = "MacroMolecule.StickRadius";
    public static final String MACROMOLECULE_BALLRADIUS = "MacroMolecule.BallRadius";
    public static final String MACROMOLECULE_BONDRADIUS = "MacroMolecule.BondRadius";

    /**
     * Global properties of the <dt>WaterVisualizer</dt>.
     */
    public static final String WATER_HYDROGENS = "Water.Hydrogens";
    public static final String WATER_LONEPAIRS = "Water.LonePairs";

    /**
     * Global properties of the <dt>SurfaceViz</dt>.
     */
    public static final String SURFACE_AUTORESOLUTION = "Surface.AutoResolution";
    public static final String SURFACE_COLOR = "Surface.Color";
    public static final String SURFACE_COLORTYPE = "Surface.ColorType";
    public static final String SURFACE_DRAWTYPE = "Surface.DrawType";
    public static final String SURFACE_ISOVALUE = "Surface.IsoValue";
    public static final String SURFACE_PALETTE = "Surface.Palette";
    public static final String SURFACE_PROBERADIUS = "Surface.ProbeRadius";
    public static final String SURFACE_RESOLUTION = "Surface.Resolution";
    public static final String SURFACE_SIMPLIFICATION = "Surface.Simplification";
}
