/**
 * A soft key of a race panel: its label, its action (none: the panel's selected item acts), and
 * its side.
 */
public class SoftKey
{
  protected int textId;
  UiScreen action;
  private boolean left;
  
  public SoftKey(int textId, UiScreen action, boolean left)
  {
    this.textId = textId;
    this.action = action;
    this.left = left;
  }
  
  protected int getTextId(MenuPanel panel)
  {
    return this.textId;
  }
  
  final void draw(MenuPanel panel)
  {
    int height = SoftKeys.getHeight();
    Game.graphics.setColor(SoftKeys.pressedKey == (this.left ? 1 : 2) ? 0x4F86B5 : 0x3B4C45);
    Game.graphics.fillRect(this.left ? 0 : Game.screenWidth >> 1, Game.screenHeight - height, Game.screenWidth >> 1, height);
    String text = Texts.get(getTextId(panel));
    TextRenderer.drawString(text, this.left ? 2 : Game.screenWidth - 2, Game.screenHeight - 2, this.left ? 33 : 34);
  }
}
