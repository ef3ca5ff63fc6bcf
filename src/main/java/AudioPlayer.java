import javax.microedition.media.Manager;

/**
 * The race's sounds: the horn, while the sound toggle is on and the scenery it is attached to is
 * not paused.
 */
public final class AudioPlayer
{
  private Scenery scenery;
  private boolean started;
  private long time;
  
  public final void attach(Scenery scenery)
  {
    this.scenery = scenery;
  }
  
  public final void start()
  {
    this.started = true;
  }
  
  public final void update(long frameTime)
  {
    if (this.started) {
      this.time += frameTime;
    }
  }
  
  final boolean isAudible()
  {
    return (this.started) && (Game.soundToggle) && (!this.scenery.isPaused());
  }
  
  final void horn()
  {
    if (isAudible()) {
      try
      {
        Manager.playTone(69, 300, Music.getVolume());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
