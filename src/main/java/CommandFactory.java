import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance per Game, kept in a static table. Each screen is built once and reused, so repeated
 * create calls return the same object.
 */
public final class CommandFactory
{
  /**
   * Entries are only ever added in this class.
   */
  private static Hashtable instances = new Hashtable(1);
  private Game owner;
  private ScreenStyle root;
  private ProfileStore host;
  private MainMenuScreen focusItem;
  private ListScreen optionsList;
  private MenuScreen current;
  private CommandScreen backCommand;
  private ListScreen mainList;
  private boolean enabled = true;
  private ListScreen secondaryList;
  private CommandScreen okCommand;
  private CommandScreen helpCommand;
  private MessageScreen cmdHolder;
  private ListScreen focusList;
  private CommandScreen cancelCommand;
  
  public static CommandFactory getInstance(Game owner, ProfileStore host)
  {
    CommandFactory instance;
    if ((instance = (CommandFactory)instances.get(owner)) == null)
    {
      // host is used only on first creation. Later calls for the same owner get the first host.
      instance = new CommandFactory(owner, host);
      instances.put(owner, instance);
    }
    return instance;
  }
  
  private CommandFactory(Game owner, ProfileStore host)
  {
    this.owner = owner;
    this.host = host;
    // current starts null, which satisfies setCurrent's check for the first switch to the main
    // menu.
    setCurrent(null, createRoot());
  }
  
  final Game getOwner()
  {
    return this.owner;
  }
  
  final ScreenStyle getRootSpec()
  {
    if (this.root == null) {
      this.root = StyleFactory.create();
    }
    return this.root;
  }
  
  public final MenuScreen getCurrent()
  {
    return this.current;
  }
  
  /**
   * With a host the enabled state lives there. The local flag applies only without one.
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
  
  /**
   * The profile is keyed by the owner's id. Null without a host.
   */
  final Profile getFocus()
  {
    if (this.host != null) {
      return this.host.getProfile(this.owner.getId());
    }
    return null;
  }
  
  final void setFocus(Profile profile)
  {
    if (this.host != null) {
      this.host.setProfile(this.owner.getId(), profile);
    }
  }
  
  final boolean hasFocus()
  {
    if (getFocus() != null) {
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
  
  final boolean hasItems()
  {
    Vector items;
    // No host and an empty list both count as no items.
    if (((items = getItems()) != null) && (items.size() > 0)) {
      return true;
    }
    return false;
  }
  
  final MenuScreen createRoot()
  {
    if (this.focusItem == null) {
      this.focusItem = new MainMenuScreen(this);
    }
    return this.focusItem;
  }
  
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
  
  final MenuScreen createOptionsList()
  {
    if (this.optionsList == null) {
      this.optionsList = new ListScreen(this, 3);
    }
    return this.optionsList;
  }
  
  final MenuScreen createMainList()
  {
    if (this.mainList == null) {
      this.mainList = new ListScreen(this, 0);
    }
    return this.mainList;
  }
  
  final MenuScreen createHelp()
  {
    if (this.helpCommand == null) {
      this.helpCommand = new CommandScreen(this, 2);
    }
    return this.helpCommand;
  }
  
  final MenuScreen createSecondaryList()
  {
    if (this.secondaryList == null) {
      this.secondaryList = new ListScreen(this, 2);
    }
    return this.secondaryList;
  }
  
  /**
   * Focus list for the current profile, returning to the back command.
   */
  final MenuScreen createFocusSpec()
  {
    return createFocus(getFocus(), createBack());
  }
  
  final MenuScreen createSpecWithLabel()
  {
    MessageScreen builder;
    (builder = getSpecBuilder()).setType(0);
    builder.setTitle(Strings.getInstance().get(0));
    Profile focus = getFocus();
    // Requires a focused profile. With none, focus.getName() throws NullPointerException.
    builder.setMessage(Strings.getInstance().format(11, new String[] { focus.getName() }));
    builder.setNext(createRoot());
    return builder;
  }
  
  final MenuScreen createSpecAlt()
  {
    MessageScreen builder;
    (builder = getSpecBuilder()).setType(0);
    builder.setTitle(Strings.getInstance().get(0));
    Profile focus = getFocus();
    // Same requirement for a focused profile as createSpecWithLabel.
    builder.setMessage(Strings.getInstance().format(14, new String[] { focus.getName() }));
    builder.setNext(createBack());
    return builder;
  }
  
  final MenuScreen createHelpSpec()
  {
    MessageScreen builder;
    (builder = getSpecBuilder()).setType(1);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(Strings.getInstance().get(15));
    builder.setNext(createOk());
    return builder;
  }
  
  final MenuScreen createNoticeSpec()
  {
    MessageScreen builder;
    (builder = getSpecBuilder()).setType(1);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(Strings.getInstance().get(9));
    builder.setNext(createBack());
    return builder;
  }
  
  /**
   * All message screens are this one object. Each builder call reconfigures it, which also changes
   * any screen returned earlier.
   */
  private MessageScreen getSpecBuilder()
  {
    if (this.cmdHolder == null) {
      this.cmdHolder = new MessageScreen(this);
    }
    return this.cmdHolder;
  }
  
  final MenuScreen createNavigate(MenuScreen next)
  {
    MessageScreen builder;
    (builder = getSpecBuilder()).setType(1);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(Strings.getInstance().get(12));
    builder.setNext(next);
    return builder;
  }
  
  // Switches screens; the caller must name the screen that is current now.
  final MenuScreen setCurrent(MenuScreen expected, MenuScreen next)
  {
    if (expected != this.current) {
      throw new IllegalStateException();
    }
    // next is activated before current changes, so if activate throws, current is unchanged.
    next.activate();
    return this.current = next;
  }
  
  /**
   * The single focus list is reconfigured on every call.
   */
  final MenuScreen createFocus(Profile profile, MenuScreen next)
  {
    if (this.focusList == null) {
      this.focusList = new ListScreen(this, 1);
    }
    this.focusList.setNext(next);
    this.focusList.setProfile(profile);
    return this.focusList;
  }
  
  private MenuScreen createLabelled(String message, MenuScreen next)
  {
    MessageScreen builder;
    (builder = getSpecBuilder()).setType(0);
    builder.setTitle(Strings.getInstance().get(0));
    builder.setMessage(message);
    builder.setNext(next);
    return builder;
  }
  
  final MenuScreen createToggle(boolean on, MenuScreen next)
  {
    if (on) {
      return createLabelled(Strings.getInstance().get(21), next);
    }
    return createLabelled(Strings.getInstance().get(22), next);
  }
}
