/**
 * Starts the replay from an end or results menu: replay on, and driving, finished, totalled, timed out and results off.
 */
public final class ReplayAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public ReplayAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    this.scene.updateFlags(1024L, 0xE0L | 8192L | 16L);
  }
}
