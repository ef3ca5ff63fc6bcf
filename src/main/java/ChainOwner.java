/**
 * What owns a chain of ChainNodes.
 */
public interface ChainOwner
{
}
