/**
 * Switches the lights, option 0 (a night race), from the next race on.
 */
public final class LightsToggle
  implements UiScreen
{
  public final void run()
  {
    Game.lightsToggle = !Game.lightsToggle;
  }
}
