/**
 * Settings the jukebox shares across its screens.
 */
public final class GlobalFlags
{
  public static boolean soundEnabled;
  public static boolean playRequested;
}
