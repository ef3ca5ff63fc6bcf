/**
 * A rectangle of one colour (red, green, blue) and alpha at the node's place; kind 2 fills it, any
 * other kind draws its outline. A zero alpha draws nothing.
 */
public class ColorRectNode
  extends AnimationNode
{
  private int color;
  private int alpha;
  private int width;
  private int height;
  private byte kind;
  
  public ColorRectNode(int red, int green, int blue, int alpha, int width, int height, byte kind)
  {
    this.color = (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    this.alpha = alpha;
    this.width = width;
    this.height = height;
    this.kind = kind;
  }
  
  public final void tick() {}
  
  public final void render(Graphics2 graphics)
  {
    if (this.alpha == 0) {
      return;
    }
    graphics.setColor(this.color);
    if (this.kind == 2) {
      graphics.fillRect(this.cache.m[3], this.cache.m[7], this.width, this.height);
    } else {
      graphics.drawRect(this.cache.m[3], this.cache.m[7], this.width, this.height);
    }
  }
  
  public final void release() {}
}
