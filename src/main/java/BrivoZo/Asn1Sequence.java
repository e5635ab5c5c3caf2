package BrivoZo;

/**
 * SEQUENCE with named members; initialize prepares the members before each decode.
 */
abstract class Asn1Sequence extends Asn1Object {

    protected abstract void initialize();

    @Override
    public int decode(byte[] buf, int offset) {
        initialize();
        return super.decode(buf, offset);
    }
}
