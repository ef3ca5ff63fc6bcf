/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans
{
  public int m00 = 4096;
  public int m01;
  public int m02;
  public int m03;
  public int m10;
  public int m11 = 4096;
  public int m12;
  public int m13;
  public int m20;
  public int m21;
  public int m22 = 4096;
  public int m23;
  
  /**
   * Twelve values, row by row: m00 m01 m02 m03 m10 ... m23.
   */
  public final void set(int[] values)
  {
    this.m00 = values[0];this.m01 = values[1];this.m02 = values[2];this.m03 = values[3];
    this.m10 = values[4];this.m11 = values[5];this.m12 = values[6];this.m13 = values[7];
    this.m20 = values[8];this.m21 = values[9];this.m22 = values[10];this.m23 = values[11];
  }
}
