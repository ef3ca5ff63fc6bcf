/*
 * Holds a micro3d Texture behind TextureHandle and returns it as given.
 */
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * A micro3d texture.
 */
public final class MascotTexture
  implements TextureHandle
{
  private Texture texture;
  
  public MascotTexture(Texture texture)
  {
    this.texture = texture;
  }
  
  public final Texture getTexture()
  {
    return this.texture;
  }
}
