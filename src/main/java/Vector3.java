/**
 * A point or direction of the race's world.
 */
public final class Vector3
{
  public float x;
  public float y;
  public float z;
  
  public Vector3() {}
  
  public Vector3(int x, int y, int z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public final void set(Vector3 source)
  {
    this.x = source.x;
    this.y = source.y;
    this.z = source.z;
  }
  
  /**
   * Applies a 4096 fixed-point transform to the point, in place.
   */
  public final void transform(Transform matrix)
  {
    int[] m = matrix.m;
    float tx = (m[0] * this.x + m[1] * this.y + m[2] * this.z) / 4096.0F + m[3];
    float ty = (m[4] * this.x + m[5] * this.y + m[6] * this.z) / 4096.0F + m[7];
    float tz = (m[8] * this.x + m[9] * this.y + m[10] * this.z) / 4096.0F + m[11];
    this.x = tx;
    this.y = ty;
    this.z = tz;
  }
}
