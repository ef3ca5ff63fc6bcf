import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The race's canvas and loop, and the race state its scene reads. Keys reach the scene as bits:
 * digits 0..9 are bits 0..9, then '*', '#', fire, left, right, up, down, the left and right soft
 * keys, and clear at 0x200000.
 */
public class Game
  extends GameCanvas
  implements Runnable
{
  private static int nextId;
  public static MIDlet midlet;
  public static Graphics graphics;
  public static int screenWidth;
  public static int screenHeight;
  public static int gameMode;
  public static ScoreRecord[] records = { new ScoreRecord(null) };
  public static int selectedSlot;
  public static byte musicTrack;
  public static TextureHandle trailTexture;
  public static boolean effectsEnabled = true;
  public static byte cameraMode;
  // A game controller (true) or the keypad; the controller UI's enabled switch too.
  public static boolean controlToggle;
  public static boolean lightsToggle;
  public static boolean musicToggle = true;
  public static boolean soundToggle = true;
  public static boolean vibraToggle = true;
  public static int hornKey = 0x20;
  public static int altHornKey = 0x400;
  public static FigureRenderPass world = new FigureRenderPass();
  public static int[] results = new int[3];
  public static String playerName = "";
  private static int raceState;
  private int id;
  private boolean running;
  private int track;
  ReplayScene scene;
  private Thread loop;
  
  Game(MIDlet owner)
  {
    super(false);
    setFullScreenMode(true);
    midlet = owner;
    graphics = getGraphics();
    screenWidth = getWidth();
    screenHeight = getHeight();
    this.id = nextId++;
    String mode = owner.getAppProperty("gameMode");
    gameMode = (mode == null ? 0 : Integer.parseInt(mode.trim()));
  }
  
  public final int getId()
  {
    return this.id;
  }
  
  /**
   * Loads the race for the track on a thread; the loop starts once it is loaded.
   */
  final void start(int track)
  {
    this.track = track;
    this.scene = new ReplayScene();
    this.running = true;
    TextRenderer.setGraphics(graphics);
    new ResourceLoader(this);
  }
  
  final void drawLoading(int step)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(0x224D73);
    graphics.fillRect(20, screenHeight >> 1, (screenWidth - 40) * (100 - Math.max(step, 0)) / 100, 8);
    graphics.setColor(0xFFFFFF);
    graphics.drawRect(20, screenHeight >> 1, screenWidth - 40, 8);
  }
  
  /**
   * Starts the loop on a loaded race; a race stopped while it loaded is released.
   */
  final synchronized void loaded(int step)
  {
    if ((step == 0) && (this.running))
    {
      this.loop = new Thread(this);
      this.loop.start();
    }
    else if (step == 0)
    {
      this.scene.release();
    }
  }
  
  final boolean isRunning()
  {
    return this.running;
  }
  
  final synchronized void stop()
  {
    if (this.running)
    {
      this.running = false;
      this.loop = null;
      if (this.scene.isActive()) {
        this.scene.release();
      }
    }
  }
  
  public void run()
  {
    long last = System.currentTimeMillis();
    while ((this.running) && (this.loop == Thread.currentThread()))
    {
      long now = System.currentTimeMillis();
      frame(now - last);
      last = now;
      flushGraphics();
      try
      {
        Thread.sleep(Math.max(5L, 33L - (System.currentTimeMillis() - now)));
      }
      catch (InterruptedException e) {}
    }
  }
  
  /**
   * One frame of the scene: its clock moves on by frameTime, then it updates, paints and renders.
   */
  final synchronized void frame(long frameTime)
  {
    if (!this.running) {
      return;
    }
    this.scene.frameTime = frameTime;
    this.scene.currentTime += frameTime;
    this.scene.updateFrame();
    if (this.scene.isActive())
    {
      this.scene.paint();
      this.scene.render();
    }
  }
  
  static int keyBit(int keyCode)
  {
    if ((keyCode >= KEY_NUM0) && (keyCode <= KEY_NUM9)) {
      return 1 << keyCode - KEY_NUM0;
    }
    switch (keyCode)
    {
    case KEY_STAR: 
      return 0x400;
    case KEY_POUND: 
      return 0x800;
    case -5: 
      return 0x1000;
    case -3: 
      return 0x2000;
    case -4: 
      return 0x4000;
    case -1: 
      return 0x8000;
    case -2: 
      return 0x10000;
    case -6: 
      return 0x20000;
    case -7: 
      return 0x40000;
    case -8: 
      return 0x200000;
    }
    return 0;
  }
  
  protected final synchronized void keyPressed(int keyCode)
  {
    int bit = keyBit(keyCode);
    if ((this.running) && (bit != 0))
    {
      this.scene.keyState |= bit;
      this.scene.keyPressed(bit);
    }
  }
  
  protected final synchronized void keyReleased(int keyCode)
  {
    int bit = keyBit(keyCode);
    if ((this.running) && (bit != 0))
    {
      this.scene.keyState &= ~bit;
      this.scene.keyReleased(bit);
    }
  }
  
  protected final void hideNotify()
  {
    if ((this.running) && (this.scene.isActive())) {
      this.scene.pauseIfPlaying();
    }
  }
  
  /**
   * Value index of the track's data; 0 is its lap count.
   */
  public static int getTrackData(int index)
  {
    return Track.getLaps();
  }
  
  /**
   * Option 0 is the lights (a night race).
   */
  public static boolean isOptionEnabled(int option)
  {
    return lightsToggle;
  }
  
  public static int getLevel()
  {
    return 0;
  }
  
  public static int getVariant()
  {
    return 0;
  }
  
  public static FigureAnimation getCarModel()
  {
    return new FigureAnimation("/models/car", 1);
  }
  
  /**
   * Fills x, y, z and heading of the start and returns the array.
   */
  public static float[] getStartPosition(float[] out)
  {
    return Track.getStart(out);
  }
  
  public static void vibrate(int duration)
  {
    if (vibraToggle) {
      Display.getDisplay(midlet).vibrate(duration);
    }
  }
  
  /**
   * 1 while the race runs, 0 when it is paused or over.
   */
  public static void setRaceState(int state)
  {
    raceState = state;
  }
  
  /**
   * Keeps the result of the last race of a mode: its time, or 0 when it was not finished.
   */
  public static void recordResult(int mode, int result)
  {
    results[mode] = result;
  }
}
