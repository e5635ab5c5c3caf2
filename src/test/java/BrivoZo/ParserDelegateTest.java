/*
 * Runs ParserDelegate over an XML text and checks both the text it returns and the events it
 * forwards to a ParserEventListener. Element starts and ends arrive as ids 1 and 2, with qualified
 * name, depth, namespace URI, prefix, local name and a flag. Text arrives as id 3, and the whole
 * collected text comes once more as bytes at the end. Malformed input comes back as an unchecked
 * exception.
 */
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

        public void onBytes(byte[] bytes) {
            events.add("bytes:" + new String(bytes));
        }

        public void onElement(int id, String qName, int level, String uri, String prefix, String name, int flag) {
            events.add(id + ":" + qName + "," + level + "," + uri + "," + prefix + "," + name + "," + flag);
        }
    };

    @Test
    void translatesADocumentAndForwardsItsEvents() {
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- <c> -->\n<e:Envelope xmlns:e=\"urn:e\" t=\"a>b\">Hi <!-- c -->"
                + "<e:b/>there <![CDATA[<raw>]]> &lt;&amp;&#65;&quot;<Body xmlns=\"urn:d\" n=\"&apos;\">x</Body></e:Envelope>";
        // The declaration and comments add nothing, CDATA passes through as text, entity and
        // character references are resolved, and the text of all elements is joined in document
        // order.
        assertEquals("Hi there <raw> <&A\"x", new ParserDelegate(recorder).translate(doc));
        // Text is reported in runs split only at element boundaries, so everything between the end
        // of e:b and the start of Body forms one event. Depth counts from 0 at the root, and the
        // default namespace gives Body an empty prefix.
        assertEquals(List.of("1:e:Envelope,0,urn:e,e,Envelope,0", "3:Hi ", "1:e:b,1,urn:e,e,b,0", "2:e:b,1,urn:e,e,b,0",
                "3:there <raw> <&A\"", "1:Body,1,urn:d,,Body,0", "3:x", "2:Body,1,urn:d,,Body,0", "2:e:Envelope,0,urn:e,e,Envelope,0",
                "bytes:Hi there <raw> <&A\"x"), events);
    }

    @Test
    void errorsComeUnchecked() {
        CodecRuntimeException e = assertThrows(CodecRuntimeException.class, () -> new ParserDelegate().translate("a<b"));
        // The checked CodecException is kept as the cause of the unchecked wrapper.
        assertInstanceOf(CodecException.class, e.getCause());
    }
}
