/**
 * The trial's unlock offer.
 */
public final class UnlockAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public UnlockAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    // The full version is not sold in this program, so the trial stays locked.
  }
}
