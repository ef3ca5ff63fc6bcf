import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A screen of the controller UI. activate() puts it on the display; the user's commands switch
 * screens through the factory.
 */
public abstract class MenuScreen
  implements CommandListener
{
  protected final CommandFactory factory;
  
  protected MenuScreen(CommandFactory factory)
  {
    this.factory = factory;
  }
  
  public abstract void activate();
  
  /**
   * Switches from this screen to next. A screen shown by a command step stands under that step.
   */
  final void go(MenuScreen next)
  {
    MenuScreen current = this.factory.getCurrent();
    this.factory.setCurrent(((current instanceof CommandScreen)) && (((CommandScreen)current).getTarget() == this) ? current : this, next);
  }
  
  final void display(Displayable screen)
  {
    screen.setCommandListener(this);
    Display.getDisplay(Game.midlet).setCurrent(screen);
  }
  
  final Command command(int textId, int type)
  {
    return new Command(Strings.getInstance().get(textId), type, 1);
  }
  
  public abstract void commandAction(Command command, Displayable screen);
}
