/**
 * Switches the controls.
 */
public final class ControlToggle
  implements UiScreen
{
  public final void run()
  {
    // The controller UI's isEnabled reads this same flag, so it switches too.
    Game.controlToggle = !Game.controlToggle;
  }
}
