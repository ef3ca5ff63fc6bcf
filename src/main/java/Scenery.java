/**
 * What lies around the course: the ground's height and the backdrop drawn behind the scene. Paused
 * scenery stands still.
 */
public final class Scenery
{
  private boolean paused;
  private boolean night;
  
  Scenery(boolean night)
  {
    this.night = night;
  }
  
  public final void setPaused(boolean paused)
  {
    this.paused = paused;
  }
  
  final boolean isPaused()
  {
    return this.paused;
  }
  
  /**
   * The course lies on flat ground.
   */
  public final int getHeightAt(int x, int z)
  {
    return 0;
  }
  
  /**
   * Draws the backdrop's ground below the horizon and hands it to the world.
   */
  public final void render(Backdrop backdrop, FigureRenderPass world)
  {
    world.setBackdrop(backdrop);
    Game.graphics.setColor(this.night ? backdrop.ground >> 2 & 0x3F3F3F : backdrop.ground);
    Game.graphics.fillRect(0, Game.screenHeight * 2 / 5, Game.screenWidth, Game.screenHeight - Game.screenHeight * 2 / 5);
  }
}
