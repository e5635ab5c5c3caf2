package BrivoZo;

/**
 * SET OF attribute type and value pairs naming one level of a distinguished name.
 */
class RelativeDistinguishedName extends Asn1SequenceOf {

    RelativeDistinguishedName() {
        tag = 0x31;
    }

    @Override
    protected Asn1Object createElement() {
        return new IdentifiedValue();
    }
}
