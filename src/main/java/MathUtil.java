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
}
