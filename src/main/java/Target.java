/**
 * Something a homing body can steer to.
 */
public interface Target
{
  public abstract boolean isTargetable();
  
  public abstract Vec3 getPosition(Vec3 out);
}
