/*
 * Runs a loop on its own thread: while running, it logs the time and flushes the canvas if one is
 * set, about every 200 ms. start sets the flag and then starts a new thread. stop ends the loop
 * after its current sleep.
 */
import javax.microedition.lcdui.game.GameCanvas;

public class LoadingThread
  implements Runnable
{
  private GameCanvas canvas = null;
  private Thread thread;
  private volatile boolean running;
  
  public final void setCanvas(GameCanvas canvas)
  {
    this.canvas = canvas;
  }
  
  public LoadingThread()
  {
    this.running = false;
  }
  
  public void run()
  {
    while (this.running)
    {
      log();
      if (this.canvas != null) {
        this.canvas.flushGraphics();
      }
      try
      {
        Thread.sleep(200L);
      }
      catch (Exception e)
      {
        this.running = false;
      }
    }
  }
  
  public void log()
  {
    System.out.println("loading thread ..." + System.currentTimeMillis());
  }
  
  public final void stop()
  {
    this.running = false;
  }
  
  public final void start()
  {
    this.running = true;
    this.thread = new Thread(this);
    this.thread.start();
  }
}
