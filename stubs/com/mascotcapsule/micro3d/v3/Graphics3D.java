/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
  public static final int PRIMITVE_LINES = 0x02000000;
  public static final int PRIMITVE_QUADS = 0x04000000;
  public static final int PDATA_COLOR_PER_COMMAND = 0x1000;
  public static final int PDATA_TEXURE_COORD = 0x3000;
  private Graphics target;
  private int rendered;
  private Texture texture;
  private int command;
  private int primitives;
  private int[] vertices;
  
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
   * Keeps the last primitives it is given.
   */
  public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command, int count, int[] vertices, int[] normals, int[] textureCoords, int[] colors)
  {
    this.texture = texture;
    this.command = command;
    this.primitives = count;
    this.vertices = vertices;
  }
  
  /**
   * How many figures were rendered since the stand-in was made.
   */
  public final int getRenderedCount()
  {
    return this.rendered;
  }
}
