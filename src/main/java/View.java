/**
 * What a Controllable shows.
 */
public interface View
{
}
