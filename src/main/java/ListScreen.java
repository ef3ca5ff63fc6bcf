/*
 * Builds an implicit LCDUI List for one of four kinds and records an action code for each row in
 * actions. activate must run before commandAction, because it creates the list. Any command other
 * than select goes back: to next if set, otherwise to the factory's back screen. Choosing a row
 * runs its code: connect a profile, disconnect, open the paired list or the current profile, or
 * flip the enabled setting.
 */
import java.util.Vector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The controller UI's lists. Kind 0: the paired controllers, choosing one connects it. Kind 1: one
 * profile, with disconnect. Kind 2: the controllers menu. Kind 3: the options with the enabled
 * switch.
 */
public final class ListScreen
  extends MenuScreen
{
  private int kind;
  private List list;
  private MenuScreen next;
  private Profile profile;
  /**
   * Runs parallel to the list's rows: entry i is the action code for row i. activate clears it
   * whenever it rebuilds the list.
   */
  private Vector actions = new Vector();
  
  public ListScreen(CommandFactory factory, int kind)
  {
    super(factory);
    this.kind = kind;
  }
  
  public final void setNext(MenuScreen next)
  {
    this.next = next;
  }
  
  public final void setProfile(Profile profile)
  {
    this.profile = profile;
  }
  
  private void add(String text, int action)
  {
    this.list.setFont(this.list.append(text, null), this.factory.getStyle().font);
    this.actions.addElement(new Integer(action));
  }
  
  public final void activate()
  {
    Strings strings = Strings.getInstance();
    // Kind 1 takes its title from the profile, so setProfile must be called before activate.
    this.list = new List(this.kind == 1 ? this.profile.getName() : strings.get(0), Choice.IMPLICIT);
    this.actions.removeAllElements();
    if (this.kind == 0)
    {
      Vector items = this.factory.getItems();
      for (int i = 0; i < items.size(); i++) {
        // Every profile row gets code 0. commandAction uses the row index to fetch the profile
        // from the factory's items, so the rows and items must keep the same order.
        add(((Profile)items.elementAt(i)).getName(), 0);
      }
    }
    else if (this.kind == 1)
    {
      add(strings.get(8), 1);
    }
    else if (this.kind == 2)
    {
      add(strings.get(16), 2);
      if (this.factory.hasProfile()) {
        add(strings.get(13), 3);
      }
    }
    else
    {
      add(strings.get(10) + ": " + strings.get(this.factory.isEnabled() ? 17 : 18), 4);
    }
    this.list.addCommand(command(5, Command.BACK));
    display(this.list);
  }
  
  public final void commandAction(Command command, Displayable screen)
  {
    if (command != List.SELECT_COMMAND)
    {
      go(this.next != null ? this.next : this.factory.createBack());
      return;
    }
    int index = this.list.getSelectedIndex();
    switch (((Integer)this.actions.elementAt(index)).intValue())
    {
    case 0: 
      this.factory.setProfile((Profile)this.factory.getItems().elementAt(index));
      go(this.factory.createConnectedMessage());
      break;
    case 1: 
      // The message is created while the profile is still set, and only then is the profile
      // cleared.
      MenuScreen message = this.factory.createDisconnectedMessage();
      this.factory.setProfile(null);
      go(message);
      break;
    case 2: 
      // With no paired items, the not-paired message is shown instead of searching.
      go(this.factory.hasItems() ? this.factory.createSearchingMessage(this.factory.createPairedList()) : this.factory.createNotPairedMessage());
      break;
    case 3: 
      go(this.factory.createCurrentProfileList());
      break;
    default: 
      // The setting is flipped first, so the toggle screen gets the new state. This list is passed
      // along with it.
      this.factory.setEnabled(!this.factory.isEnabled());
      go(this.factory.createToggle(this.factory.isEnabled(), this));
    }
  }
}
