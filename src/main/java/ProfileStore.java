import java.util.Vector;

/**
 * Where the controller UI keeps its state: the enabled flag, the paired controllers and the one
 * chosen for each owner id.
 */
public interface ProfileStore
{
  public abstract boolean isEnabled();
  
  public abstract void setEnabled(boolean enabled);
  
  public abstract Profile getProfile(int id);
  
  public abstract void setProfile(int id, Profile profile);
  
  public abstract Vector getProfiles();
}
