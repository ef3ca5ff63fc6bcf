/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D
{
  public int x;
  public int y;
  public int z;
  
  /**
   * Scales the vector to length 4096.
   */
  public final void unit()
  {
    long length = (long)Math.sqrt((double)x * x + (double)y * y + (double)z * z);
    if (length != 0L)
    {
      this.x = (int)(this.x * 4096L / length);
      this.y = (int)(this.y * 4096L / length);
      this.z = (int)(this.z * 4096L / length);
    }
  }
}
