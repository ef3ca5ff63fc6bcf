/**
 * An animated item of the 3D scene, queued into a render pass. Its local transform is its
 * transform turned by its rotation (x, y, z in 4096ths of a turn).
 */
public abstract class AnimationBase
  extends SceneItem
{
  public int typeId;
  public int priority;
  public Transform worldTransform;
  public int frameDuration = 50;
  private Transform transform = new Transform();
  private Transform rotation = new Transform();
  
  public AnimationBase() {}
  
  public AnimationBase(AnimationBase source)
  {
    super(source);
    this.frameDuration = source.frameDuration;
    this.transform.set(source.transform);
    this.rotation.set(source.rotation);
  }
  
  public final Transform getTransform()
  {
    return this.transform;
  }
  
  public final void setRotation(int x, int y, int z)
  {
    this.rotation = turn(x, y, z);
    updateLocal();
  }
  
  public final void setPosition(int x, int y, int z)
  {
    this.transform.m[3] = x;
    this.transform.m[7] = y;
    this.transform.m[11] = z;
    updateLocal();
  }
  
  private void updateLocal()
  {
    this.localTransform.set(this.transform);
    this.localTransform.multiply(this.rotation);
  }
  
  /**
   * Turns about x, then y, then z, in 4096ths of a turn.
   */
  static Transform turn(int x, int y, int z)
  {
    Transform turn = rotationOf(x, 1, 2);
    turn.multiply(rotationOf(y, 2, 0));
    turn.multiply(rotationOf(z, 0, 1));
    return turn;
  }
  
  /**
   * A turn by angle in the plane of axes i and j, from i towards j.
   */
  private static Transform rotationOf(int angle, int i, int j)
  {
    Transform turn = new Transform();
    double radians = angle * Math.PI / 2048.0D;
    int cos = (int)Math.floor(Math.cos(radians) * 4096.0D + 0.5D);
    int sin = (int)Math.floor(Math.sin(radians) * 4096.0D + 0.5D);
    turn.m[i * 5] = cos;
    turn.m[j * 5] = cos;
    turn.m[i * 4 + j] = -sin;
    turn.m[j * 4 + i] = sin;
    return turn;
  }
  
  public abstract void apply(RenderPass pass, RenderQueue queue);
  
  public abstract void refresh(RenderPass pass, RenderQueue queue);
  
  public abstract void update(long time);
}
