import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import java.util.Vector;

/**
 * The marks the car's wheels leave while it skids: each is the car's x, z, heading and skid where
 * it was laid, and the time it was laid. A mark shows for LIFETIME ms, as a textured quad on the
 * ground under the car.
 */
public final class SkidMarks
{
  private static final int LIFETIME = 4000;
  private static Effect3D effect = new Effect3D(null, 0, true, null);
  private static AffineTrans transform = new AffineTrans();
  private static int[] scratchMatrix = new int[12];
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
    float[] wheel = Car.getWheelData();
    this.marks.addElement(new float[] { wheel[0], wheel[1], wheel[2], wheel[3], this.age });
  }
  
  /**
   * Drops the marks and starts the time again, as a race or its replay starts from the beginning.
   */
  public final void clear()
  {
    this.marks = new Vector();
    this.age = 0L;
  }
  
  public final void setMarks(Vector marks)
  {
    this.marks = marks;
  }
  
  /**
   * Time passes for the marks: by frameTime, or in the replay to the time the replayed wheel data
   * carries.
   */
  public final void update(long frameTime, float[] wheel, boolean fast)
  {
    this.age = wheel.length > 4 ? (long)wheel[4] : this.age + frameTime;
  }
  
  /**
   * Hands the marks younger than LIFETIME to the bound Graphics3D, seen from the race's camera.
   */
  public final void render()
  {
    int[] corners = new int[this.marks.size() * 12];
    int[] coords = new int[this.marks.size() * 8];
    int count = 0;
    for (int i = 0; i < this.marks.size(); i++)
    {
      float[] mark = (float[])this.marks.elementAt(i);
      if (this.age - (long)mark[4] < LIFETIME)
      {
        float sin = (float)Math.sin(mark[2]);
        float cos = (float)Math.cos(mark[2]);
        for (int corner = 0; corner < 4; corner++)
        {
          float across = (corner == 0) || (corner == 3) ? -1.0F : 1.0F;
          float along = corner < 2 ? -0.5F : 0.5F;
          corners[count * 12 + corner * 3] = (int)(mark[0] + cos * across + sin * along);
          corners[count * 12 + corner * 3 + 2] = (int)(mark[1] - sin * across + cos * along);
          coords[count * 8 + corner * 2] = across < 0.0F ? 0 : 7;
          coords[count * 8 + corner * 2 + 1] = along < 0.0F ? 0 : 7;
        }
        count++;
      }
    }
    if (count > 0)
    {
      Game.world.getActiveCamera().getMatrix().getMatrix(scratchMatrix);
      transform.set(scratchMatrix);
      Game.world.getLayout().setAffineTrans(transform);
      Renderer3D.graphics3d.renderPrimitives(((MascotTexture)this.texture).getTexture(), 0, 0, Game.world.getLayout(), effect, Graphics3D.PRIMITVE_QUADS | Graphics3D.PDATA_TEXURE_COORD, count, corners, null, coords, null);
    }
  }
  
  public final void dispose()
  {
    this.marks = null;
  }
}
