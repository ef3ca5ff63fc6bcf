import javax.microedition.lcdui.Font;

/**
 * Makes the controller UI's screen style.
 */
public final class StyleFactory
{
  public static ScreenStyle create()
  {
    return new ScreenStyle(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
  }
}
