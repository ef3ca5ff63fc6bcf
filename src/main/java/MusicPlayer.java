/*
 * Loops the menu MIDI on one player created by the first play. pause stops it but keeps it, so
 * resume carries on from where it stopped; stop closes it, so the next play builds a new one.
 * Errors are printed and leave the music silent.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The jukebox's menu music, looped on an MMAPI player. Without a sound device it stays silent.
 */
public final class MusicPlayer
{
  private Player player;
  
  public final void play()
  {
    try
    {
      if (this.player == null)
      {
        this.player = Manager.createPlayer(getClass().getResourceAsStream("/content_240x320/menu.mid"), "audio/midi");
        this.player.realize();
        this.player.setLoopCount(-1);
      }
      if (this.player.getState() != Player.STARTED) {
        this.player.start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void pause()
  {
    try
    {
      if (this.player != null) {
        this.player.stop();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void resume()
  {
    // After stop, or before the first play, player is null and resume does nothing.
    if (this.player != null) {
      play();
    }
  }
  
  public final void stop()
  {
    if (this.player != null)
    {
      this.player.close();
      this.player = null;
    }
  }
  
  final boolean isPlaying()
  {
    return (this.player != null) && (this.player.getState() == Player.STARTED);
  }
}
