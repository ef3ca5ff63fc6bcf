import java.util.Vector;

/**
 * The recording of a drive: a frame every interval milliseconds of race time, up to maxDuration,
 * each with the camera, the car's speed, engine, progress, wheels (x, z, heading, skid) and
 * steering, and how many skid marks there were. Reading it places a cursor at a time.
 */
public final class ReplayData
{
  private long interval;
  private int capacity;
  private float[][] cameras;
  private long[] stamps;
  private int[][] values;
  private float[][] wheels;
  private Vector marks = new Vector();
  private int count;
  private int cursor;
  private long time;
  
  public ReplayData(long interval, long maxDuration)
  {
    this.interval = interval;
    this.capacity = (int)(maxDuration / interval) + 2;
    this.cameras = new float[this.capacity][];
    this.stamps = new long[this.capacity];
    this.values = new int[this.capacity][];
    this.wheels = new float[this.capacity][];
  }
  
  /**
   * Starts a new recording with the camera at time 0.
   */
  public final void start(float[] camera)
  {
    this.count = 0;
    this.marks.removeAllElements();
    add(camera, 0L, 0, 0, 0, Car.getWheelData(), 0, new Vector());
    rewind();
  }
  
  /**
   * Adds a frame once stamp has reached the next interval.
   */
  public final void record(float[] camera, long stamp, int speed, int rpm, int progress, float[] wheel, int steering, Vector drawn)
  {
    if ((this.count < this.capacity - 1) && (stamp >= this.stamps[this.count - 1] + this.interval)) {
      add(camera, stamp, speed, rpm, progress, wheel, steering, drawn);
    }
  }
  
  /**
   * Adds the last frame, unless the recording already reaches stamp.
   */
  public final void finish(float[] camera, long stamp, int speed, int rpm, int progress, float[] wheel, int steering, Vector drawn)
  {
    if (stamp > this.stamps[this.count - 1]) {
      add(camera, stamp, speed, rpm, progress, wheel, steering, drawn);
    }
  }
  
  private void add(float[] camera, long stamp, int speed, int rpm, int progress, float[] wheel, int steering, Vector drawn)
  {
    float[] copy = new float[12];
    System.arraycopy(camera, 0, copy, 0, 12);
    this.cameras[this.count] = copy;
    this.stamps[this.count] = stamp;
    // Marks are kept from the first frame on; a frame remembers how many there were.
    for (int i = this.marks.size(); i < drawn.size(); i++) {
      this.marks.addElement(drawn.elementAt(i));
    }
    this.values[this.count] = new int[] { speed, rpm, progress, steering, Math.min(drawn.size(), this.marks.size()) };
    this.wheels[this.count] = wheel;
    this.count++;
  }
  
  public final void rewind()
  {
    this.cursor = 0;
    this.time = 0L;
  }
  
  public final long getDuration()
  {
    return this.stamps[this.count - 1];
  }
  
  public final boolean isAtEnd()
  {
    return this.time >= getDuration();
  }
  
  /**
   * The camera at a time, between the two frames around it; the cursor moves there.
   */
  public final float[] getCameraFrame(float[] out, int at, boolean forward)
  {
    this.time = Math.max(0L, Math.min(at, getDuration()));
    while ((this.cursor < this.count - 1) && (this.stamps[this.cursor + 1] <= this.time)) {
      this.cursor++;
    }
    while ((this.cursor > 0) && (this.stamps[this.cursor] > this.time)) {
      this.cursor--;
    }
    int next = Math.min(this.cursor + 1, this.count - 1);
    long span = this.stamps[next] - this.stamps[this.cursor];
    float share = span == 0L ? 0.0F : (float)(this.time - this.stamps[this.cursor]) / span;
    for (int i = 0; i < 12; i++) {
      out[i] = this.cameras[this.cursor][i] + (this.cameras[next][i] - this.cameras[this.cursor][i]) * share;
    }
    return out;
  }
  
  public final int getSpeed()
  {
    return this.values[this.cursor][0];
  }
  
  public final int getSteering()
  {
    return this.values[this.cursor][3];
  }
  
  public final float[] getCarState()
  {
    return this.wheels[this.cursor];
  }
  
  public final float[] getWheelData()
  {
    return this.wheels[this.cursor];
  }
  
  /**
   * The skid marks laid up to the cursor.
   */
  public final Vector getMarks()
  {
    Vector drawn = new Vector();
    for (int i = 0; i < this.values[this.cursor][4]; i++) {
      drawn.addElement(this.marks.elementAt(i));
    }
    return drawn;
  }
  
  public final void dispose()
  {
    this.cameras = null;
    this.values = null;
    this.wheels = null;
    this.marks = null;
  }
}
