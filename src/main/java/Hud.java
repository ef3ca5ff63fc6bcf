/*
 * Keeps the race's on-screen state in static fields and draws it over the scene. Each frame,
 * update runs the countdown, the GO timer and the message timer down by frameTime and stores the
 * elapsed time and progress. onCheckpoint, showLap and showMessage each set a message that stays
 * for 1500. draw paints the top and bottom bars, then the countdown or GO label, then any live
 * message. loadStep must be called until it returns 0, and reset clears the state between races.
 */
import javax.microedition.lcdui.Graphics;

/**
 * What the race shows over the scene: time, rank, lap and speed, the countdown, messages, and the
 * results.
 */
public final class Hud
{
  /**
   * Becomes true on the frame the countdown reaches zero. startCountdown and reset clear it.
   */
  public static boolean countdownFinished;
  private static int countdown;
  private static int goTimer;
  private static String message;
  private static int messageTimer;
  private static int elapsed;
  private static int progress;
  private static int rank = 1;
  private static int checkpoints;
  /**
   * This is 0 before the first load step and 1 between the two steps. The second step sets it back
   * to 0, so the next race loads from the start.
   */
  private static int loadState;
  
  /**
   * Two steps: the state, then the intro overlay. Returns the steps left.
   */
  public static int loadStep(int mode, int laps, int timeLimit)
  {
    if (loadState == 0)
    {
      reset();
      loadState = 1;
      return 1;
    }
    // The intro is a modal InfoPanel of kind 0 with no extra text, and it becomes the current
    // overlay.
    InfoPanel intro = new InfoPanel("", 0, true);
    intro.setConfirmKey(new SoftKey(109, null, true));
    Overlay.current = intro;
    loadState = 0;
    return 0;
  }
  
  public static void startCountdown()
  {
    countdown = 3000;
    countdownFinished = false;
  }
  
  public static void update(long frameTime, int elapsedTime, int raceProgress)
  {
    if (countdown > 0)
    {
      // The countdown is drawn as countdown / 1000 + 1. So values from 2999 down to 2000 show 3,
      // and values from 999 down to 1 show 1.
      countdown -= (int)frameTime;
      if (countdown <= 0)
      {
        countdownFinished = true;
        // Once the countdown ends, the GO label stays up while goTimer is above zero.
        goTimer = 1000;
      }
    }
    else
    {
      // goTimer keeps falling below zero; draw only checks whether it is above zero.
      goTimer -= (int)frameTime;
    }
    messageTimer -= (int)frameTime;
    elapsed = elapsedTime;
    progress = raceProgress;
  }
  
  public static void onCheckpoint()
  {
    checkpoints++;
    // The split shown is the elapsed time stored by the latest update.
    message = Texts.get(102) + " " + formatTime(elapsed);
    messageTimer = 1500;
  }
  
  /**
   * Shows the lap begun after done laps; the last one is the final lap.
   */
  public static void showLap(int done)
  {
    if (done < Track.getLaps())
    {
      // Example with 3 laps: done 1 shows text 100 with "2", done 2 shows text 101 alone, and done
      // 3 shows nothing.
      message = done + 1 == Track.getLaps() ? Texts.get(101) : Texts.get(100) + " " + (done + 1);
      messageTimer = 1500;
    }
  }
  
  public static void setRank(int value)
  {
    rank = value;
  }
  
  /**
   * Message id of the race's messages, from 170 in its strings.
   */
  public static void showMessage(int id)
  {
    message = Texts.get(170 + id);
    messageTimer = 1500;
  }
  
  public static void reset()
  {
    countdown = 0;
    countdownFinished = false;
    goTimer = 0;
    messageTimer = 0;
    elapsed = 0;
    progress = 0;
    rank = 1;
    checkpoints = 0;
  }
  
  static String formatTime(int time)
  {
    // Example: 83450 gives tenths 4, seconds 23 and minutes 1, so "1:23.4". 65000 gives "1:05.0".
    // Minutes are not wrapped at any bound.
    int tenths = time / 100 % 10;
    int seconds = time / 1000 % 60;
    return time / 60000 + (seconds < 10 ? ":0" : ":") + seconds + "." + tenths;
  }
  
