/**
 * Contract for a controllable item with an enable check, update, reset, value setter and view.
 */
public interface Controllable
{
  public abstract boolean isEnabled();
  
  public abstract void update();
  
  public abstract void reset();
  
  public abstract View getView();
  
  public abstract void setValue(int value);
}
