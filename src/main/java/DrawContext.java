/**
 * The queue of 2D scene nodes, drawn by priority onto one surface.
 */
public final class DrawContext
  extends RenderQueue
{
  private Graphics2 graphics;
  
  public DrawContext(Graphics2 graphics)
  {
    this.graphics = graphics;
  }
  
  protected final void draw(Object item)
  {
    ((AnimationNode)item).render(this.graphics);
  }
}
