/**
 * Switches vibration on or off.
 */
public final class VibraToggle
  implements UiScreen
{
  public final void run()
  {
    Game.vibraToggle = !Game.vibraToggle;
  }
}
