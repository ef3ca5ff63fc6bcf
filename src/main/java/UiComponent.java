/**
 * A part of a race panel, placed by the panel, with the action it belongs to.
 */
public class UiComponent
{
  public int x;
  public int y;
  public int width;
  public int height;
  protected UiScreen screen;
  
  public UiComponent(UiScreen screen)
  {
    this.screen = screen;
  }
}
