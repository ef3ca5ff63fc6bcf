/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class ActionTable
{
  private byte[] data;
  
  /**
   * The data holds, for each action, its frame count in 1/65536 units as a big-endian int.
   */
  public ActionTable(byte[] data)
  {
    if ((data == null) || (data.length < 4)) {
      throw new IllegalArgumentException();
    }
    this.data = data;
  }
  
  public final int getNumFrames(int action)
  {
    int at = action << 2;
    return (this.data[at] & 0xFF) << 24 | (this.data[at + 1] & 0xFF) << 16 | (this.data[at + 2] & 0xFF) << 8 | this.data[at + 3] & 0xFF;
  }
}
