/**
 * Shows a page of a menu.
 */
public final class GoToPageAction
  implements UiScreen
{
  private Menu menu;
  private int page;
  
  public GoToPageAction(Menu menu, int page)
  {
    this.menu = menu;
    this.page = page;
  }
  
  /**
   * The title of the page it goes to.
   */
  final String getTitle()
  {
    return this.menu.getMenuPage(this.page).getPanel().titleLines[0];
  }
  
  public final void run()
  {
    this.menu.showPage(this.page);
  }
}
