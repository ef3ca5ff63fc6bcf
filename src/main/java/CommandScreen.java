import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The step a command takes: 0 ok and 1 back show the root screen, 2 help shows the help text, 3
 * cancel leaves the controller UI. The screen it shows stands under it.
 */
public final class CommandScreen
  extends MenuScreen
{
  private int kind;
  private MenuScreen target;
  
  public CommandScreen(CommandFactory factory, int kind)
  {
    super(factory);
    this.kind = kind;
  }
  
  final MenuScreen getTarget()
  {
    return this.target;
  }
  
  public final void activate()
  {
    this.target = (this.kind == 2 ? this.factory.createHelpMessage() : this.factory.createRoot());
    if (this.kind == 3) {
      ((JukeBoxMIDlet)Game.midlet).controllerUi.close();
    } else {
      this.target.activate();
    }
  }
  
  public final void commandAction(Command command, Displayable screen) {}
}
