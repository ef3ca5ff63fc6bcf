/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class Texture
{
  private byte[] data;
  
  public Texture(byte[] data, boolean forModel)
  {
    this.data = data;
  }
}
