/**
 * The race's facts as an overlay. Kind 0 is the intro (laps, and the time limit in mode 1), 4 and
 * 6 the results of modes 2 and 0/1, 7 the slot's record (titled Record). ready: the race is
 * loaded; closing: the intro may be closed; resetPending: the facts are taken again when next
 * drawn. An inactive panel shows no facts.
 */
public final class InfoPanel
  extends Overlay
{
  public static boolean ready;
  public static boolean closing;
  public static boolean resetPending;
  public boolean active = true;
  private int kind;
  private String text;
  
  public InfoPanel(String text, int kind, boolean modal)
  {
    super(null, Texts.get(kind == 0 ? 107 : kind == 7 ? 154 : 116));
    this.text = text;
    this.kind = kind;
    this.modal = modal;
  }
  
  public final void open()
  {
    super.open();
    this.items.removeAllElements();
    if ((!this.active) || (!ready)) {
      return;
    }
    if (this.text.length() > 0) {
      addItem(this.text);
    }
    if (this.kind == 0)
    {
      addItem(Texts.get(108) + ": " + Track.getLaps());
      if (Game.gameMode == 1) {
        addItem(Texts.get(103) + ": " + Hud.formatTime(TrackInfo.getTimeLimit(0)));
      }
    }
    else if (this.kind == 7)
    {
      ScoreRecord record = Game.records[Game.selectedSlot];
      addItem(Texts.get(112) + ": " + record.playCount);
      addItem(Texts.get(111) + ": " + Hud.formatTime(record.values[0]));
    }
    else
    {
      addItem(Texts.get(103) + ": " + Hud.formatTime(Hud.getResult(1)));
      addItem(Texts.get(104) + ": " + Hud.getResult(2));
      addItem(Texts.get(113) + ": " + Hud.getResult(3) + " " + Texts.get(105));
      if (this.kind == 6) {
        addItem(Texts.get(115) + ": " + Hud.getResult(5));
      }
    }
    // Facts are read, not chosen.
    this.selected = -1;
  }
  
  final void paint()
  {
    if (resetPending)
    {
      resetPending = false;
      this.active = true;
      open();
    }
    super.paint();
  }
  
  protected final void drawKeys()
  {
    if ((this.kind != 0) || (closing)) {
      super.drawKeys();
    }
  }
}
