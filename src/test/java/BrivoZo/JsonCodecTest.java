package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class JsonCodecTest {
    @Test
    void encodeThenParse() throws Exception {
        PropertyBag bag = new PropertyBag();
        bag.set("user", "a\"b\\c\nd\u0001");
        bag.set("skipped", null);
        bag.set("id", "7");
        JsonCodec codec = new JsonCodec();
        String json = codec.toJson(bag);
        assertEquals("{\"user\":\"a\\\"b\\\\c\\nd\\u0001\",\"id\":\"7\"}", json);
        assertEquals(List.of("user", "a\"b\\c\nd\u0001", "id", "7"), codec.parse(json));
    }

    @Test
    void emptyInputsAndErrors() throws Exception {
        JsonCodec codec = new JsonCodec();
        assertNull(codec.toJson(new PropertyBag()));
        assertNull(codec.parse(""));
        assertTrue(assertThrows(Exception.class, () -> codec.parse("{\"a\":\"x")).getMessage().contains("Unterminated"));
        assertEquals(List.of("b", "2"), codec.parse("{\"b\":\"2\"}")); // the reused parser starts clean
    }

    /** The parser's events as text. */
    static String events(JsonParser p, String json) {
        StringBuilder sb = new StringBuilder();
        p.setListener(new JsonParseListener() {
            public void onStartData() { }
            public void onEndData() { sb.append("end"); }
            public void onStartEntity(String n) { sb.append('{').append(n).append(' '); }
            public void onEndEntity(String n) { sb.append(n).append("} "); }
            public void onStartElement(String n) { sb.append(n).append('='); }
            public void onCharacters(String t) { sb.append(t); }
            public void onEndElement(String n) { sb.append(' '); }
            public void onError(int code, String m) { sb.append("error ").append(code); }
        });
        p.parse(json);
        return sb.toString();
    }

    @Test
    void parserEventsAndValidation() {
        JsonParser p = new JsonParser();
        assertEquals("{json total=2 {data id=\"a\\u0041\" data} {data data} n=null n=true json} end",
                events(p, " {\"total\":2,\"data\":[{\"id\":\"a\\u0041\"},{}],\"n\":[null,[true]],\"e\":[]} "));
        assertEquals("json=-1.5e3 end", events(p, "-1.5e3"));
        assertEquals("json=error 3", events(p, "[tru]"));
        assertEquals("{json json} error 4", events(p, "{} x"));
        assertEquals("{json a=1 error 1", events(p, "{\"a\":1,}"));
        p.setValidate(false);
        p.config("StringProcessingOptions=3");
        p.config("FireEventsOnBrackets=false");
        assertEquals("a=tru b=x\"A end", events(p, "{\"a\":tru,\"b\":\"x\\\"\\u0041\"} x"));
    }
}
