/*
 * Maps a DER INTEGER to a Java int, converting through BigInteger both ways.
 */
package BrivoZo;

import java.math.BigInteger;

/**
 * INTEGER: the fewest two's complement bytes, most significant first.
 */
class Asn1Integer extends Asn1Object {
    int value;

    Asn1Integer() {
        tag = 0x02;
    }

    @Override
    protected int decodeContent(byte[] buf, int offset) {
        // intValue keeps only the low 32 bits, so a wider value wraps.
        value = new BigInteger(content).intValue();
        return decodeRemainder(buf, offset);
    }

    @Override
    public void encode(DerWriter buf) {
        // For example, 128 becomes 00 80, where the leading zero keeps it positive.
        content = BigInteger.valueOf(value).toByteArray();
        super.encode(buf);
    }
}
