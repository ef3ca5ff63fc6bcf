/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class Figure
{
  private byte[] data;
  private int action;
  private int frame;
  private Texture texture;
  
  public Figure(byte[] data)
  {
    if ((data == null) || (data.length == 0)) {
      throw new IllegalArgumentException();
    }
    this.data = data;
  }
  
  public final void setPosture(ActionTable table, int action, int frame)
  {
    this.action = action;
    this.frame = frame;
  }
  
  public final int getFrame()
  {
    return this.frame;
  }
  
  public final void setTexture(Texture texture)
  {
    this.texture = texture;
  }
  
  public final void dispose()
  {
    this.data = null;
  }
}
