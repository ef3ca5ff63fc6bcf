/**
 * Base for scene nodes that, while visible, place themselves in a draw context. update first runs
 * the render state's cull test and goes on only for results 1 or 2, while refresh skips that test.
 * Both copy the view transform into cache, multiply it by the node's local transform, and add the
 * node under its priority. Subclasses supply tick, render and release, and the static factories
 * build concrete node types.
 */
public abstract class AnimationNode
  extends SceneNode
{
  /**
   * Ordering key passed to DrawContext.add; it is 0 unless set or copied from a source node.
   */
  protected int priority;
  protected Transform cache = new Transform();
  
  public AnimationNode()
  {
    this.priority = 0;
  }
  
  public AnimationNode(AnimationNode source)
  {
    super(source);
    

    this.priority = source.priority;
  }
  
  public final void setPriority(int priority)
  {
    this.priority = priority;
  }
  
  public void update(RenderState state, DrawContext context)
  {
    if (this.visible)
    {
      byte visibility = state.cullTest(this.bounds);
      if ((visibility != 2) && (visibility != 1)) {
        return;
      }
      // copyInto is given cache to reuse and its result is kept, and the local transform is
      // applied after the view transform.
      this.cache = state.viewTransform.copyInto(this.cache);
      this.cache.multiply(this.localTransform);
      context.add(this.priority, this);
    }
  }
  
  public void refresh(RenderState state, DrawContext context)
  {
    if (this.visible)
    {
      this.cache = state.viewTransform.copyInto(this.cache);
      this.cache.multiply(this.localTransform);
      context.add(this.priority, this);
    }
  }
  
  public void onTime(long time) {}
  
  public static AnimationNode create(String text, int color)
  {
    return new TextNode(text, color);
  }
  
  public static AnimationNode createColored(int red, int green, int blue, int alpha, int width, int height, byte kind)
  {
    // Only red, blue and width are passed on. The rest are replaced by fixed values.
    return new ColorRectNode(red, 224, blue, 255, width, 1, (byte)2);
  }
  
  public static AnimationNode createSimple(int size, byte kind)
  {
    return new SimpleNode(size, (byte)2);
  }
  
  public abstract void tick();
  
  public abstract void render(Graphics2 graphics);
  
  public abstract void release();
}
