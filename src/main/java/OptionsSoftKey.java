/**
 * A soft key whose label changes to another while one of the given items of its panel is
 * selected.
 */
public final class OptionsSoftKey
  extends SoftKey
{
  private int altTextId;
  private int[] items;
  
  public OptionsSoftKey(int textId, int altTextId, int[] items, MenuPanel panel, UiScreen action, boolean left)
  {
    super(textId, action, left);
    this.altTextId = altTextId;
    this.items = items;
  }
  
  protected final int getTextId(MenuPanel panel)
  {
    for (int i = 0; i < this.items.length; i++) {
      if (this.items[i] == panel.selected) {
        return this.altTextId;
      }
    }
    return this.textId;
  }
}
