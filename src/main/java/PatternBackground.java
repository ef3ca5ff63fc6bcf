/*
 * Tiles the whole screen with one image, in columns from the top-left corner; the last row and
 * column may reach past the screen edge.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen tiled with a pattern.
 */
public final class PatternBackground
{
  private Image image;
  
  public PatternBackground(Image image)
  {
    this.image = image;
  }
  
  public final void draw()
  {
    for (int x = 0; x < Game.screenWidth; x += this.image.getWidth()) {
      for (int y = 0; y < Game.screenHeight; y += this.image.getHeight()) {
        Game.graphics.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
}
