/**
 * Text drawn in a colour at the node's place.
 */
public final class TextNode
  extends AnimationNode
{
  private String text;
  private int color;
  
  public TextNode(String text, int color)
  {
    this.text = text;
    this.color = color;
  }
  
  /**
   * The text has no state that changes from frame to frame, so ticking does nothing; only render
   * and release act.
   */
  public final void tick() {}
  
  public final void render(Graphics2 graphics)
  {
    graphics.setColor(this.color);
    graphics.drawString(this.text, this.cache.m[3], this.cache.m[7]);
  }
  
  public final void release()
  {
    // Only the string reference is dropped; the colour is a primitive.
    this.text = null;
  }
}
