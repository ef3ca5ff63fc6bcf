import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The program: shows the JukeBoxCanvas and renders it about 30 times a second on one thread;
 * every track starts the race on the one Game.
 */
public class JukeBoxMIDlet
  extends MIDlet
  implements Runnable
{
  private JukeBoxCanvas canvas;
  private Thread thread;
  private Game game;
  private int track;
  ControllerUi controllerUi;
  
  protected void startApp()
  {
    if (this.game == null)
    {
      this.game = new Game(this);
      this.controllerUi = new ControllerUi(this, this.game);
      this.canvas = new JukeBoxCanvas(this);
    }
    if (this.canvas != null) {
      show(this.canvas);
    } else {
      show(this.game);
    }
    createThread();
  }
  
  protected void pauseApp() {}
  
  protected void destroyApp(boolean unconditional)
  {
    this.canvas = null;
    this.game.stop();
  }
  
  final void show(Displayable screen)
  {
    Display.getDisplay(this).setCurrent(screen);
  }
  
  /**
   * Starts the render loop unless one is running.
   */
  final synchronized void createThread()
  {
    if ((this.thread == null) && (this.canvas != null))
    {
      this.thread = new Thread(this);
      this.thread.start();
    }
  }
  
  public void run()
  {
    JukeBoxCanvas current;
    while (((current = this.canvas) != null) && (this.thread == Thread.currentThread()))
    {
      current.render();
      try
      {
        Thread.sleep(33L);
      }
      catch (InterruptedException e) {}
    }
    synchronized (this)
    {
      if (this.thread == Thread.currentThread()) {
        this.thread = null;
      }
    }
  }
  
  final void startGame(int track)
  {
    this.track = track;
    this.canvas.releaseResources();
    this.canvas = null;
    this.game.start(track);
    show(this.game);
  }
  
  /**
   * Ends a running race and returns to the jukebox on that track's story parts; with no race
   * running it ends the program.
   */
  final void quit()
  {
    if (this.game.isRunning())
    {
      this.game.stop();
      this.canvas = new JukeBoxCanvas(this);
      this.canvas.enterTrack(this.track, 0);
      show(this.canvas);
      createThread();
      return;
    }
    destroyApp(true);
    notifyDestroyed();
  }
  
  final Game getGame()
  {
    return this.game;
  }
  
  final JukeBoxCanvas getCanvas()
  {
    return this.canvas;
  }
}
