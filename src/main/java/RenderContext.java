import com.mascotcapsule.micro3d.v3.FigureLayout;

/**
 * What the 3D objects are rendered with: the layout that holds the view.
 */
public final class RenderContext
{
  public final FigureLayout layout = new FigureLayout();
}
