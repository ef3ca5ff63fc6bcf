/**
 * A scene the Game runs: its phase flags, its clock and the keys held. updateFlags sets, then
 * clears, then hands both to applyFlags.
 */
public abstract class Scene
{
  private long flags;
  public long currentTime;
  public long frameTime;
  public int keyState;
  
  public final long getFlags()
  {
    return this.flags;
  }
  
  public final void updateFlags(long set, long clear)
  {
    this.flags |= set;
    this.flags &= ~clear;
    applyFlags(set, clear);
  }
  
  public final void resetTime()
  {
    this.currentTime = 0L;
  }
  
  public abstract void applyFlags(long set, long clear);
  
  public abstract int advanceState();
  
  public abstract void updateFrame();
  
  public abstract void paint();
  
  public abstract void render();
  
  public abstract void keyPressed(int key);
  
  public abstract void keyReleased(int key);
  
  public abstract void pauseIfPlaying();
  
  public abstract void release();
}
