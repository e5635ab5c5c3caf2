/*
 * Reads and writes a DER SEQUENCE (tag 0x30) of three context-tagged fields [0], [1] and [2], each
 * decoded into or encoded from its own field object. decodeContent and encode both walk the fields
 * in tag order. The constructor presets the hash algorithm to the OID string that encode treats as
 * the default and leaves out.
 */
package BrivoZo;

class DigestAlgorithmSequence extends Asn1Sequence {
    IdentifiedValue hashAlgorithm = new IdentifiedValue();
    WrappedIdentifier algorithmParameters = new WrappedIdentifier();
    IdentifiedValue extraParameters = new IdentifiedValue();

    public DigestAlgorithmSequence() {
        tag = 0x30;
        hashAlgorithm.algorithm.value = "1.3.14.3.2.26";
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected int decodeContent(byte[] buf, int offset) {
        // Each tagged field is optional and is read only if it carries the next tag, so fields
        // must appear in the order [0], [1], [2]; an absent one keeps its previous object.
        if (peekTag(buf, offset) == 0xA0) {
            Asn1Object tmp = new Asn1Object();
            tmp.setTag(0xA0);
            offset = tmp.decode(buf, offset);

            hashAlgorithm = new IdentifiedValue();
            hashAlgorithm.decodeContent(tmp.content);
        }

        if (peekTag(buf, offset) == 0xA1) {
            Asn1Object tmp = new Asn1Object();
            tmp.setTag(0xA1);
            offset = tmp.decode(buf, offset);

            algorithmParameters = new WrappedIdentifier();
            algorithmParameters.decodeContent(tmp.content);
        }

        if (peekTag(buf, offset) == 0xA2) {
            Asn1Object tmp = new Asn1Object();
            tmp.setTag(0xA2);
            offset = tmp.decode(buf, offset);

            extraParameters = new IdentifiedValue();
            extraParameters.decodeContent(tmp.content);
        }

        complete = true;
        return offset;
    }

    @Override
    public void encode(DerWriter buf) throws CoreException {
        DerWriter tmpBuf = new DerWriter();

        // A field equal to the default OID is left out; the [1] field is checked by the OID of its
        // own inner hash algorithm.
        if (!hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
            DerWriter tmp = new DerWriter();
            hashAlgorithm.encode(tmp);

            tmp.wrap(0xA0);
            tmpBuf.write(tmp.toByteArray());
        }

        if (!algorithmParameters.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
            DerWriter tmp = new DerWriter();
            algorithmParameters.encode(tmp);

            tmp.wrap(0xA1);
            tmpBuf.write(tmp.toByteArray());
        }

        // The [2] field has no default and is always written.
        DerWriter tmp = new DerWriter();
        extraParameters.encode(tmp);

        tmp.wrap(0xA2);
        tmpBuf.write(tmp.toByteArray());

        tmpBuf.wrap(tag);
        buf.write(tmpBuf.toByteArray());

    }
}
