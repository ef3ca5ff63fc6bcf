/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout
{
  private AffineTrans trans;
  
  public final void setAffineTrans(AffineTrans trans)
  {
    this.trans = trans;
  }
}
