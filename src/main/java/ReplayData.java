import java.util.Vector;

/**
 * The recording of a drive: a frame every interval milliseconds of race time, up to maxDuration,
 * each with the car's speed, engine, progress, wheels (x, z, heading, skid) and steering, and how
 * many skid marks there were. The driving camera handed in is not kept: the replay builds its
 * cameras from the car's place. Reading it places a cursor at a time.
 */
public final class ReplayData
{
  private long interval;
  private int capacity;
  private long[] stamps;
  private int[][] values;
  private float[][] wheels;
  private float[] state = new float[5];
  private Vector marks = new Vector();
  private int count;
  private int cursor;
  private long time;
  
  public ReplayData(long interval, long maxDuration)
  {
    this.interval = interval;
    this.capacity = (int)(maxDuration / interval) + 2;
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
   * The chosen camera at a time, built from the car's place between the two frames around it; the
   * cursor and the car's state move there. The TV camera (mode 0) stands beside the course at the
   * waypoint the car drives to, or, played backwards, the one it came from, and looks at the car.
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
    float[] from = this.wheels[this.cursor];
    float[] to = this.wheels[next];
    for (int i = 0; i < 3; i++) {
      this.state[i] = from[i] + (to[i] - from[i]) * share;
    }
    this.state[3] = from[3];
    this.state[4] = this.time;
    if (Car.getCameraMode() != 0) {
      return Car.getCameraMatrix(out, this.state);
    }
    float[] points = Track.getWaypoints();
    int count = points.length >> 1;
    int stand = ((int)Track.locate(this.state[0], this.state[1], new float[3])[2] + (forward ? 1 : 0)) % count;
    int after = (stand + 1) % count;
    float dx = points[after << 1] - points[stand << 1];
    float dz = points[(after << 1) + 1] - points[(stand << 1) + 1];
    float aside = 2.0F * Track.getHalfWidth() / (float)Math.sqrt(dx * dx + dz * dz);
    return Car.lookAt(out, points[stand << 1] - dz * aside, 6.0F, points[(stand << 1) + 1] + dx * aside, this.state[0], this.state[1]);
  }
  
  public final int getSpeed()
  {
    return this.values[this.cursor][0];
  }
  
  public final int getSteering()
  {
    return this.values[this.cursor][3];
  }
  
  /**
   * The car at the time of the last camera frame: x, z, heading, skid, and that time.
   */
  public final float[] getCarState()
  {
    return this.state;
  }
  
  public final float[] getWheelData()
  {
    return this.state;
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
    this.values = null;
    this.wheels = null;
    this.marks = null;
  }
}
