/**
 * Interpolates one row of (time, x, y) keyframes into values[0] and values[1]. A looping tween
 * wraps times past its duration.
 */
public final class Tween
{
  public int[] values = new int[2];
  private int[] keys;
  private int duration;
  private boolean loop;
  
  public Tween(int[][] table, int row, int duration, boolean loop)
  {
    this.keys = table[row];
    this.duration = duration;
    this.loop = loop;
  }
  
  public final void update(long time)
  {
    // Wrapping starts only once time passes the duration, so a time equal to it still reaches the
    // last key; with duration 1000, time 1500 becomes 500.
    if ((this.loop) && (time > this.duration)) {
      time %= this.duration;
    }
    int k = 0;
    // Keys are flat (time, x, y) triples; the scan stops at the first key whose next key's time is
    // at least time, or at the last key.
    while ((k + 3 < this.keys.length - 2) && (time > this.keys[k + 3])) {
      k += 3;
    }
    // Before the first key or at the final key, that key's values are held without interpolation.
    if ((time <= this.keys[k]) || (k + 3 >= this.keys.length))
    {
      this.values[0] = this.keys[k + 1];
      this.values[1] = this.keys[k + 2];
      return;
    }
    int span = this.keys[k + 3] - this.keys[k];
    // Keys 0→(0,0) and 100→(50,10) at time 40 give t 40 and values 20 and 4.
    int t = (int)Math.min(time - this.keys[k], span);
    this.values[0] = this.keys[k + 1] + (this.keys[k + 4] - this.keys[k + 1]) * t / span;
    this.values[1] = this.keys[k + 2] + (this.keys[k + 5] - this.keys[k + 2]) * t / span;
  }
  
  public final void release()
  {
    this.keys = null;
  }
}
