/*
 * DER SEQUENCE OF (tag 0x30) whose decoded elements are created as IdentifiedValue. encode
 * concatenates each element's encoding in list order, then wraps the whole with the tag.
 */
package BrivoZo;

class RdnSequenceEncoder extends Asn1SequenceOf {
    public RdnSequenceEncoder() {
        tag = 0x30;
    }

    @Override
    protected Asn1Object createElement() {
        return new IdentifiedValue();
    }

    @Override
    public void encode(DerWriter buf) throws CoreException {
        DerWriter tmpBuf = new DerWriter();

        for (int i = 0; i < elements.size(); ++i) {
            Object obj = elements.get(i);

            if (obj instanceof IdentifiedValue) {
                IdentifiedValue rdn = (IdentifiedValue) obj;
                rdn.encode(tmpBuf);
            } else {
                // Nothing reaches buf on this error, since buf is written only after every element
                // has been encoded.
                throw new CoreException(222, "Type validation error in RDNSequence.");
            }
        }

        tmpBuf.wrap(tag);
        buf.write(tmpBuf.toByteArray());
    }
}
