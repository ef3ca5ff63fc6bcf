import javax.microedition.lcdui.Image;

/**
 * A race panel listing its items under a title.
 */
public final class ListPanel
  extends MenuPanel
{
  public ListPanel(Image arrow, int titleId)
  {
    super(arrow, Texts.get(titleId));
  }
}
