/*
 * Shows a two-row implicit list: row 0 opens the controllers list and row 1 opens the options
 * list. The help command opens help. Any other command, meaning cancel, goes to the factory's
 * cancel screen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The root screen: controllers, options, help, and cancel to leave the UI.
 */
public final class MainMenuScreen
  extends MenuScreen
{
  private List list;
  private Command help;
  
  public MainMenuScreen(CommandFactory factory)
  {
    super(factory);
  }
  
  public final void activate()
  {
    this.list = new List(Strings.getInstance().get(0), Choice.IMPLICIT);
    this.list.setFont(this.list.append(Strings.getInstance().get(1), null), this.factory.getStyle().font);
    this.list.setFont(this.list.append(Strings.getInstance().get(2), null), this.factory.getStyle().font);
    // Kept in a field so commandAction can tell help from cancel by identity.
    this.help = command(3, Command.HELP);
    this.list.addCommand(this.help);
    this.list.addCommand(command(6, Command.CANCEL));
    display(this.list);
  }
  
  public final void commandAction(Command command, Displayable screen)
  {
    if (command == List.SELECT_COMMAND) {
      go(this.list.getSelectedIndex() == 0 ? this.factory.createControllersList() : this.factory.createOptionsList());
    } else if (command == this.help) {
      go(this.factory.createHelp());
    } else {
      go(this.factory.createCancel());
    }
  }
}
