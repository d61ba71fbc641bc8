package beldetia.marvin.space;

/**
 * Something in the scene the user can show, hide, select and set draw properties on: a
 * {@link GraphicComponent} or a part of a macromolecule. {@link UOID} names it.
 */
public interface UsableObject {
    public void setDrawProperty(String propertyName, String propertyValue) throws Exception;
    public GraphicComponent getGraphicComponent();
    /**
     * True for a whole GraphicComponent, false for a part of a macromolecule.
     */
    public boolean isGraphicComponent();
    public boolean isVisible();
    public void setVisible(boolean visible);
    /**
     * The UOID part index is -1 when this is a whole component.
     */
    public UOID getId();
    public void select();
    public void unSelect();
}
