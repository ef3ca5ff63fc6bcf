/**
 * An action of the race's menus, run when its item or soft key is chosen.
 */
public interface UiScreen
{
  public abstract void run();
}
