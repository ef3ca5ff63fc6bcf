/**
 * Restarts the race: the pattern shows while the intro comes in (flag 32768), then the race resets.
 */
public final class RestartAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public RestartAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    ReplayScene.setPatternVisible(this.scene, true);
    this.scene.updateFlags(32768L, 2L);
  }
}
