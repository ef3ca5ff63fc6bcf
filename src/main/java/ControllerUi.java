import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;

/**
 * The controller UI's host: shows CommandFactory's screens for the MIDlet's Game and keeps their
 * state. The paired controllers are named by the JAD property controllers (comma-separated), as
 * the host has no Bluetooth. Whether the controller is used is Game.controlToggle, the race's
 * Controls option.
 */
public final class ControllerUi
  implements ProfileStore
{
  private JukeBoxMIDlet midlet;
  private Game game;
  private Displayable back;
  private Hashtable chosen = new Hashtable();
  private Vector profiles;
  
  ControllerUi(JukeBoxMIDlet midlet, Game game)
  {
    this.midlet = midlet;
    this.game = game;
  }
  
  final void show(Displayable back)
  {
    this.back = back;
    CommandFactory.getInstance(this.game, this).getCurrent().activate();
  }
  
  /**
   * Returns the display to the screen that showed the UI.
   */
  final void close()
  {
    this.midlet.show(this.back);
  }
  
  public final boolean isEnabled()
  {
    return Game.controlToggle;
  }
  
  public final void setEnabled(boolean enabled)
  {
    Game.controlToggle = enabled;
  }
  
  public final Profile getProfile(int id)
  {
    return (Profile)this.chosen.get(new Integer(id));
  }
  
  public final void setProfile(int id, Profile profile)
  {
    if (profile == null) {
      this.chosen.remove(new Integer(id));
    } else {
      this.chosen.put(new Integer(id), profile);
    }
  }
  
  public final Vector getProfiles()
  {
    if (this.profiles == null)
    {
      this.profiles = new Vector();
      String names = this.midlet.getAppProperty("controllers");
      while ((names != null) && (names.length() > 0))
      {
        int comma = names.indexOf(',');
        String name = (comma < 0 ? names : names.substring(0, comma)).trim();
        if (name.length() > 0) {
          this.profiles.addElement(new Profile(name));
        }
        names = comma < 0 ? "" : names.substring(comma + 1);
      }
    }
    return this.profiles;
  }
}
