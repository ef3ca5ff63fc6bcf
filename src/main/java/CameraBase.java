import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A body with its mesh and an attachment that follows it. Without an attachment of its own it gets
 * a plain body of the given lifetime.
 */
public abstract class CameraBase
{
  protected static Vector3D tempVector = new Vector3D();
  public GameObject body;
  public MeshObject model;
  public GameObject attachment;
  
  public CameraBase(GameObject body, GameObject attachment, int lifetime)
  {
    this.body = body;
    this.attachment = (attachment != null ? attachment : new GameObject(lifetime, null));
  }
}
