package beldetia.marvin.space;

/**
 * UsableObject.
 */
public interface UsableObject {
    public void setDrawProperty(String p0, String p1) throws Exception;
    public beldetia.marvin.space.GraphicComponent getGraphicComponent();
    public boolean isGraphicComponent();
    public boolean isVisible();
    public void setVisible(boolean p0);
    public beldetia.marvin.space.UOID getId();
    public void select();
    public void unSelect();
}
