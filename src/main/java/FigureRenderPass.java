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
  private Camera camera = new Camera();
  private Backdrop backdrop;
  
  public final FigureLayout getLayout()
  {
    return this.layout;
  }
  
  /**
   * Brings the node to the time of the last flush and queues it through its own culling.
   */
  public final void renderNode(AnimationBase node)
  {
    this.viewTransform = this.camera.getMatrix();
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
  
  /**
   * Queues a model that is always drawn, as the track is.
   */
  public final void renderModel(AnimationBase model)
  {
    this.viewTransform = this.camera.getMatrix();
    model.update(this.time);
    model.refresh(this, this.queue);
  }
  
  public final Camera getActiveCamera()
  {
    return this.camera;
  }
  
  /**
   * The camera the pass views from; its view becomes the pass's view.
   */
  final void setActiveCamera(Camera camera)
  {
    this.camera = camera;
  }
  
  public final void setBackdrop(Backdrop backdrop)
  {
    this.backdrop = backdrop;
  }
  
  /**
   * Projects a point of the view onto the screen, in place; true when it lands on the screen in
   * front of the camera.
   */
  public final boolean project(Vector3 point)
  {
    if (point.z <= 0.0F) {
      return false;
    }
    point.x = (Game.screenWidth >> 1) + point.x * (Game.screenWidth >> 1) / point.z;
    point.y = (Game.screenHeight >> 1) + point.y * (Game.screenWidth >> 1) / point.z;
    return (point.x >= 0.0F) && (point.x < Game.screenWidth) && (point.y >= 0.0F) && (point.y < Game.screenHeight);
  }
}
