/**
 * Ends the pause.
 */
public final class ContinueAction
  implements UiScreen
{
  /**
   * The scene this action acts on; set once by the constructor and used by every run.
   */
  private ReplayScene scene;
  
  public ContinueAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    this.scene.updateFlags(0L, 2L);
  }
}
