import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * The last length segments a body left behind, in a ring: each segment is two points (x, y, z).
 */
public final class Trail
{
  private int[][] segments;
  private int next;
  private int count;
  
  public Trail(int length)
  {
    this.segments = new int[length][6];
  }
  
  public final void addPoint(int x1, int y1, int z1, int x2, int y2, int z2)
  {
    int[] segment = this.segments[this.next];
    segment[0] = x1;segment[1] = y1;segment[2] = z1;segment[3] = x2;segment[4] = y2;segment[5] = z2;
    this.next = (this.next + 1) % this.segments.length;
    this.count = Math.min(this.count + 1, this.segments.length);
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  /**
   * The i-th kept segment, 0 being the oldest.
   */
  public final int[] getSegment(int i)
  {
    return this.segments[(this.next - this.count + i + this.segments.length) % this.segments.length];
  }
  
  /**
   * Hands the kept segments, oldest first, to the renderer as white lines.
   */
  public final void render(RenderContext context, Graphics3D graphics, Effect3D effect)
  {
    int[] points = new int[this.count * 6];
    for (int i = 0; i < this.count; i++) {
      System.arraycopy(getSegment(i), 0, points, i * 6, 6);
    }
    graphics.renderPrimitives(null, 0, 0, context.layout, effect, Graphics3D.PRIMITVE_LINES | Graphics3D.PDATA_COLOR_PER_COMMAND, this.count, points, null, null, new int[] { 0xFFFFFF });
  }
}
