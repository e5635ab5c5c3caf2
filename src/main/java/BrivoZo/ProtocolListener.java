package BrivoZo;

/** 
 *  The listener interface for receiving protocol events.
 */

public interface ProtocolListener
{
  /** 
   *  Invoked whenever the protocol receives an error response from server.
   *
   *  @param pErrorCode    The server's error code.
   *  @param pErrorMessage The server's error mesage.
  **/

  public void onError(int pErrorCode, String pErrorMessage);


  /** 
   *  Invoked whenever the protocol receives response data from the server.
   *
   *  @param pTag   The datapoint tag.
   *  @param pValue The datapoint value (may be an arbitrarily large binary value).
  **/

  public void onData(String pTag, byte[] pValue);
}
