/**
 * A switch: its label and its state (on or off text); choosing it flips the state and runs its
 * handler, which flips the setting.
 */
public final class ToggleItem
  extends MenuItem
{
  private int onId;
  private int offId;
  boolean state;
  
  public ToggleItem(UiScreen handler, int labelId, int onId, int offId, boolean state)
  {
    super(handler, labelId);
    this.onId = onId;
    this.offId = offId;
    this.state = state;
  }
  
  final void select()
  {
    this.state = !this.state;
    super.select();
  }
  
  final String getText()
  {
    return super.getText() + ": " + Texts.get(this.state ? this.onId : this.offId);
  }
}
