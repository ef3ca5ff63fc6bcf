import javax.microedition.lcdui.Image;

/**
 * A race panel with a text and the one action it offers.
 */
public final class PromptPanel
  extends MenuPanel
{
  public PromptPanel(Image arrow, String text, UiScreen action)
  {
    super(arrow, text);
    addItem(new MenuItem(action, 44));
  }
}
