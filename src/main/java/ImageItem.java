/*
 * A panel entry that draws its image centred at the top. Having no action, it is never selectable,
 * and its height is the image's height.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image in a panel; it cannot be chosen.
 */
public final class ImageItem
  extends MenuItem
{
  private Image image;
  
  public ImageItem(Image image)
  {
    super(null, 0);
    this.image = image;
  }
  
  final int getHeight()
  {
    return this.image.getHeight();
  }
  
  final void draw(Graphics graphics, int centre, int y)
  {
    graphics.drawImage(this.image, centre, y, Graphics.TOP | Graphics.HCENTER);
  }
}
