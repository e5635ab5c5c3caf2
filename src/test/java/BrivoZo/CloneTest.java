/*
 * Checks clone on three types: a RequestModel subclass keeps its class and fields, CloneableRecord
 * copies its byte array instead of sharing it, and CloneableBuffer keeps its length and its
 * content up to that length.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CloneTest {
    static class NamedRequest extends RequestModel {
    }

    @Test
    void modelClone() throws Exception {
        RequestModel m = new NamedRequest();
        m.setOperation("Get_Workers");
        m.setIndex(2);
        RequestModel c = (RequestModel) m.clone();
        assertEquals(NamedRequest.class, c.getClass());
        assertEquals("Get_Workers", c.getOperation());
        assertEquals(2, c.getIndex());
        // An anonymous subclass is refused with CloneNotSupportedException, unlike the named
        // NamedRequest above.
        assertThrows(CloneNotSupportedException.class, new RequestModel() { }::clone);
    }

    @Test
    void recordClone() throws Exception {
        CloneableRecord r = new CloneableRecord();
        r.setName("n");
        r.setData(new byte[] {5});
        CloneableRecord c = (CloneableRecord) r.clone();
        assertEquals("n", c.getName());
        assertArrayEquals(new byte[] {5}, c.getData());
        assertNotSame(r.getData(), c.getData());
    }

    @Test
    void bufferClone() throws Exception {
        CloneableBuffer b = new CloneableBuffer();
        b.data = new byte[400];
        b.data[299] = 9;
        b.length = 300;
        CloneableBuffer c = (CloneableBuffer) b.clone();
        assertEquals(300, c.length);
        assertEquals(256 + 136, c.data.length); // grown by whole blocks
        assertEquals(9, c.data[299]);
    }
}
