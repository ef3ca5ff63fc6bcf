/**
 * The race camera. Its transform holds the camera's axes and place with y and z flipped (the
 * renderer's view convention), and a turn (setRotation) applied on top.
 */
public final class Camera
{
  private Transform transform = new Transform();
  private Transform rotation = new Transform();
  private boolean autoUpdate = true;
  
  public final Transform getTransform()
  {
    return this.transform;
  }
  
  public final void setRotation(int x, int y, int z)
  {
    this.rotation = AnimationBase.turn(x, y, z);
  }
  
  public final void setAutoUpdate(boolean autoUpdate)
  {
    this.autoUpdate = autoUpdate;
  }
  
  /**
   * Follows a camera matrix (axes column by column, then the place) while it updates itself.
   */
  final void follow(float[] matrix)
  {
    if (this.autoUpdate) {
      this.transform.set((int)(matrix[0] * 4096.0F), (int)(matrix[3] * 4096.0F), (int)(matrix[6] * 4096.0F), (int)matrix[9], -(int)(matrix[1] * 4096.0F), -(int)(matrix[4] * 4096.0F), -(int)(matrix[7] * 4096.0F), -(int)matrix[10], -(int)(matrix[2] * 4096.0F), -(int)(matrix[5] * 4096.0F), -(int)(matrix[8] * 4096.0F), -(int)matrix[11]);
    }
  }
  
  public final Vector3 getPosition(Vector3 out)
  {
    out.x = getX();
    out.y = -this.transform.m[7];
    out.z = getZ();
    return out;
  }
  
  public final int getX()
  {
    return this.transform.m[3];
  }
  
  public final int getZ()
  {
    return -this.transform.m[11];
  }
  
  /**
   * The camera's axes, turned, without its place.
   */
  public final Transform getOrientation()
  {
    Transform orientation = this.transform.copyInto(null);
    orientation.multiply(this.rotation);
    orientation.m[3] = 0;
    orientation.m[7] = 0;
    orientation.m[11] = 0;
    return orientation;
  }
  
  /**
   * The view: world points into the camera's frame, x right, y down, z ahead.
   */
  public final Transform getMatrix()
  {
    Transform axes = getOrientation();
    int[] m = axes.m;
    Transform view = new Transform();
    int[] v = view.m;
    int[] place = { getX(), -this.transform.m[7], getZ() };
    int[] flip = { 1, -1, -1 };
    for (int row = 0; row < 3; row++)
    {
      for (int col = 0; col < 3; col++) {
        v[row * 4 + col] = flip[row] * m[col * 4 + row] * flip[col];
      }
      v[row * 4 + 3] = -(int)(((long)v[row * 4] * place[0] + (long)v[row * 4 + 1] * place[1] + (long)v[row * 4 + 2] * place[2]) >> 12);
    }
    return view;
  }
}
