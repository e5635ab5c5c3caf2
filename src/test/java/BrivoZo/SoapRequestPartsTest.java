/*
 * Tests the parts a SOAP query is built from, each on its own: the streaming ResponseParser fed
 * through ByteToCharWriter, the schema walk in WorkdayConnector.walkElements, and the criteria XML
 * from PromptXmlBuilder. The parser test pushes a UTF-8 response one byte at a time, so multi-byte
 * characters, entities, comments and CDATA must survive any split point. Rows reach a listener,
 * which copies each current row before keeping it.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The request and response parts a SOAP query rests on, with their edge cases. */
class SoapRequestPartsTest {
    /**
     * The XML uses env: and wd: prefixes but this path has none, so record paths match on local
     * names.
     */
    private static final String W = "/Envelope/Body/R/Response_Data/W";

    @Test
    void readsAResponseFedOneByteAtATime() throws Exception {
        // The first W holds two Job elements, an ID whose type is in single quotes, an entity
        // inside an attribute and a comment containing '>'; the second W is empty.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"e\"><env:Body><wd:R xmlns:wd=\"w\">"
                + "<wd:Response_Results><wd:Total_Pages>2</wd:Total_Pages><wd:Page>1</wd:Page></wd:Response_Results>"
                + "<wd:Response_Data><wd:W><wd:Ref wd:Descriptor=\"Zoë &amp; Co\"><wd:ID wd:type=\"WID\">w1</wd:ID>"
                + "<wd:ID wd:type='Employee_ID'>e1</wd:ID></wd:Ref><wd:Job><wd:Title>A&lt;B</wd:Title></wd:Job><!-- a > b -->"
                + "<wd:Job><wd:Title><![CDATA[x<y]]></wd:Title></wd:Job></wd:W><wd:W/></wd:Response_Data></wd:R></env:Body></env:Envelope>";
        RequestParams p = new RequestParams(null);
        // Starts at 1 and must end at 2, the page after Page 1 of the Total_Pages 2 in the
        // response.
        p.setParameter("rows@next", "1");
        ResponseParser parser = new ResponseParser(p, true);
        parser.setRecordPaths(List.of(W));
        Hashtable<String, String> strings = new Hashtable<String, String>();
        // The [@type=...] predicate picks only the ID with that type, so emp gets e1 and not w1.
        strings.put(W + "/Ref/ID[@type=Employee_ID]", "emp");
        // @Descriptor after the path reads an attribute, and its &amp; comes back decoded.
        strings.put(W + "/Ref@Descriptor", "name");
        strings.put(W + "/Job/Title", "title");
        parser.setStringNodes(strings);
        Hashtable<String, String> xmlNodes = new Hashtable<String, String>();
        xmlNodes.put(W + "/Job", "jobs");
        // Registered this way, the Job path yields the XML of both Job elements joined together,
        // with the CDATA text re-escaped as &lt;.
        parser.setNumberNodes(xmlNodes);
        parser.setAutoComplete(false);
        List<ColumnMetadata> rows = new ArrayList<ColumnMetadata>();
        parser.setListener(r -> rows.add(r.currentRow().copy()));
        // Decodes UTF-8 and forwards characters to the parser; parser exceptions are wrapped
        // because Writer.write may only throw IOException.
        ByteToCharWriter bytes = new ByteToCharWriter(4, "utf-8", new Writer() {
            public void write(char[] c, int off, int len) throws IOException {
                try {
                    parser.write(c, off, len);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        }, null);
        // One byte per call splits the two-byte UTF-8 ë across two writes, so the decoder must
        // hold the first byte until the second arrives.
        for (byte b : xml.getBytes(StandardCharsets.UTF_8))
            bytes.write(new byte[] {b}, 0, 1);

        assertEquals(2, rows.size());
        ColumnMetadata r = rows.get(0);
        assertEquals("e1", r.get("emp"));
        assertEquals("Zoë & Co", r.get("name"));
        // The repeated Title is read by index, one value per Job, with the entity and the CDATA
        // both decoded.
        assertEquals(List.of("A<B", "x<y"), List.of(r.getAt("title", 0), r.getAt("title", 1)));
        assertEquals("<wd:Job><wd:Title>A&lt;B</wd:Title></wd:Job><wd:Job><wd:Title>x&lt;y</wd:Title></wd:Job>", r.get("jobs"));
        // The empty second W still yields a row, with null for every absent value.
        assertNull(rows.get(1).get("emp"));
        assertEquals("2", p.getParameter("rows@next"));
    }

    /**
     * Builds a schema element whose type is given by prefix and local name; maxOccurs "unbounded"
     * makes it repeating.
     */
    private static SchemaType element(String name, String prefix, String type, String maxOccurs) {
        SchemaType e = new SchemaType();
        e.name = name;
        e.typePrefix = prefix;
        e.typeName = type;
        e.maxOccurs = maxOccurs;
        return e;
    }

    /** With repeating on, each unbounded sibling is walked into, not only the first. */
    @Test
    void walksEveryUnboundedSiblingWhenRepeating() {
        Hashtable<String, SchemaType> types = new Hashtable<String, SchemaType>();
        ComplexSchemaType root = new ComplexSchemaType();
        for (String n : new String[] {"A", "B"}) {
            ComplexSchemaType t = new ComplexSchemaType();
            t.elements.add(element(n + "_Leaf", "xsd", "string", "1"));
            // Types are keyed by namespace and local name, so the walk must resolve the wd prefix
            // to this key to reach A_Leaf and B_Leaf.
            types.put("urn:com.workday/bsvc:" + n + "Type", t);
            root.elements.add(element(n, "wd", n + "Type", "unbounded"));
        }
        List<ColumnPath> cols = new ArrayList<ColumnPath>();
        // The last argument is the repeating switch; column xpaths are built on the /R prefix
        // passed before it.
        new WorkdayConnector().walkElements(types, root, cols, new Hashtable<String, List<ColumnPath>>(), null, new StringBuilder(),
                new StringBuilder("/R"), null, null, false, true);
        assertEquals(List.of("/R/A/A_Leaf", "/R/B/B_Leaf"), cols.stream().map(c -> c.xpath).toList());
    }

    /**
     * Builds a prompt definition from a data type name and the xpath that its value is written to.
     */
    private static TaskParameter prompt(String type, String xpath) {
        ColumnMetadata c = new ColumnMetadata();
        c.set("DataTypeName", type);
        c.set("other:xpath", xpath);
        return new TaskParameter(c);
    }

    @Test
    void writesCriteriaPromptsAsXml() throws Exception {
        Hashtable<String, TaskParameter> defs = new Hashtable<String, TaskParameter>();
        // The [x] part is dropped from the element, and @WID becomes the bsvc:type of the ID, as
        // the expected XML shows.
        defs.put("org", prompt("string", "bsvc:Org_Reference[x]/bsvc:ID@WID"));
        defs.put("from", prompt("datetime", "bsvc:Range/bsvc:From"));
        defs.put("to", prompt("date", "bsvc:Range/bsvc:To"));
        defs.put("active", prompt("boolean", "bsvc:Active"));
        // From and To share one Range element, while each org value gets its own Org_Reference.
        // The datetime 10:20:30+02:00 becomes 08:20:30.000000+00:00 in UTC, 06/03/2024 is read
        // with dd/MM/yyyy as 2024-03-06, yes becomes true, & is escaped, and the entry flagged
        // true is left out.
        String xml = new PromptXmlBuilder(null, new Hashtable<String, TaskParameter>(), defs).buildXml(List.of(
                new CriteriaValue(false, "org", "o1"), new CriteriaValue(false, "from", "2024-03-05T10:20:30+02:00"),
                new CriteriaValue(false, "to", "06/03/2024"), new CriteriaValue(false, "org", "o&2"),
                new CriteriaValue(false, "active", "yes"), new CriteriaValue(true, "org", "ignored")), "dd/MM/yyyy", true);
        assertEquals("<bsvc:Org_Reference><bsvc:ID bsvc:type=\"WID\">o1</bsvc:ID></bsvc:Org_Reference>"
                + "<bsvc:Range><bsvc:From>2024-03-05T08:20:30.000000+00:00</bsvc:From><bsvc:To>2024-03-06</bsvc:To></bsvc:Range>"
                + "<bsvc:Org_Reference><bsvc:ID bsvc:type=\"WID\">o&amp;2</bsvc:ID></bsvc:Org_Reference><bsvc:Active>true</bsvc:Active>", xml);
    }
}
