/**
 * What lies behind the scene in one part of the course: the sky and the ground.
 */
public final class Backdrop
{
  public final int sky;
  public final int ground;
  
  public Backdrop(int sky, int ground)
  {
    this.sky = sky;
    this.ground = ground;
  }
}