  /**
   * This race's result by row: 1 time, 2 rank, 3 top speed, 4 wrecks, 5 checkpoints, 6 laps.
   */
  static int getResult(int row)
  {
    // Rows 1, 2 and 5 come from this class's own fields, and rows 3 and 4 come from the car's
    // stats. Row 6, and any other row, falls through to the lap count.
    int[] stats = Car.getStats();
    switch (row)
    {
    case 1: 
      return elapsed;
    case 2: 
      return rank;
    case 3: 
      return stats[2];
    case 4: 
      return stats[3];
    case 5: 
      return checkpoints;
    }
    // progress carries 4096 per completed lap. Example: 9000 >> 12 gives 2 laps, capped at the
    // track's lap count.
    return Math.min(progress >> 12, Track.getLaps());
  }
  
  public static void draw(int[] stats, boolean showTime)
  {
    Graphics g = Game.graphics;
    int line = TextRenderer.lineHeight();
    g.setColor(0x3B4C45);
    g.fillRect(0, 0, Game.screenWidth, line + 4);
    if (showTime) {
      TextRenderer.drawString(formatTime(elapsed), 2, 2, 1);
    }
    // The total after the slash is the opponent count plus the player.
    TextRenderer.drawString(Texts.get(104) + " " + rank + "/" + (Track.getValues("opponents").length + 1), Game.screenWidth >> 1, 2, 8);
    // The current lap is the completed laps plus one, capped so that a finished race does not show
    // a lap past the last.
    TextRenderer.drawString(Texts.get(108) + " " + Math.min((progress >> 12) + 1, Track.getLaps()) + "/" + Track.getLaps(), Game.screenWidth - 2, 2, 2);
    g.fillRect(0, Game.screenHeight - line - 4, Game.screenWidth, line + 4);
    TextRenderer.drawString(stats[0] + " " + Texts.get(105), 2, Game.screenHeight - 2, 33);
    g.setColor(0xC04040);
    // One 8-wide block is drawn for each of stats[1], starting at the right edge and moving left
    // in steps of 10.
    for (int i = 0; i < stats[1]; i++) {
      g.fillRect(Game.screenWidth - 12 - i * 10, Game.screenHeight - line, 8, line - 4);
    }
    // The countdown number takes precedence; the GO label appears only after it ends.
    if (countdown > 0) {
      drawLabelText(Game.screenWidth >> 1, Game.screenHeight >> 1, String.valueOf(countdown / 1000 + 1));
    } else if (goTimer > 0) {
      drawLabelText(Game.screenWidth >> 1, Game.screenHeight >> 1, Texts.get(106));
    }
    if ((messageTimer > 0) && (message != null)) {
      drawLabelText(Game.screenWidth >> 1, Game.screenHeight / 3, message);
    }
  }
  
  /**
   * This race's results in a box over the scene.
   */
  public static void drawResults(boolean framed, int first, int[] stats)
  {
    int line = TextRenderer.lineHeight();
    // The box sits above the soft keys, with room for four lines plus 8. Only three rows are
    // drawn.
    int top = Game.screenHeight - SoftKeys.getHeight() - 4 * line - 8;
    if (framed)
    {
      Game.graphics.setColor(0x224D73);
      Game.graphics.fillRect(10, top, Game.screenWidth - 20, 3 * line + 4);
    }
    TextRenderer.drawString(Texts.get(103) + ": " + formatTime(getResult(1)), 14, top + 2, 1);
    TextRenderer.drawString(Texts.get(104) + ": " + getResult(2), 14, top + 2 + line, 1);
    // Top speed is read from the stats passed in, not through getResult(3).
    TextRenderer.drawString(Texts.get(113) + ": " + stats[2] + " " + Texts.get(105), 14, top + 2 + 2 * line, 1);
  }
  
  public static void drawLabel(int x, int y, int textId)
  {
    drawLabelText(x, y, Texts.get(textId));
  }
  
  /**
   * Text in a box centred on x, its bottom at y.
   */
  public static void drawLabelText(int x, int y, String text)
  {
    int width = TextRenderer.stringWidth(text) + 6;
    int height = TextRenderer.lineHeight() + 2;
    Game.graphics.setColor(0x224D73);
    // Halving the width centres the box on x, and the box extends upward from y.
    Game.graphics.fillRect(x - (width >> 1), y - height, width, height);
    Game.graphics.setColor(0xFFFFFF);
    Game.graphics.drawRect(x - (width >> 1), y - height, width - 1, height - 1);
    TextRenderer.drawString(text, x, y - height + 1, 8);
  }
  
  /**
   * The scene is hidden while the intro covers it.
   */
  public static boolean isSceneVisible()
  {
    // Returns true when there is no overlay, or when the overlay is opening, closing or closed.
    // This means the scene still draws during the intro's animation.
    return (Overlay.current == null) || (!Overlay.current.isReady());
  }
}
