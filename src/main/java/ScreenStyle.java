import javax.microedition.lcdui.Font;

/**
 * The look the controller UI's screens share.
 */
public final class ScreenStyle
{
  public final Font font;
  
  ScreenStyle(Font font)
  {
    this.font = font;
  }
}
