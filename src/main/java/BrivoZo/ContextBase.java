package BrivoZo;

/**
 * A settings context that can be returned to its starting state.
 */
abstract class ContextBase {
    public abstract void clear();
}
