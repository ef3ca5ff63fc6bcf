import com.mascotcapsule.micro3d.v3.FigureLayout;

/**
 * The micro3d render pass: figures applied to it share its layout and are drawn, by priority, when
 * it is flushed.
 */
public class FigureRenderPass
  extends RenderPass
{
  private FigureLayout layout = new FigureLayout();
  protected RenderQueue queue = new RenderQueue();
  private long time;
  
  public final FigureLayout getLayout()
  {
    return this.layout;
  }
  
  /**
   * Brings the node to the time of the last flush and queues it through its own culling.
   */
  public final void renderNode(AnimationBase node)
  {
    node.update(this.time);
    node.apply(this, this.queue);
  }
  
  /**
   * Draws what is queued, by priority, and keeps the time for the next nodes.
   */
  public final void flush(long time)
  {
    this.time = time;
    this.queue.flush();
  }
}
