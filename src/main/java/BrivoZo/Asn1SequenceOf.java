/*
 * Decodes same-kind child elements from a parent's content and encodes them back, in list order,
 * inside one tagged wrapper.
 */
package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * SEQUENCE OF / SET OF: decoding reads elements made by createElement until the content ends.
 */
abstract class Asn1SequenceOf extends Asn1Object {
    List<Asn1Object> elements = new ArrayList<>();

    protected abstract Asn1Object createElement();

    @Override
    protected int decodeContent(byte[] buf, int offset) {
        // Each child's decode returns the offset past that child, so the loop advances child by
        // child up to this element's end.
        while (offset < end) {
            Asn1Object element = createElement();
            offset = element.decode(buf, offset);
            elements.add(element);
        }
        return decodeRemainder(buf, offset);
    }

    @Override
    public void encode(DerWriter buf) {
        DerWriter tmp = new DerWriter();
        for (Asn1Object element : elements) {
            // Each child writes its own tag and length into tmp, and wrap then adds this element's
            // tag and length around them.
            element.encode(tmp);
        }
        tmp.wrap(tag);
        buf.write(tmp.toByteArray());
    }
}
