package BrivoZo;

/** Used to store key/value pairs.
 */

public class KeyValuePair extends Pair
{
  public KeyValuePair(Object k, Object v)
  {
    super(k, v);
    // Every KeyValuePair is created with kind 0.
    setKind(0);
  }
}
