/*
 * Renders a micro3d figure at its own transform: callers set the translation with setPosition or
 * edit the object from getTransform, then render copies that transform into the context's layout
 * and draws the figure.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * A figure placed by its own transform.
 */
public final class MeshObject
{
  private Figure figure;
  private AffineTrans transform = new AffineTrans();
  
  public MeshObject(Figure figure)
  {
    this.figure = figure;
  }
  
  public final void setPosition(int x, int y, int z)
  {
    // Only the translation column is written; the rest of the matrix stays as it was.
    this.transform.m03 = x;
    this.transform.m13 = y;
    this.transform.m23 = z;
  }
  
  public final AffineTrans getTransform()
  {
    return this.transform;
  }
  
  public final void render(RenderContext context, Graphics3D graphics, Effect3D effect)
  {
    if (this.figure != null)
    {
      // The layout keeps whatever transform was set last, so it is set again before each draw.
      context.layout.setAffineTrans(this.transform);
      graphics.renderFigure(this.figure, 0, 0, context.layout, effect);
    }
  }
}
