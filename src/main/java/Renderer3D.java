import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Holds the one micro3d Graphics3D that figures are rendered with.
 */
public final class Renderer3D
{
  public static Graphics3D graphics3d = new Graphics3D();
}
