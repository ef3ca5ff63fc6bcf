/**
 * Moves on to the next results page.
 */
public final class NextPageAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public NextPageAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    ReplayScene.advanceReplayMenu(this.scene);
  }
}
