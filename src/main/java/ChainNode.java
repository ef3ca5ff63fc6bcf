/**
 * Singly linked node carrying a value and an owner; subclasses define process and link.
 */
public abstract class ChainNode
{
  public NodeData value;
  public ChainNode next;
  public ChainOwner owner;
  
  public ChainNode()
  {
    this.next = null;
  }
  
  public abstract void process();
  
  public abstract void link(ChainNode node);
}
