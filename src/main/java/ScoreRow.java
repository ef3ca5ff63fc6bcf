/**
 * A row of the results: its label and this race's result, then either nothing more (column 0) or
 * the slot record's value beside it.
 */
public final class ScoreRow
  extends MenuItem
{
  private int row;
  private ScoreRecord record;
  
  public ScoreRow(int row, int column, ScoreRecord race)
  {
    super(null, 79 + row);
    this.row = row;
  }
  
  public ScoreRow(int row, ScoreRecord race, ScoreRecord record)
  {
    super(null, 79 + row);
    this.row = row;
    this.record = record;
  }
  
  private String format(int value)
  {
    return this.row == 1 ? Hud.formatTime(value) : String.valueOf(value);
  }
  
  final String getText()
  {
    String text = super.getText() + ": " + format(Hud.getResult(this.row));
    return this.record == null ? text : text + " / " + format(this.record.values[this.row - 1]);
  }
}
