/**
 * The soft key bar of the race's panels: its height, the title bar's height, and the key shown
 * pressed (1 left, 2 right, 0 none).
 */
public final class SoftKeys
{
  public static int pressedKey;
  
  public static int getHeight()
  {
    return TextRenderer.lineHeight() + 4;
  }
  
  public static int getTitleHeight()
  {
    return TextRenderer.lineHeight() + 8;
  }
}
