/**
 * A paired controller.
 */
public final class Profile
{
  /**
   * Set only by the constructor; there is no setter.
   */
  private String name;
  
  public Profile(String name)
  {
    this.name = name;
  }
  
  public final String getName()
  {
    return this.name;
  }
}
