import javax.microedition.lcdui.Image;

/**
 * A race panel asking a question, its answers as items.
 */
public final class DialogPanel
  extends MenuPanel
{
  public DialogPanel(Image arrow, int titleId)
  {
    super(arrow, Texts.get(titleId));
  }
}
