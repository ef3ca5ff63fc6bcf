/**
 * Drops what the race cached.
 */
public final class Cache
{
  public static void clear()
  {
    ModelCache.clear();
  }
}
