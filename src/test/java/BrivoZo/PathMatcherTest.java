/*
 * Checks PathMatcher patterns against a small tree walked depth first, the way a streaming reader
 * visits nodes. A bare element or attribute name matches at any depth. A path starting with a
 * slash is anchored at the root, where an unprefixed step matches any prefix, * covers one level
 * and ** covers any number of levels, including none. compile returns 0 for a pattern it accepts
 * and 1 for one it refuses.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PathMatcherTest {
    /** wd:Response > (Data > (wd:Worker@id > Name), Data > Other), wd:Worker */
    static XmlNode tree() {
        XmlNode root = new XmlNode("wd:Response", null);
        XmlNode data = new XmlNode("Data", root);
        // The Name node's parent is the new Worker, so the id attribute lands on that Worker, the
        // only node given one.
        new XmlNode("Name", new XmlNode("wd:Worker", data)).parent.attributes.put("id", "1");
        new XmlNode("Other", new XmlNode("Data", root));
        new XmlNode("wd:Worker", root);
        return root;
    }

    /** Walks the tree as a streaming reader does and returns the paths of the matching nodes. */
    static List<String> walk(PathMatcher m, XmlNode parent, XmlNode node, String path, List<String> hits) {
        // Each node goes through advance, together with its parent, before matches is asked about
        // it, and children follow their parent in document order.
        m.advance(parent, node);
        path = path + "/" + node.getQName();
        if (m.matches(node))
            hits.add(path);
        for (XmlNode c : node.children)
            walk(m, node, c, path, hits);
        return hits;
    }

    static List<String> match(String pattern) {
        PathMatcher m = new PathMatcher();
        assertEquals(0, m.compile(pattern));
        return walk(m, null, tree(), "", new ArrayList<>());
    }

    @Test
    void attributeElementAndWildcardPath() {
        assertEquals(List.of("/wd:Response/Data/wd:Worker"), match("@id"));
        assertEquals(List.of("/wd:Response/Data/wd:Worker", "/wd:Response/wd:Worker"), match("wd:Worker"));
        assertEquals(List.of("/wd:Response/Data/wd:Worker"), match("/Response/*/Worker"));
    }

    @Test
    void pathRules() {
        assertEquals(List.of("/wd:Response/Data/wd:Worker", "/wd:Response/wd:Worker"), match("/Response/**Worker"));
        // The empty step from the double slash and the spaces around Worker do not change what the
        // path matches.
        assertEquals(List.of("/wd:Response/Data/wd:Worker/Name"), match("/Response//Data/ Worker /Name"));
        assertEquals(List.of("/wd:Response"), match("/Response"));
        // The only Name sits under Data, not directly under a Worker child of the root, so this
        // path finds nothing.
        assertEquals(List.of(), match("/Response/Worker/Name"));
        // A prefix written in the pattern must match, and the root's prefix is wd, not x.
        assertEquals(List.of(), match("/x:Response/*"));
        // A pattern of only a slash and spaces matches every node, and the tree has 7 of them.
        assertEquals(7, match(" / ").size());
    }

    @Test
    void compileRefusals() {
        PathMatcher m = new PathMatcher();
        // A bare wildcard, an attribute with no name, a space inside a step and a prefix with
        // nothing after it are each refused.
        assertEquals(1, m.compile("*"));
        assertEquals(1, m.compile("@"));
        assertEquals(1, m.compile("/a/b c"));
        assertEquals(1, m.compile("/a/p:"));
    }
}
