import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The race's canvas and loop.
 */
public class Game
  extends GameCanvas
{
  private static int nextId;
  public static MIDlet midlet;
  public static Graphics graphics;
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  private int id;
  private boolean running;
  private int track;
  
  Game(MIDlet owner)
  {
    super(false);
    setFullScreenMode(true);
    midlet = owner;
    this.id = nextId++;
  }
  
  public final int getId()
  {
    return this.id;
  }
  
  final void start(int track)
  {
    this.track = track;
    this.running = true;
  }
  
  final boolean isRunning()
  {
    return this.running;
  }
  
  final void stop()
  {
    this.running = false;
  }
}
