/**
 * A texture as the scene's items take it.
 */
public interface TextureHandle
{
}
