/**
 * A vector of floats.
 */
public final class Vec3
{
  public float x;
  public float y;
  public float z;
  
  /**
   * Both methods work in place and return this, so calls chain.
   */
  public final Vec3 normalize()
  {
    float length = (float)Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    // A zero vector is left at zero rather than divided by zero.
    if (length > 0.0F)
    {
      this.x /= length;
      this.y /= length;
      this.z /= length;
    }
    return this;
  }
  
  public final Vec3 scale(float factor)
  {
    this.x *= factor;
    this.y *= factor;
    this.z *= factor;
    return this;
  }
}
