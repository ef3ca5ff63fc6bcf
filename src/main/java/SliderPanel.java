import javax.microedition.lcdui.Image;

/**
 * A race panel holding an entry control; modal when flagged.
 */
public final class SliderPanel
  extends MenuPanel
{
  public SliderPanel(Image arrow, int titleId, boolean modal)
  {
    super(arrow, Texts.get(titleId));
    this.modal = modal;
  }
}
