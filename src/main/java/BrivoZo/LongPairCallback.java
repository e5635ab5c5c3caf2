package BrivoZo;

/**
 * A callback interface for consuming two {@code long} values.
 */
public interface LongPairCallback
{
  /**
   * Handles two long values.
   *
   * @param first the first long value
   * @param second the second long value
   */
  void onValues(long first, long second);
}
