package BrivoZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain XML element: local name, prefix, attributes (by qualified name, in document order),
 * namespace declarations, parent, children and text.
 */
public class XmlNode {
    public String name;
    /** The prefix as written, "" when there is none. */
    public String prefix = "";
    public String text;
    public XmlNode parent;
    public final List<XmlNode> children = new ArrayList<>();
    public final Map<String, String> attributes = new LinkedHashMap<>();
    /** Namespace declarations made on this element: prefix ("" for the default) to URI. */
    public final Map<String, String> namespaces = new LinkedHashMap<>();

    /**
     * Creates the element qname ("p:name" or "name") and appends it to parent's children when
     * parent is not null.
     */
    public XmlNode(String qname, XmlNode parent) {
        int i = qname.indexOf(':');
        if (i >= 0)
            prefix = qname.substring(0, i);
        name = qname.substring(i + 1);
        this.parent = parent;
        if (parent != null)
            parent.children.add(this);
    }

    /** The qualified name, "p:name" or "name". */
    public String getQName() {
        return prefix.isEmpty() ? name : prefix + ":" + name;
    }

    public String getAttribute(String qname) {
        return attributes.get(qname);
    }

    public void removeAttribute(String qname) {
        attributes.remove(qname);
    }

    public void addNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }
}
