import java.util.Vector;

/**
 * The marks the car's wheels leave while it skids: each is the car's x, z and heading where it was
 * laid.
 */
public final class SkidMarks
{
  public Vector marks = new Vector();
  private TextureHandle texture;
  private Car car;
  private long age;
  
  public SkidMarks(TextureHandle texture, int kind, Car car)
  {
    this.texture = texture;
    this.car = car;
  }
  
  public final void addMark()
  {
    this.marks.addElement(Car.getWheelData());
  }
  
  public final void clear()
  {
    this.marks = new Vector();
  }
  
  public final void setMarks(Vector marks)
  {
    this.marks = marks;
  }
  
  /**
   * Time passes for the marks.
   */
  public final void update(long frameTime, float[] wheel, boolean fast)
  {
    this.age += frameTime;
  }
  
  /**
   * The renderer draws the marks on the ground; the stand-in renderer shows none.
   */
  public final void render() {}
  
  public final void dispose()
  {
    this.marks = null;
  }
}
