/*
 * Plays one looped MIDI track at a time on a static player and honours Game.musicToggle: play
 * closes any earlier player first and stops there when music is off. The stored volume outlives
 * players, so each new one gets it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The race's music: track n is /music/race<n>.mid, looped while the music toggle is on, at the
 * chosen volume.
 */
public final class Music
{
  private static Player player;
  private static int volume = 70;
  
  public static void play(byte track)
  {
    stop();
    if (!Game.musicToggle) {
      return;
    }
    try
    {
      player = Manager.createPlayer(Music.class.getResourceAsStream("/music/race" + track + ".mid"), "audio/midi");
      player.realize();
      // -1 loops the track without end.
      player.setLoopCount(-1);
      setVolume(volume);
      player.start();
    }
    catch (Exception e)
    {
      // A failure after createPlayer leaves player set but not started; isPlaying then reports
      // false, and the next play or stop closes it.
      e.printStackTrace();
    }
  }
  
  public static void stop()
  {
    if (player != null)
    {
      player.close();
      player = null;
    }
  }
  
  public static void setVolume(int level)
  {
    volume = level;
    // The level is stored first, so a call with no player or no VolumeControl still applies on the
    // next play.
    VolumeControl control = player == null ? null : (VolumeControl)player.getControl("VolumeControl");
    if (control != null) {
      control.setLevel(level);
    }
  }
  
  static int getVolume()
  {
    return volume;
  }
  
  static boolean isPlaying()
  {
    return (player != null) && (player.getState() == Player.STARTED);
  }
}
