/*
 * Shows an alert built from the type, title and message stored beforehand, so the setters must run
 * before activate. Type 0 gives a confirmation alert and any other value an info alert; its OK
 * command hands control to the next screen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * A message of the controller UI: type 0 confirms what was done, type 1 informs. Its OK goes on to
 * the next screen.
 */
public final class MessageScreen
  extends MenuScreen
{
  private int type;
  private String title;
  private String message;
  private MenuScreen next;
  
  public MessageScreen(CommandFactory factory)
  {
    super(factory);
  }
  
  public final void setType(int type)
  {
    this.type = type;
  }
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  public final void setMessage(String message)
  {
    this.message = message;
  }
  
  public final void setNext(MenuScreen next)
  {
    this.next = next;
  }
  
  final String getMessage()
  {
    return this.message;
  }
  
  public final void activate()
  {
    Alert alert = new Alert(this.title, this.message, null, this.type == 0 ? AlertType.CONFIRMATION : AlertType.INFO);
    // FOREVER keeps the alert up until a command is chosen.
    alert.setTimeout(Alert.FOREVER);
    alert.addCommand(command(4, Command.OK));
    display(alert);
  }
  
  public final void commandAction(Command command, Displayable screen)
  {
    // The command is not checked: any command goes on to next.
    go(this.next);
  }
}
