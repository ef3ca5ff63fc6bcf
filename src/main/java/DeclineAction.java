/**
 * Declines the quit question: back to the totalled or time-over page of the end menu.
 */
public final class DeclineAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public DeclineAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    ReplayScene.getEndMenu(this.scene).showPage((this.scene.getFlags() & 128L) != 0L ? 3 : 0);
  }
}
