/**
 * The value a ChainNode carries.
 */
public interface NodeData
{
}
