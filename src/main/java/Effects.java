import javax.microedition.lcdui.Graphics;

/**
 * Speed effects drawn over the scene: streaks that grow with the speed level, none in the cockpit.
 */
public final class Effects
{
  private static boolean cockpit;
  private int level;
  private long time;
  
  public static void setCockpitView(boolean on)
  {
    cockpit = on;
  }
  
  public final void setSpeed(int level)
  {
    this.level = level;
  }
  
  public final void update(long frameTime)
  {
    this.time += frameTime;
  }
  
  public final void draw(Graphics graphics)
  {
    if (cockpit) {
      return;
    }
    graphics.setColor(0xFFFFFF);
    int length = this.level / 100;
    for (int i = 0; i < 4; i++)
    {
      int y = (int)((this.time / 10L + i * 80) % Game.screenHeight);
      graphics.drawLine(0, y, length, y);
      graphics.drawLine(Game.screenWidth - length, y, Game.screenWidth, y);
    }
  }
  
  public final void dispose() {}
}
