/*
 * Tests XmlItemUpdater built from an rsb:unset element, which removes attributes or whole elements
 * from a ParseContext's document, along with its refusals and those of ItemAttributeAdapter.
 * context() builds a document with input, _x and cfg children. unset() turns name and value pairs
 * into attributes of a config element at position 12.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlItemUpdaterTest {
    static ParseContext context() {
        XmlNode doc = new XmlNode("doc", null);
        XmlNode input = new XmlNode("input", doc);
        input.attributes.put("a", "1");
        input.attributes.put("b", "2");
        new XmlNode("_x", doc);
        // cfg.target holds "input", which the bracketed item expression reads to find the element
        // to remove.
        new XmlNode("cfg", doc).attributes.put("target", "input");
        return new ParseContext(doc);
    }

    static XmlItemUpdater unset(String... attrs) throws ConfigException {
        ConfigElement e = new ConfigElement("rsb:unset", 12);
        for (int i = 0; i < attrs.length; i += 2)
            e.attributes.add(new ConfigAttribute(attrs[i], attrs[i + 1]));
        return new XmlItemUpdater(e);
    }

    static String names(XmlNode n) {
        StringBuilder sb = new StringBuilder();
        n.children.forEach(c -> sb.append(c.name).append(c.attributes.keySet()));
        return sb.toString();
    }

    @Test
    void removesAnAttributeAndAnItem() throws Exception {
        ParseContext ctx = context();
        unset("item", "input", "attr", "a").execute(ctx);
        assertEquals("input[b]_x[]cfg[target]", names(ctx.document));
        // [cfg.target] resolves to input, so input itself is removed.
        unset("item", "[cfg.target]").execute(ctx);
        assertEquals("_x[]cfg[target]", names(ctx.document));
        ctx = context();
        ctx.current = ctx.findElement("cfg");
        unset("attr", "input.b", "ns", "p=urn:x").execute(ctx); // the dotted attr picks input
        // An attr without a dot applies to the current element, cfg.
        unset("attr", "target").execute(ctx);
        unset("item", "missing", "ns", "p=urn:y").execute(ctx); // no such element: nothing happens
        assertEquals("input[a]_x[]cfg[]", names(ctx.document));
        // The ns setting on the dotted unset declares prefix p on input.
        assertEquals("urn:x", ctx.findElement("input").namespaces.get("p"));
    }

    @Test
    void refusals() throws Exception {
        ParseContext ctx = context();
        // Names starting with _ are refused; the exception is also stored on the context with
        // position 12, and no handler is registered.
        ConfigException e = assertThrows(ConfigException.class, () -> unset("item", "_x").execute(ctx));
        assertTrue(e.getMessage().contains("start with _ :_x") && e.getMessage().contains("position 12"));
        assertSame(e, ctx.failure);
        assertEquals(12, ctx.failurePosition);
        assertTrue(ctx.handlers.isEmpty());
        // An unknown attribute name such as itme fails while the updater is built.
        assertThrows(ConfigException.class, () -> unset("itme", "input"));
        assertThrows(ConfigException.class, () -> new XmlItemUpdater(new ConfigElement("rsb:set", 1)));
        // The prefix is ignored and the name compared without case, so API:UNSET gives unset.
        assertEquals("unset", new XmlItemUpdater(new ConfigElement("API:UNSET", 1)).getName());
    }

    @Test
    void itemAdapterRefusals() throws Exception {
        ItemAttributeAdapter item = new ItemAttributeAdapter();
        assertEquals("rsb:item: setAttr operation is not supported by _dyntemp",
                assertThrows(ConnectorException.class, () -> item.setAttr("a", "1")).getMessage());
        assertTrue(assertThrows(ConnectorException.class, () -> item.getAttrValue("a", false, 2))
                .getMessage().contains("Invalid index"));
        // The try and values variants return false and null instead of throwing.
        assertFalse(item.trySetAttr("a", "1"));
        assertNull(item.getAttrValues("a", false));
    }
}
