/*
 * Output sink with one method per record layout, each taking a fixed mix of ints, longs, strings,
 * byte arrays and boolean flag arrays; implementations decide how and where each record is
 * written.
 */
package BrivoZo;

public interface ResultSetWriter
{
  void writeInt(int value);

  void writeIntString(int intValue, String strValue);

  void writeIntIntFlags(int intValue1, int intValue2, boolean[] flagArray);

  void writeStringPair(String str1, String str2);

  void writeIntStringPair(int intValue, String str1, String str2);

  void writeIntLongs(int intValue, long longValue1, long longValue2, int intLength);

  void writeView(String str1, String str2, String str3, int intValue, String str4, String str5, long longValue, String str6, String str7, String str8, boolean boolValue, String str9);

  void writeBytesStrings(byte[] byteArray, String str1, String str2, String str3, boolean[] flagArray);

  void writeString(String value);

  void writeFlag(int intValue);

  void writeBlob(int intValue1, long longValue, int intValue2, byte[] byteArray);
}
