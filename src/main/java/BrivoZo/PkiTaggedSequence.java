/*
 * Models an ASN.1 SEQUENCE of four optional context-tagged members: an algorithm identifier [0],
 * key info [1], and two integers [2] and [3]. Constructors fill in defaults. decodeContent
 * overwrites only the members found in the input. encode writes the members back, leaving out [0]
 * and [1] while their algorithm OID still equals the constructor's default OID.
 */
package BrivoZo;

class PkiTaggedSequence extends Asn1Object {

    IdentifiedValue      algorithmId = new IdentifiedValue();
    WrappedIdentifier    keyInfo = new WrappedIdentifier();
    Asn1Integer          counter = new Asn1Integer();
    Asn1Integer          seed = new Asn1Integer();

    /**
     * Default constructor.
     */
    public PkiTaggedSequence () {
        algorithmId.algorithm.value = "1.3.14.3.2.26";
        algorithmId.parameters.setPresent (false);
        // Unlike [0] and [1], these two defaults are never left out by encode; they are always
        // written.
        this.counter.value = 20;
        this.seed.value = 1;
        tag = 48; // constructed SEQUENCE
    }

    /**
     * Custom constructor (for building a sequence).
     */
    public PkiTaggedSequence (
                String algorithmOId,
                String algorithmParamsOId,
                int counterLength) {
        // The default constructor's settings are applied first, so any field the arguments don't
        // set keeps those defaults.
        algorithmId.algorithm.value = "1.3.14.3.2.26";
        algorithmId.parameters.setPresent (false);
        this.counter.value = 20;
        this.seed.value = 1;
        tag = 48; // constructed SEQUENCE

        algorithmId.algorithm.value = algorithmOId;
        keyInfo.hashAlgorithm.algorithm.value = algorithmParamsOId;
        // A negative length means the length is derived from the algorithm's key size in bytes,
        // e.g. 256 bits / 8 = 32; zero or positive lengths are used as given.
        if (counterLength < 0) {
            counterLength =
                KeySizes.bitLength (Algorithms.forOid (algorithmOId)) / 8;
        }
        counter.value = counterLength;
    }

    /**
     * Decodes a Tagged PKIX SEQUENCE (extended) type.
     * The members carry the context-specific tags [0] to [3] (160 to 163).
     *
     * @param ab byte buffer to decode.
     * @param opos starting byte offset to decode.
     *
     * @return updated byte offset of the next type to decode.
     */
    @Override
    protected int decodeContent (byte[] ab, int opos) {

        // Each member is optional. Its tag is only peeked, and the member is consumed only when
        // the tag matches, so members absent from the input keep their constructor values. The
        // checks must stay in ascending tag order, because each consumed member moves opos past
        // itself.
        if (peekTag (ab, opos) == 160) {
            // The wrapper consumes the explicit [n] header, and the member then decodes the
            // wrapper's content.
            Asn1Object  tag = new Asn1Object();
            tag.setTag (160);
            opos = tag.decode (ab, opos);
            this.algorithmId.decodeContent (tag.content);
        }

        if (peekTag (ab, opos) == 161) {
            Asn1Object  tag = new Asn1Object();
            tag.setTag (161);
            opos = tag.decode (ab, opos);
            this.keyInfo.decodeContent (tag.content);
        }

        if (peekTag (ab, opos) == 162) {
            Asn1Object  tag = new Asn1Object();
            tag.setTag (162);
            opos = tag.decode (ab, opos);
            this.counter.decodeContent (tag.content);
        }

        if (peekTag (ab, opos) == 163) {
            Asn1Object  tag = new Asn1Object();
            tag.setTag (163);
            opos = tag.decode (ab, opos);
            this.seed.decodeContent(tag.content);
        }

        // Marked complete even when none of the four tags was present.
        complete = true;

        return opos;
    }

    /**
     * Encodes this sequence into the specified writer.
     *
     * @param buf  the writer receiving the encoded bytes.
     */
    @Override
    public void encode(DerWriter buf) throws CoreException {
        // Members are collected in tseq first and wrapped with the SEQUENCE tag only after all are
        // written, so the outer length covers every member.
        DerWriter tseq = new DerWriter();

        if (this.algorithmId != null &&
            ! this.algorithmId.algorithm.value.equals ("1.3.14.3.2.26")) {
            DerWriter tmp = new DerWriter();
            this.algorithmId.encode (tmp);
            tmp.wrap (160);
            tseq.write (tmp.toByteArray ());
        }

        if (this.keyInfo != null &&
            this.keyInfo.hashAlgorithm != null &&
            ! this.keyInfo.hashAlgorithm.algorithm.value.equals ("1.3.14.3.2.26")) {
            DerWriter tmp = new DerWriter();
            this.keyInfo.encode (tmp);
            tmp.wrap (161);
            tseq.write (tmp.toByteArray ());
        }

        // [2] and [3] are written whatever their values are.
        DerWriter tmp = new DerWriter();
        this.counter.encode (tmp);
        tmp.wrap (162);
        tseq.write (tmp.toByteArray ());

        tmp = new DerWriter();
        this.seed.encode (tmp);
        tmp.wrap (163);
        tseq.write (tmp.toByteArray ());

        tseq.wrap (tag);
        buf.write (tseq.toByteArray ());
    }
}
