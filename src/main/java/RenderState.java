/**
 * A render pass's view: the view transform and the test of a bounding sphere against the view
 * pyramid, which looks along +z with a 90 degree field.
 */
public class RenderState
{
  public Transform viewTransform = new Transform();
  private int[] centre = new int[3];
  
  /**
   * 2 inside, 1 partly inside or unknown (no bounds), 0 outside.
   */
  public final byte cullTest(int[] bounds)
  {
    if (bounds == null) {
      return 1;
    }
    this.centre[0] = bounds[0];
    this.centre[1] = bounds[1];
    this.centre[2] = bounds[2];
    this.viewTransform.transform(this.centre);
    int radius = bounds[3];
    int depth = this.centre[2];
    int side = Math.max(Math.abs(this.centre[0]), Math.abs(this.centre[1]));
    if ((depth + radius <= 0) || (side - radius > depth)) {
      return 0;
    }
    if ((depth - radius > 0) && (side + radius <= depth)) {
      return 2;
    }
    return 1;
  }
}
