package BrivoZo;

import java.math.BigInteger;

/**
 * ENUMERATED mode that tells which optional part of a PipelineEncoder follows.
 */
class ModeSelector extends Asn1Object {
    int mode;

    ModeSelector() {
        tag = 0x0A;
    }

    @Override
    protected int decodeContent(byte[] buf, int offset) {
        mode = new BigInteger(content).intValue();
        return decodeRemainder(buf, offset);
    }

    @Override
    public void encode(DerWriter buf) {
        content = BigInteger.valueOf(mode).toByteArray();
        super.encode(buf);
    }
}
