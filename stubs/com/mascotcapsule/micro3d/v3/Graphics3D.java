/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
  private Graphics target;
  private int rendered;
  
  public final void bind(Graphics graphics)
  {
    this.target = graphics;
  }
  
  public final void release(Graphics graphics)
  {
    this.target = null;
  }
  
  public final void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect)
  {
    this.rendered++;
  }
  
  /**
   * How many figures were rendered since the stand-in was made.
   */
  public final int getRenderedCount()
  {
    return this.rendered;
  }
}
