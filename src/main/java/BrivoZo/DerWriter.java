package BrivoZo;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; wrap turns everything written so far into the content of one element.
 */
class DerWriter extends ByteArrayOutputStream {

    @Override
    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /**
     * Puts the tag and the definite length (short form below 128, long form above) in front of
     * what was written.
     */
    public void wrap(int tag) {
        byte[] body = toByteArray();
        reset();
        write(tag);
        if (body.length < 0x80) {
            write(body.length);
        } else {
            int n = (32 - Integer.numberOfLeadingZeros(body.length) + 7) / 8;
            write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                write(body.length >>> (8 * i));
            }
        }
        write(body);
    }
}
