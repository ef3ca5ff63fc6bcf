import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * A moving body: a position and a velocity (the move of one update), an age and a lifetime; it is
 * active while younger than its lifetime, and can be targeted while active.
 */
public class GameObject
  implements Target
{
  public Vec3[] positions = { new Vec3() };
  public Vec3[] velocities = { new Vec3() };
  public int[] ages = new int[1];
  public int lifetime;
  public boolean active = true;
  public float speed;
  public Target[] targets;
  private MeshObject mesh;
  
  public GameObject(int lifetime, MeshObject mesh)
  {
    this.lifetime = lifetime;
    this.mesh = mesh;
  }
  
  public final Target[] getTargets()
  {
    return this.targets;
  }
  
  public void update(long time)
  {
    if (!this.active) {
      return;
    }
    this.ages[0] += (int)time;
    this.positions[0].x += this.velocities[0].x;
    this.positions[0].y += this.velocities[0].y;
    this.positions[0].z += this.velocities[0].z;
    this.active = (this.ages[0] < this.lifetime);
  }
  
  public void render(RenderContext context, Graphics3D graphics, Effect3D effect)
  {
    if ((this.active) && (this.mesh != null))
    {
      this.mesh.setPosition((int)this.positions[0].x, (int)this.positions[0].y, (int)this.positions[0].z);
      this.mesh.render(context, graphics, effect);
    }
  }
  
  public final boolean isTargetable()
  {
    return this.active;
  }
  
  public final Vec3 getPosition(Vec3 out)
  {
    out.x = this.positions[0].x;
    out.y = this.positions[0].y;
    out.z = this.positions[0].z;
    return out;
  }
}
