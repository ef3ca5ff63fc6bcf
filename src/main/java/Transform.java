/**
 * An affine transform in 4096 fixed point: three rows of rotation and scale, each ending with its
 * translation (m[3], m[7], m[11]).
 */
public final class Transform
{
  public final int[] m = { 4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0 };
  
  public final void set(int m00, int m01, int m02, int m03, int m10, int m11, int m12, int m13, int m20, int m21, int m22, int m23)
  {
    this.m[0] = m00;this.m[1] = m01;this.m[2] = m02;this.m[3] = m03;
    this.m[4] = m10;this.m[5] = m11;this.m[6] = m12;this.m[7] = m13;
    this.m[8] = m20;this.m[9] = m21;this.m[10] = m22;this.m[11] = m23;
  }
  
  public final void set(Transform source)
  {
    System.arraycopy(source.m, 0, this.m, 0, 12);
  }
  
  /**
   * Copies this transform into target, or into a new one when target is null, and returns it.
   */
  public final Transform copyInto(Transform target)
  {
    if (target == null) {
      target = new Transform();
    }
    target.set(this);
    return target;
  }
  
  public final void getMatrix(int[] out)
  {
    System.arraycopy(this.m, 0, out, 0, 12);
  }
  
  /**
   * This becomes this times other: other is applied first.
   */
  public final void multiply(Transform other)
  {
    int[] a = this.m;
    int[] b = other.m;
    int[] r = new int[12];
    for (int row = 0; row < 3; row++)
    {
      for (int col = 0; col < 3; col++) {
        r[row * 4 + col] = (int)(((long)a[row * 4] * b[col] + (long)a[row * 4 + 1] * b[4 + col] + (long)a[row * 4 + 2] * b[8 + col]) >> 12);
      }
      r[row * 4 + 3] = (int)(((long)a[row * 4] * b[3] + (long)a[row * 4 + 1] * b[7] + (long)a[row * 4 + 2] * b[11]) >> 12) + a[row * 4 + 3];
    }
    System.arraycopy(r, 0, a, 0, 12);
  }
  
  /**
   * Applies the transform to a point, in place.
   */
  public final void transform(int[] point)
  {
    int x = point[0];
    int y = point[1];
    int z = point[2];
    for (int row = 0; row < 3; row++) {
      point[row] = (int)(((long)this.m[row * 4] * x + (long)this.m[row * 4 + 1] * y + (long)this.m[row * 4 + 2] * z) >> 12) + this.m[row * 4 + 3];
    }
  }
}
