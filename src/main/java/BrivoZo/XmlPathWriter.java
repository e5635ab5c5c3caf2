/*
 * Keeps a tree of nodes under a nameless root. setValue walks that tree one path step at a time,
 * creates nodes as needed and stores text or an attribute on the last node. toString then writes
 * the root's children depth first through write. Elements come out in the order they were first
 * created, whatever order later values are set in.
 */
package BrivoZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an XML fragment from values set at paths such as "p:A[1]/p:B" (an element; [n] picks the
 * n-th sibling of that name, counting from 0, and creates the ones missing) or "p:A/p:B@p:type"
 * (an attribute). Formatted output puts each element on its own line, indented.
 */
public class XmlPathWriter {
    private final Node root = new Node(null);
    private boolean formatted = true;

    private static final class Node {
        final String name;
        final List<Node> children = new ArrayList<Node>();
        final Map<String, String> attributes = new LinkedHashMap<String, String>();
        String text;

        Node(String name) {
            this.name = name;
        }
    }

    public void setFormatted(boolean formatted) {
        this.formatted = formatted;
    }

    public void setValue(String path, String value) {
        // Only the first @ splits the path: everything after it, slashes included, becomes the
        // attribute name.
        int at = path.indexOf('@');
        Node n = root;
        for (String step : StringUtils.split(at < 0 ? path : path.substring(0, at), '/')) {
            int b = step.indexOf('[');
            String name = b < 0 ? step : step.substring(0, b);
            // A step without brackets means index 0, the first element of that name. Brackets must
            // close and hold a whole number, or parsing throws.
            int index = b < 0 ? 0 : Integer.parseInt(step.substring(b + 1, step.indexOf(']')));
            Node found = null;
            // index drops by one on each child of the same name, so the child met when it reaches
            // 0 is the n-th. For b[2] with one b present, index ends at 1, and the loop below adds
            // two b nodes and steps into the second.
            for (Node c : n.children)
                if (c.name.equals(name) && index-- == 0)
                    found = c;
            for (; index >= 0; index--)
                n.children.add(found = new Node(name));
            n = found;
        }
        if (at < 0)
            n.text = value;
        else
            n.attributes.put(path.substring(at + 1), value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Node c : root.children)
            write(c, sb, "");
        return sb.toString();
    }

    private void write(Node n, StringBuilder sb, String indent) {
        sb.append(formatted ? indent : "").append('<').append(n.name);
        for (Map.Entry<String, String> a : n.attributes.entrySet())
            sb.append(' ').append(a.getKey()).append("=\"").append(StringUtils.xmlEncode(a.getValue())).append('"');
        sb.append('>');
        if (n.text != null)
            sb.append(StringUtils.xmlEncode(n.text));
        // Only an element with children gets a line break after its opening tag and an indent
        // before its closing tag. A leaf closes on its own line, so a/b = x gives <a>, then two
        // spaces and <b>x</b>, then </a>, each line ending in CRLF.
        if (formatted && !n.children.isEmpty())
            sb.append("\r\n");
        for (Node c : n.children)
            write(c, sb, indent + "  ");
        if (formatted && !n.children.isEmpty())
            sb.append(indent);
        sb.append("</").append(n.name).append('>').append(formatted ? "\r\n" : "");
    }
}
