/**
 * Sets the sound volume, 0 to 100.
 */
public final class VolumeAction
  implements UiScreen
{
  private int level;
  
  public VolumeAction(int level)
  {
    this.level = level;
  }
  
  public final void run()
  {
    Music.setVolume(this.level);
  }
}
