package BrivoZo;

/**
 * What a {@link SessionState} belongs to; copies of a state share their owner.
 */
public interface SessionOwner {
}
