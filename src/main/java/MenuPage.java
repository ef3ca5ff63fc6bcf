import java.util.Vector;

/**
 * A page of a race menu: a pattern background and panels, drawn in the order they were added. The
 * last panel is the one the keys act on.
 */
public final class MenuPage
{
  private Vector parts = new Vector();
  
  public final void add(Object part)
  {
    this.parts.addElement(part);
  }
  
  final MenuPanel getPanel()
  {
    MenuPanel panel = null;
    for (int i = 0; i < this.parts.size(); i++) {
      if ((this.parts.elementAt(i) instanceof MenuPanel)) {
        panel = (MenuPanel)this.parts.elementAt(i);
      }
    }
    return panel;
  }
  
  final void open()
  {
    for (int i = 0; i < this.parts.size(); i++) {
      if ((this.parts.elementAt(i) instanceof MenuPanel)) {
        ((MenuPanel)this.parts.elementAt(i)).open();
      }
    }
  }
  
  /**
   * Draws the parts; a panel that was never opened opens now.
   */
  final void draw(long frameTime)
  {
    for (int i = 0; i < this.parts.size(); i++)
    {
      Object part = this.parts.elementAt(i);
      if ((part instanceof PatternBackground))
      {
        ((PatternBackground)part).draw();
      }
      else
      {
        MenuPanel panel = (MenuPanel)part;
        if (panel.isClosed()) {
          panel.open();
        }
        panel.update(frameTime);
      }
    }
  }
}
