import java.util.Vector;

/**
 * A race menu: pages of panels, one shown. The keys move the selection of the page's panel, choose
 * its item, or act through its soft keys; a held key repeats.
 */
public final class Menu
{
  private Vector pages = new Vector();
  private int page;
  private long repeatTimer;
  
  public final void addPage(MenuPage page)
  {
    this.pages.addElement(page);
  }
  
  public final void selectPage(int index)
  {
    this.page = index;
  }
  
  /**
   * Selects the page and opens its panels.
   */
  public final void showPage(int index)
  {
    this.page = index;
    getMenuPage(index).open();
    SoftKeys.pressedKey = 0;
  }
  
  public final int getPage()
  {
    return this.page;
  }
  
  final MenuPage getMenuPage(int index)
  {
    return (MenuPage)this.pages.elementAt(index);
  }
  
  private MenuPanel getPanel()
  {
    return getMenuPage(this.page).getPanel();
  }
  
  public final void previous()
  {
    getPanel().selectPrevious();
    this.repeatTimer = 400L;
  }
  
  public final void next()
  {
    getPanel().selectNext();
    this.repeatTimer = 400L;
  }
  
  /**
   * Whether a held key moves again now.
   */
  public final boolean canRepeat()
  {
    if (this.repeatTimer > 0L) {
      return false;
    }
    this.repeatTimer = 150L;
    return true;
  }
  
  /**
   * Chooses the selected item, or does what confirm does when none can be chosen.
   */
  public final void select()
  {
    MenuItem item = getPanel().getSelectedItem();
    if (item == null)
    {
      confirm();
      return;
    }
    SoftKeys.pressedKey = 1;
    item.select();
  }
  
  /**
   * The confirm key's action; without one, the next page if there is one.
   */
  public final void confirm()
  {
    SoftKeys.pressedKey = 1;
    SoftKey key = getPanel().confirmKey;
    if ((key != null) && (key.action != null)) {
      key.action.run();
    } else if (this.page + 1 < this.pages.size()) {
      showPage(this.page + 1);
    }
  }
  
  public final void back()
  {
    SoftKey key = getPanel().backKey;
    if ((key != null) && (key.action != null))
    {
      SoftKeys.pressedKey = 2;
      key.action.run();
    }
  }
  
  public final void draw(long frameTime)
  {
    this.repeatTimer -= frameTime;
    getMenuPage(this.page).draw(frameTime);
  }
}
