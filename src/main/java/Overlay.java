import javax.microedition.lcdui.Image;

/**
 * A panel that comes in over the race and goes out again, such as the intro. current is the one
 * the race shows.
 */
public class Overlay
  extends MenuPanel
{
  public static Overlay current;
  
  protected Overlay(Image arrow, String title)
  {
    super(arrow, title);
  }
  
  public final void restart()
  {
    open();
  }
  
  /**
   * Moves the entry on, starting it when the overlay is out; true once it is in.
   */
  public final boolean updateIn(long frameTime)
  {
    if (isClosed()) {
      open();
    }
    advance(frameTime);
    return isReady();
  }
  
  /**
   * Moves the exit on; true once it is out.
   */
  public final boolean updateOut(long frameTime)
  {
    if (!isClosed() && (isReady() || isOpening())) {
      confirm();
    }
    advance(frameTime);
    return isFinished();
  }
  
  /**
   * Draws the overlay; its entry moves on while it is drawn.
   */
  public final void draw(int frameTime)
  {
    if (isOpening()) {
      advance(frameTime);
    }
    paint();
  }
}
