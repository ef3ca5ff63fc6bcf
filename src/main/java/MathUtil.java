/**
 * The one math helper.
 */
public final class MathUtil
{
  public static int abs(int value)
  {
    return value < 0 ? -value : value;
  }
  
  /**
   * From a to b by t in 4096ths, t held to 0..4096.
   */
  public static int lerp(int a, int b, int t)
  {
    t = Math.max(0, Math.min(4096, t));
    return a + ((b - a) * t >> 12);
  }
  
  /**
   * The angle of the point (x, y) from the x axis, -PI to PI, as CLDC has no atan2: the angle is
   * halved three times, then taken from the first terms of its series.
   */
  public static double atan2(double y, double x)
  {
    if (x == 0.0D) {
      return y > 0.0D ? Math.PI / 2.0D : y < 0.0D ? -Math.PI / 2.0D : 0.0D;
    }
    double t = y / x;
    for (int i = 0; i < 3; i++) {
      t /= 1.0D + Math.sqrt(1.0D + t * t);
    }
    double square = t * t;
    double angle = 8.0D * t * (1.0D - square * (1.0D / 3.0D - square * (1.0D / 5.0D - square / 7.0D)));
    if (x < 0.0D) {
      angle += y < 0.0D ? -Math.PI : Math.PI;
    }
    return angle;
  }
}
