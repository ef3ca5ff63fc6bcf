/**
 * A slot's record: how often it was played and its results (time, rank, top speed, wrecks,
 * checkpoints, laps), by row 1 to 6.
 */
public final class ScoreRecord
{
  public int playCount;
  public int[] values = new int[6];
  
  public ScoreRecord(ScoreRecord source)
  {
    if (source != null)
    {
      this.playCount = source.playCount;
      System.arraycopy(source.values, 0, this.values, 0, 6);
    }
  }
}
