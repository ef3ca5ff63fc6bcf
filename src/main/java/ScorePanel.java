import javax.microedition.lcdui.Image;

/**
 * A race panel holding a table of score rows.
 */
public final class ScorePanel
  extends MenuPanel
{
  public ScorePanel(Image arrow, String title)
  {
    super(arrow, title);
  }
}
