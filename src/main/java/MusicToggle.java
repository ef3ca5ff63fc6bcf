/**
 * Switches the music on or off.
 */
public final class MusicToggle
  implements UiScreen
{
  public final void run()
  {
    Game.musicToggle = !Game.musicToggle;
    if (Game.musicToggle) {
      Music.play(Game.musicTrack);
    } else {
      Music.stop();
    }
  }
}
