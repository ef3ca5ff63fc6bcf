/*
 * Drives the jukebox's controller UI in an emulator by handing each screen's own Command to that
 * screen's CommandListener, then checks the title or alert text that follows. Each test starts a
 * midlet with a list of paired controllers, opens the UI over the canvas, and destroys the midlet
 * afterwards. Every read of the current screen settles the emulator first, so pending screen
 * changes have taken effect before anything is asserted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import org.junit.After;
import org.junit.Test;

/**
 * The controller UI as the jukebox shows it, chosen through its screens' own commands.
 */
public class CommandFactoryTest
{
  private JukeBoxMIDlet midlet;
  
  @After
  public void stop()
  {
    this.midlet.destroyApp(true);
  }
  
  private void open(String controllers) throws Exception
  {
    // The controllers text goes to Emulator.start; with an empty string, the last test gets the
    // no-controller notice.
    this.midlet = Emulator.start(controllers);
    this.midlet.controllerUi.show(this.midlet.getCanvas());
  }
  
  private Displayable screen() throws Exception
  {
    Emulator.settle(this.midlet);
    return Display.getDisplay(this.midlet).getCurrent();
  }
  
  private String title() throws Exception
  {
    // Alerts are checked by their message and other screens by their title, so one helper serves
    // both kinds.
    return screen() instanceof Alert ? ((Alert)screen()).getString() : screen().getTitle();
  }
  
  private void command(Command command) throws Exception
  {
    // The listener is read from the current Displayable through Emulator.get and called directly,
    // instead of through key presses.
    Displayable current = screen();
    ((CommandListener)Emulator.get(current, "listener")).commandAction(command, current);
  }
  
  private void command(int type) throws Exception
  {
    // getCommands is not public on Displayable, so it is reached by reflection; only the first
    // command of the requested type is fired.
    Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
    commands.setAccessible(true);
    Vector all = (Vector)commands.invoke(screen(), new Object[0]);
    for (int i = 0; i < all.size(); i++) {
      if (((Command)all.elementAt(i)).getCommandType() == type)
      {
        command((Command)all.elementAt(i));
        return;
      }
    }
    throw new AssertionError("no command of type " + type);
  }
  
  private void choose(int index) throws Exception
  {
    ((List)screen()).setSelectedIndex(index, true);
    // The index must be selected first, because the select command acts on the list's current
    // selection.
    command(List.SELECT_COMMAND);
  }
  
  private void connect(int index) throws Exception
  {
    // Item 0 of the root and then item 0 of the next list lead to the screen with string 12; OK
    // there shows the paired names, and index picks one.
    choose(0);
    choose(0);
    assertEquals(Strings.getInstance().get(12), title());
    command(Command.OK);
    choose(index);
  }
  
  @Test
  public void theRootScreenShowsAndCancelReturnsToTheJukebox() throws Exception
  {
    open("controllers: Pad One, Pad Two\n");
    assertEquals(Strings.getInstance().get(0), title());
    command(Command.CANCEL);
    assertSame(this.midlet.getCanvas(), screen());
  }
  
  @Test
  public void choosingAPairedControllerConnectsIt() throws Exception
  {
    open("controllers: Pad One, Pad Two\n");
    // Index 1 is the second name given to open, so Pad Two becomes the game's profile.
    connect(1);
    assertEquals("Connected to Pad Two.", title());
    assertEquals("Pad Two", this.midlet.controllerUi.getProfile(this.midlet.getGame().getId()).getName());
    command(Command.OK);
    assertEquals(Strings.getInstance().get(0), title());
  }
  
  @Test
  public void disconnectingNamesTheControllerAndClearsTheProfile() throws Exception
  {
    open("controllers: Pad One, Pad Two\n");
    connect(0);
    command(Command.OK);
    choose(0);
    choose(1);
    assertEquals("Pad One", title());
    choose(0);
    assertEquals("Disconnected Pad One.", title());
    assertNull(this.midlet.controllerUi.getProfile(this.midlet.getGame().getId()));
    command(Command.OK);
    assertEquals(Strings.getInstance().get(0), title());
  }
  
  @Test
  public void theEnabledSwitchIsTheRacesControlsOption() throws Exception
  {
    open("");
    // The expected label and alert follow the starting value, so the test holds whichever way
    // Game.controlToggle begins.
    boolean enabled = Game.controlToggle;
    choose(1);
    assertEquals(Strings.getInstance().get(10) + ": " + Strings.getInstance().get(enabled ? 17 : 18), ((List)screen()).getString(0));
    choose(0);
    assertEquals(!enabled, Game.controlToggle);
    assertEquals(Strings.getInstance().get(enabled ? 22 : 21), title());
  }
  
  @Test
  public void helpShowsTheHelpTextAndReturns() throws Exception
  {
    open("");
    command(Command.HELP);
    assertEquals(Strings.getInstance().get(15), title());
    command(Command.OK);
    // The root screen is recognised by its listener being a MainMenuScreen.
    assertTrue(Emulator.get(screen(), "listener") instanceof MainMenuScreen);
  }
  
  @Test
  public void withNoPairedControllerTheNoticeIsShown() throws Exception
  {
    open("");
    choose(0);
    choose(0);
    assertEquals(Strings.getInstance().get(9), title());
    command(Command.OK);
    assertEquals(Strings.getInstance().get(0), title());
  }
}
