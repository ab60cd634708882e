package stream;

/**
 * Connection and Session take it as a parameter type only.
 */
public interface CoroutineBlock {
}
