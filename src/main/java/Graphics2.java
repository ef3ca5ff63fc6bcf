/*
 * Wraps an LCDUI Graphics and passes colour, rectangle and text calls straight to it. drawString
 * always anchors the text at its top-left corner, so x and y name that corner.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The 2D surface scene nodes draw on.
 */
public final class Graphics2
{
  private Graphics graphics;
  
  public Graphics2(Graphics graphics)
  {
    this.graphics = graphics;
  }
  
  public final void setColor(int color)
  {
    this.graphics.setColor(color);
  }
  
  public final void fillRect(int x, int y, int width, int height)
  {
    this.graphics.fillRect(x, y, width, height);
  }
  
  public final void drawRect(int x, int y, int width, int height)
  {
    this.graphics.drawRect(x, y, width, height);
  }
  
  public final void drawString(String text, int x, int y)
  {
    this.graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
