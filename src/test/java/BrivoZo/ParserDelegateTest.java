package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ParserDelegateTest {
    final List<String> events = new ArrayList<>();
    final ParserEventListener recorder = new ParserEventListener() {
        public void onEvent(int id, String text) {
            events.add(id + ":" + text);
        }

        public void onBytes(byte[] cde) {
            events.add("bytes:" + new String(cde));
        }

        public void onElement(int id, String seq, int level, String uri, String qName, String name, int flag) {
            events.add(id + ":" + seq + "," + level + "," + uri + "," + qName + "," + name + "," + flag);
        }
    };

    @Test
    void translatesAStringAndForwardsItsEvents() {
        assertEquals("Hi there", new ParserDelegate(recorder).translate("<a xmlns:p=\"urn:p\">Hi <p:b/>there</a>"));
        assertEquals(List.of("1:a,0,,,a,0", "3:Hi ", "1:p:b,1,urn:p,p,b,1", "3:there", "2:a,0,,,a,0", "bytes:Hi there"), events);
        assertEquals("x", new ParserDelegate().translate("<a>x</a>"));
    }

    @Test
    void errorsComeUnchecked() {
        CodecRuntimeException e = assertThrows(CodecRuntimeException.class, () -> new ParserDelegate().translate("a<b"));
        assertInstanceOf(CodecException.class, e.getCause());
    }
}
