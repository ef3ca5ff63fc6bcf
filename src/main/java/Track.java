import java.util.Hashtable;
import java.util.Vector;

/**
 * The course of the race, loaded from /tracks/track<variant>.txt: a closed line of waypoints, its
 * width, the checkpoints (waypoint indexes, the first being the finish), the sectors (first
 * waypoint and whether walls line it), the start, the time limit and the opponents' lap times.
 */
public final class Track
{
  public static FigureAnimation model;
  public static Scenery scenery;
  private static int loadStep;
  private static Hashtable values;
  private static float[] waypoints;
  private static float[] distances;
  private static int[] checkpoints;
  private static int[] sectors;
  private static Backdrop[] backdrops;
  
  /**
   * One step of loading; returns what is left, from 100 down to 0.
   */
  public static int load(int step, boolean lights, int level, int variant)
  {
    switch (loadStep)
    {
    case 0: 
      int[] points = getValues("waypoints");
      waypoints = new float[points.length];
      distances = new float[(points.length >> 1) + 1];
      for (int i = 0; i < points.length; i++) {
        waypoints[i] = points[i];
      }
      for (int i = 1; i < distances.length; i++)
      {
        float dx = waypoints[(i << 1) % points.length] - waypoints[(i - 1) << 1];
        float dz = waypoints[((i << 1) + 1) % points.length] - waypoints[((i - 1) << 1) + 1];
        distances[i] = distances[i - 1] + (float)Math.sqrt(dx * dx + dz * dz);
      }
      checkpoints = getValues("checkpoints");
      sectors = getValues("sectors");
      int[] colors = getValues("backdrops");
      backdrops = new Backdrop[colors.length >> 1];
      for (int i = 0; i < backdrops.length; i++) {
        backdrops[i] = new Backdrop(colors[i << 1], colors[(i << 1) + 1]);
      }
      break;
    case 1: 
      model = new FigureAnimation("/models/track", 0);
      break;
    case 2: 
      scenery = new Scenery(lights);
    }
    loadStep++;
    return loadStep == 3 ? 0 : 100 - 33 * loadStep;
  }
  
  public static void unload()
  {
    if (model != null) {
      model.dispose();
    }
    model = null;
    scenery = null;
    values = null;
    loadStep = 0;
  }
  
  /**
   * A line of the track's data file, read when first asked for.
   */
  static int[] getValues(String key)
  {
    if (values == null)
    {
      values = new Hashtable();
      String[] lines = Resources.loadLines("/tracks/track" + Game.getVariant() + ".txt");
      for (int i = 0; i < lines.length; i++)
      {
        Vector numbers = new Vector();
        String line = lines[i] + " ";
        int start = line.indexOf(' ') + 1;
        for (int at; (at = line.indexOf(' ', start)) >= 0; start = at + 1) {
          if (at > start) {
            numbers.addElement(line.substring(start, at));
          }
        }
        int[] parsed = new int[numbers.size()];
        for (int n = 0; n < parsed.length; n++) {
          parsed[n] = Integer.parseInt((String)numbers.elementAt(n));
        }
        values.put(line.substring(0, line.indexOf(' ')), parsed);
      }
    }
    return (int[])values.get(key);
  }
  
  public static int getLaps()
  {
    return getValues("laps")[0];
  }
  
  static float getHalfWidth()
  {
    return getValues("width")[0] / 2.0F;
  }
  
  /**
   * How far along the course a waypoint lies.
   */
  static float getDistance(int waypoint)
  {
    return distances[waypoint];
  }
  
  static float getLength()
  {
    return distances[distances.length - 1];
  }
  
  public static float[] getStart(float[] out)
  {
    int[] start = getValues("start");
    for (int i = 0; i < 4; i++) {
      out[i] = start[i];
    }
    return out;
  }
  
  public static int[] getCheckpoints()
  {
    return checkpoints;
  }
  
  public static float[] getWaypoints()
  {
    return waypoints;
  }
  
  public static int[] getSectors()
  {
    return sectors;
  }
  
  /**
   * Where a point lies on the course: out[0] the distance along it from the first waypoint, out[1]
   * the signed distance from its line (positive to the right), out[2] the waypoint its segment
   * starts at.
   */
  static float[] locate(float x, float z, float[] out)
  {
    float best = Float.MAX_VALUE;
    int count = waypoints.length >> 1;
    for (int i = 0; i < count; i++)
    {
      float ax = waypoints[i << 1];
      float az = waypoints[(i << 1) + 1];
      float dx = waypoints[((i + 1) % count) << 1] - ax;
      float dz = waypoints[(((i + 1) % count) << 1) + 1] - az;
      float length = distances[i + 1] - distances[i];
      float t = Math.max(0.0F, Math.min(1.0F, ((x - ax) * dx + (z - az) * dz) / (length * length)));
      float px = x - ax - dx * t;
      float pz = z - az - dz * t;
      float distance = (float)Math.sqrt(px * px + pz * pz);
      if (distance < best)
      {
        best = distance;
        out[0] = distances[i] + length * t;
        out[1] = (dz * (x - ax) - dx * (z - az)) > 0.0F ? distance : -distance;
        out[2] = i;
      }
    }
    return out;
  }
  
  /**
   * Whether walls line the segment that starts at a waypoint.
   */
  static boolean isWalled(int waypoint)
  {
    boolean walled = false;
    for (int i = 0; (i < sectors.length) && (sectors[i] <= waypoint); i += 2) {
      walled = (sectors[i + 1] != 0);
    }
    return walled;
  }
  
  public static Backdrop getBackdrop(float x, float z)
  {
    float[] place = locate(x, z, new float[3]);
    return backdrops[(int)(place[0] * backdrops.length / getLength()) % backdrops.length];
  }
}
