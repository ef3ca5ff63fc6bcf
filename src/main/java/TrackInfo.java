/**
 * Facts of the loaded track.
 */
public final class TrackInfo
{
  public static int getTimeLimit(int track)
  {
    return Track.getValues("time")[0];
  }
  
  /**
   * The sky of a day race, or of a night race with the lights on.
   */
  public static int getBackgroundColor(boolean lights)
  {
    return Track.getValues("background")[lights ? 1 : 0];
  }
}
