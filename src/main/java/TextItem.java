/*
 * Builds a menu entry that cannot be chosen: the text is wrapped once when the item is made, then
 * getHeight and draw use the same layout (optional image on top, then one line height per wrapped
 * line), so the height the panel reserves matches what is drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A panel's text, wrapped to the panel, under an optional image; it cannot be chosen.
 */
public final class TextItem
  extends MenuItem
{
  private Image image;
  private String[] lines;
  
  public TextItem(Image image, int textId)
  {
    super(null, textId);
    this.image = image;
    // The wrap width leaves a scaled 40-pixel margin, and the lines are fixed here against the
    // font selected at construction.
    this.lines = TextRenderer.wrapText(getText(), Game.screenWidth - Resources.scaleX(40));
  }
  
  final int getHeight()
  {
    return (this.image == null ? 0 : this.image.getHeight()) + this.lines.length * TextRenderer.lineHeight();
  }
  
  final void draw(Graphics graphics, int centre, int y)
  {
    if (this.image != null)
    {
      graphics.drawImage(this.image, centre, y, Graphics.TOP | Graphics.HCENTER);
      y += this.image.getHeight();
    }
    for (int i = 0; i < this.lines.length; i++) {
      TextRenderer.drawString(this.lines[i], centre, y + i * TextRenderer.lineHeight(), 8);
    }
  }
}
