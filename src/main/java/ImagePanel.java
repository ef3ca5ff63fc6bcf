import javax.microedition.lcdui.Image;

/**
 * A race panel showing an image with its text and items.
 */
public final class ImagePanel
  extends MenuPanel
{
  public ImagePanel(Image arrow, int titleId)
  {
    super(arrow, Texts.get(titleId));
  }
}
