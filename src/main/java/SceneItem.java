/**
 * A node that a render queue draws.
 */
public abstract class SceneItem
  extends SceneNode
{
  public SceneItem() {}
  
  public SceneItem(SceneItem source)
  {
    super(source);
  }
  
  public abstract SceneItem copy();
  
  public abstract void draw();
}
