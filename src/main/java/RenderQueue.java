import java.util.Vector;

/**
 * Items queued with a priority; flush draws them lowest priority first, in the order they came
 * within one priority, and empties the queue.
 */
public class RenderQueue
{
  private Vector items = new Vector();
  private Vector priorities = new Vector();
  
  public final void add(int priority, Object item)
  {
    int at = this.items.size();
    while ((at > 0) && (((Integer)this.priorities.elementAt(at - 1)).intValue() > priority)) {
      at--;
    }
    this.items.insertElementAt(item, at);
    this.priorities.insertElementAt(new Integer(priority), at);
  }
  
  public final int size()
  {
    return this.items.size();
  }
  
  public final void flush()
  {
    for (int i = 0; i < this.items.size(); i++) {
      draw(this.items.elementAt(i));
    }
    this.items.removeAllElements();
    this.priorities.removeAllElements();
  }
  
  protected void draw(Object item)
  {
    ((SceneItem)item).draw();
  }
}
