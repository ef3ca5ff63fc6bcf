/**
 * A link to another page, named by that page's title.
 */
public final class LinkItem
  extends MenuItem
{
  public LinkItem(GoToPageAction action)
  {
    super(action, 0);
  }
  
  final String getText()
  {
    return ((GoToPageAction)this.action).getTitle() + " >";
  }
}
