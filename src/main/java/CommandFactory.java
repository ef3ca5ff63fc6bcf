/*
 * Keeps one menu controller per Game and builds its screens on demand. Each screen object is
 * created on first request and then reused. All message screens share a single MessageScreen that
 * every create*Message call reconfigures, so earlier returned references show the newest message.
 * Navigation goes through setCurrent, which checks the caller's view of the current screen.
 * Enabled state, profiles and the profile list come from the ProfileStore when one is given.
 * Without a store, a local flag is used and the profile and item queries return null.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class CommandFactory
{
  /**
   * Keyed by Game; the capacity of 1 is only an initial size.
   */
  private static Hashtable instances = new Hashtable(1);
  private Game owner;
  private ScreenStyle style;
  private ProfileStore host;
  private MainMenuScreen mainMenu;
  private ListScreen optionsList;
  private MenuScreen current;
  private CommandScreen backCommand;
  private ListScreen pairedList;
  private boolean enabled = true;
  private ListScreen controllersList;
  private CommandScreen okCommand;
  private CommandScreen helpCommand;
  private MessageScreen messageScreen;
  private ListScreen profileList;
  private CommandScreen cancelCommand;
  
  public static CommandFactory getInstance(Game owner, ProfileStore host)
  {
    CommandFactory instance;
    // Repeated calls with the same Game return the first instance, and host is only used on the
    // first call.
    if ((instance = (CommandFactory)instances.get(owner)) == null)
    {
      instance = new CommandFactory(owner, host);
      instances.put(owner, instance);
    }
    return instance;
  }
  
  private CommandFactory(Game owner, ProfileStore host)
  {
    this.owner = owner;
    this.host = host;
    // current is still null here, so null is the expected screen, and the root screen is activated
    // first.
    setCurrent(null, createRoot());
  }
  
  final Game getOwner()
  {
    return this.owner;
  }
  
  final ScreenStyle getStyle()
  {
    if (this.style == null) {
      this.style = StyleFactory.create();
    }
    return this.style;
  }
  
  public final MenuScreen getCurrent()
  {
    return this.current;
  }
  
  /**
   * Without a host, the local enabled field is used, and it is true initially.
   */
  public final boolean isEnabled()
  {
    if (this.host != null) {
      return this.host.isEnabled();
    }
    return this.enabled;
  }
  
  public final void setEnabled(boolean enabled)
  {
    if (this.host != null)
    {
      this.host.setEnabled(enabled);
      return;
    }
    this.enabled = enabled;
  }
  
  final Profile getProfile()
  {
    if (this.host != null) {
      // Profiles are read from the host under the owner's id.
      return this.host.getProfile(this.owner.getId());
    }
    return null;
  }
  
  final void setProfile(Profile profile)
  {
    if (this.host != null) {
      this.host.setProfile(this.owner.getId(), profile);
    }
  }
  
  final boolean hasProfile()
  {
    if (getProfile() != null) {
      return true;
    }
    return false;
  }
  
  final Vector getItems()
  {
    if (this.host != null) {
      return this.host.getProfiles();
    }
    return null;
  }
  
  /**
   * False both when there is no host and when the host's list is empty.
   */
  final boolean hasItems()
  {
    Vector items;
    if (((items = getItems()) != null) && (items.size() > 0)) {
      return true;
    }
    return false;
  }
  
  final MenuScreen createRoot()
  {
    if (this.mainMenu == null) {
      this.mainMenu = new MainMenuScreen(this);
    }
    return this.mainMenu;
  }
  
  /**
   * createOk passes 0, createBack 1, createHelp 2 and createCancel 3 to CommandScreen.
   */
  final MenuScreen createBack()
  {
    if (this.backCommand == null) {
      this.backCommand = new CommandScreen(this, 1);
    }
    return this.backCommand;
  }
  
  final MenuScreen createOk()
  {
    if (this.okCommand == null) {
      this.okCommand = new CommandScreen(this, 0);
    }
    return this.okCommand;
  }
  
  final MenuScreen createCancel()
  {
    if (this.cancelCommand == null) {
      this.cancelCommand = new CommandScreen(this, 3);
    }
    return this.cancelCommand;
  }
  
  /**
   * The lists share the ListScreen class and differ only by the number passed in.
   */
  final MenuScreen createOptionsList()
  {
    if (this.optionsList == null) {
      this.optionsList = new ListScreen(this, 3);
    }
    return this.optionsList;
  }
  
  final MenuScreen createPairedList()
  {
    if (this.pairedList == null) {
      this.pairedList = new ListScreen(this, 0);
    }
    return this.pairedList;
  }
  
  final MenuScreen createHelp()
  {
    if (this.helpCommand == null) {
      this.helpCommand = new CommandScreen(this, 2);
    }
    return this.helpCommand;
  }
  
  final MenuScreen createControllersList()
  {
    if (this.controllersList == null) {
      this.controllersList = new ListScreen(this, 2);
    }
    return this.controllersList;
  }
  
  /**
   * Profile list for the current profile, returning to the back command.
   */
  final MenuScreen createCurrentProfileList()
  {
    return createProfileList(getProfile(), createBack());
  }
  
  final MenuScreen createConnectedMessage()
  {
    MessageScreen builder;
    (builder = getMessageScreen()).setType(0);
    builder.setTitle(Strings.getInstance().get(0));
    Profile profile = getProfile();
    // Requires a current profile. With none, profile.getName() throws NullPointerException.
    builder.setMessage(Strings.getInstance().format(11, new String[] { profile.getName() }));
    // Dismissing this message leads to the root menu, while the disconnected message leads to the
    // back command.
    builder.setNext(createRoot());
    return builder;
  }
  
  final MenuScreen createDisconnectedMessage()
  {
    MessageScreen builder;
    (builder = getMessageScreen()).setType(0);
    builder.setTitle(Strings.getInstance().get(0));
    Profile profile = getProfile();
    // Same requirement for a current profile as createConnectedMessage.
    builder.setMessage(Strings.getInstance().format(14, new String[] { profile.getName() }));
    builder.setNext(createBack());
    return builder;
  }
  
  final MenuScreen createHelpMessage()
  {
    MessageScreen builder;
    (builder = getMessageScreen()).setType(1);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(Strings.getInstance().get(15));
    builder.setNext(createOk());
    return builder;
  }
  
  final MenuScreen createNotPairedMessage()
  {
    MessageScreen builder;
    (builder = getMessageScreen()).setType(1);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(Strings.getInstance().get(9));
    builder.setNext(createBack());
    return builder;
  }
  
  private MessageScreen getMessageScreen()
  {
    if (this.messageScreen == null) {
      this.messageScreen = new MessageScreen(this);
    }
    return this.messageScreen;
  }
  
  /**
   * The caller chooses the screen shown after the searching message.
   */
  final MenuScreen createSearchingMessage(MenuScreen next)
  {
    MessageScreen builder;
    (builder = getMessageScreen()).setType(1);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(Strings.getInstance().get(12));
    builder.setNext(next);
    return builder;
  }
  
  // Switches screens; the caller must name the screen that is current now.
  final MenuScreen setCurrent(MenuScreen expected, MenuScreen next)
  {
    // Comparing by identity makes a stale caller fail at once; for example, passing the root while
    // a list is current throws.
    if (expected != this.current) {
      throw new IllegalStateException();
    }
    // next is activated before it becomes current, so if activate throws, current is unchanged.
    next.activate();
    return this.current = next;
  }
  
  /**
   * The single profile list is reconfigured on every call.
   */
  final MenuScreen createProfileList(Profile profile, MenuScreen next)
  {
    if (this.profileList == null) {
      // Type 1 sets this list apart from the paired (0), controllers (2) and options (3) lists.
      this.profileList = new ListScreen(this, 1);
    }
    this.profileList.setNext(next);
    this.profileList.setProfile(profile);
    return this.profileList;
  }
  
  private MenuScreen createConfirmation(String message, MenuScreen next)
  {
    MessageScreen builder;
    (builder = getMessageScreen()).setType(0);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(message);
    builder.setNext(next);
    return builder;
  }
  
  final MenuScreen createToggle(boolean on, MenuScreen next)
  {
    // String 21 is shown when on is true and string 22 otherwise, both through the shared message
    // screen with type 0.
    if (on) {
      return createConfirmation(Strings.getInstance().get(21), next);
    }
    return createConfirmation(Strings.getInstance().get(22), next);
  }
}
