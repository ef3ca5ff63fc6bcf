/**
 * A white square marker, size pixels wide, at the node's place; kind 2 fills it, any other kind
 * draws its outline.
 */
public final class SimpleNode
  extends ColorRectNode
{
  public SimpleNode(int size, byte kind)
  {
    super(255, 255, 255, 255, size, size, kind);
  }
}
