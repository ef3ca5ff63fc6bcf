/**
 * Switches the sounds on or off.
 */
public final class SoundToggle
  implements UiScreen
{
  public final void run()
  {
    Game.soundToggle = !Game.soundToggle;
  }
}
