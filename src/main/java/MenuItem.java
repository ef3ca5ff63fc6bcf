import javax.microedition.lcdui.Graphics;

/**
 * An entry of a race panel: its text and the action run when it is chosen. confirmPressed tells
 * whether the last menu key was a confirm.
 */
public class MenuItem
{
  public static boolean confirmPressed;
  protected UiScreen action;
  protected int textId;
  
  public MenuItem(UiScreen action, int textId)
  {
    this.action = action;
    this.textId = textId;
  }
  
  boolean isSelectable()
  {
    return this.action != null;
  }
  
  void select()
  {
    this.action.run();
  }
  
  String getText()
  {
    return Texts.get(this.textId);
  }
  
  int getHeight()
  {
    return TextRenderer.lineHeight();
  }
  
  void draw(Graphics graphics, int centre, int y)
  {
    TextRenderer.drawString(getText(), centre, y, 8);
  }
}
