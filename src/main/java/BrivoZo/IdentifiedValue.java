package BrivoZo;

/**
 * SEQUENCE of an OBJECT IDENTIFIER and an optional value of any type (an algorithm and its
 * parameters, or an attribute type and its value). The OID starts as SHA-1's, the value as NULL.
 */
class IdentifiedValue extends Asn1Object {
    Asn1Oid algorithm = new Asn1Oid();
    Asn1Object parameters = new Asn1Object();

    IdentifiedValue() {
        tag = 0x30;
        algorithm.value = "1.3.14.3.2.26";
        parameters.setTag(0x05);
    }

    @Override
    protected int decodeContent(byte[] buf, int offset) {
        offset = algorithm.decode(buf, offset);
        parameters.setPresent(offset < end);
        if (parameters.present) {
            parameters.setTag(peekTag(buf, offset));
            offset = parameters.decode(buf, offset);
        }
        return decodeRemainder(buf, offset);
    }

    @Override
    public void encode(DerWriter buf) {
        DerWriter tmp = new DerWriter();
        algorithm.encode(tmp);
        if (parameters.present) {
            parameters.encode(tmp);
        }
        tmp.wrap(tag);
        buf.write(tmp.toByteArray());
    }
}
