/**
 * The race's models, loaded once and shared.
 */
public final class ModelCache
{
  private static FigureAnimation worldNode;
  
  /**
   * A copy of the world's figure; the copies share it.
   */
  public static AnimationBase getWorldNode()
  {
    if (worldNode == null) {
      worldNode = new FigureAnimation("/models/world", 2);
    }
    return (AnimationBase)worldNode.copy();
  }
  
  static void clear()
  {
    worldNode = null;
  }
}
