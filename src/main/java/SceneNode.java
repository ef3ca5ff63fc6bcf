/**
 * A node of a scene: shown or not, its bounding sphere (x, y, z, radius; null when unknown) and
 * its local transform.
 */
public abstract class SceneNode
{
  public boolean visible = true;
  public int[] bounds;
  public Transform localTransform = new Transform();
  
  public SceneNode() {}
  
  public SceneNode(SceneNode source)
  {
    this.visible = source.visible;
    this.bounds = source.bounds;
    this.localTransform = source.localTransform.copyInto(null);
  }
}
