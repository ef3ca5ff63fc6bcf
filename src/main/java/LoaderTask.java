/**
 * Runnable that, when run, calls ResourceLoader.runLoading with its owner.
 */
final class LoaderTask
  implements Runnable
{
  private final ResourceLoader owner;
  
  LoaderTask(ResourceLoader owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    ResourceLoader.runLoading(this.owner);
  }
}
