/**
 * Leaves the race for the jukebox.
 */
public final class QuitAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public QuitAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    ReplayScene.requestQuit(this.scene, true);
  }
}
