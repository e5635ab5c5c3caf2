package BrivoZo;

/**
 * OBJECT IDENTIFIER in dotted form: the first two arcs share one number (40 * first + second),
 * each number is written in base 128 with the high bit set on all but its last byte.
 */
class Asn1Oid extends Asn1Object {
    String value;

    Asn1Oid() {
        tag = 0x06;
    }

    @Override
    protected int decodeContent(byte[] buf, int offset) {
        StringBuilder sb = new StringBuilder();
        long arc = 0;
        for (byte b : content) {
            arc = (arc << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                if (sb.length() == 0) {
                    int first = (int) Math.min(arc / 40, 2);
                    sb.append(first).append('.').append(arc - 40L * first);
                } else {
                    sb.append('.').append(arc);
                }
                arc = 0;
            }
        }
        value = sb.toString();
        return decodeRemainder(buf, offset);
    }

    @Override
    public void encode(DerWriter buf) {
        String[] arcs = value.split("\\.");
        DerWriter tmp = new DerWriter();
        for (int i = 1; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
            for (int shift = (63 - Long.numberOfLeadingZeros(arc | 1)) / 7 * 7; shift > 0; shift -= 7) {
                tmp.write((int) (arc >>> shift) & 0x7F | 0x80);
            }
            tmp.write((int) arc & 0x7F);
        }
        content = tmp.toByteArray();
        super.encode(buf);
    }
}
