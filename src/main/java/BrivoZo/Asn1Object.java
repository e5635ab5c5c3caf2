package BrivoZo;

import java.util.Arrays;

/**
 * A DER element with a one-byte tag. As it stands it keeps its content as raw bytes; subclasses
 * read their members from the content in decodeContent and write them in encode.
 */
class Asn1Object {
    int tag;
    byte[] content = new byte[0];
    /** Set once the element has been decoded. */
    boolean complete;
    /** Whether an optional element is there: cleared when it is left out. */
    boolean present = true;
    /** Offset just past the content being decoded. */
    int end;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * Decodes the element at offset, which must carry this element's tag.
     *
     * @return the offset just past the element.
     */
    public int decode(byte[] buf, int offset) {
        if ((buf[offset] & 0xFF) != tag) {
            throw new CoreException("Expected tag " + tag + " but found " + (buf[offset] & 0xFF) + " at " + offset + ".");
        }
        int len = buf[offset + 1] & 0xFF, pos = offset + 2;
        if (len >= 0x80) {
            int n = len & 0x7F;
            for (len = 0; n > 0; n--) {
                len = (len << 8) | (buf[pos++] & 0xFF);
            }
        }
        if (pos + len > buf.length) {
            throw new CoreException("Element at " + offset + " runs past the end of the data.");
        }
        end = pos + len;
        content = Arrays.copyOfRange(buf, pos, end);
        complete = false;
        decodeContent(buf, pos);
        return end;
    }

    /** Decodes one whole element from data. */
    public void decodeContent(byte[] data) {
        decode(data, 0);
    }

    /** Reads the members from the content starting at offset. */
    protected int decodeContent(byte[] buf, int offset) {
        return decodeRemainder(buf, offset);
    }

    /** Marks the element decoded and gives the offset past its content. */
    protected int decodeRemainder(byte[] buf, int offset) {
        complete = true;
        return end;
    }

    /** The tag at offset, or -1 at the end of the content being decoded. */
    protected int peekTag(byte[] buf, int offset) {
        return offset < end ? buf[offset] & 0xFF : -1;
    }

    public void encode(DerWriter buf) throws CoreException {
        DerWriter tmp = new DerWriter();
        tmp.write(content);
        tmp.wrap(tag);
        buf.write(tmp.toByteArray());
    }
}
