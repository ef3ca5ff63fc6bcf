/**
 * A pass of the 3D renderer: items apply themselves to it and are queued to be drawn.
 */
public class RenderPass
  extends RenderState
{
}
