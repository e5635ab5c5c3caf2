package BrivoZo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads XML schemas (bare, or inline in a WSDL's types) into type maps keyed "namespace:name",
 * elements and types alike, and keeps each registered WSDL's types, port types and messages
 * under a source key.
 */
public class TypeMapFactory {
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
    private static final Hashtable<String, Object[]> sources = new Hashtable<String, Object[]>();

    /** True when a WSDL is registered under the key. */
    public static boolean contains(String key) {
        return sources.containsKey(key);
    }

    /** Parses a WSDL and registers its types, port types and messages under the key. */
    public static void register(String key, String wsdl) throws Exception {
        Document doc = parse(wsdl);
        Vector<WsdlNode> ports = new Vector<WsdlNode>(), messages = new Vector<WsdlNode>();
        for (Element e : children(doc.getDocumentElement(), WSDL, null)) {
            if (e.getLocalName().equals("portType"))
                ports.add(wsdlNode(e, 2));
            else if (e.getLocalName().equals("message"))
                messages.add(wsdlNode(e, 1));
        }
        sources.put(key, new Object[] {readTypes(doc), ports, messages});
    }

    public static Hashtable<String, SchemaType> getSchemaTypes(String key) {
        return sources.containsKey(key) ? (Hashtable<String, SchemaType>) sources.get(key)[0] : null;
    }

    public static Vector<WsdlNode> getPortTypes(String key) {
        return sources.containsKey(key) ? (Vector<WsdlNode>) sources.get(key)[1] : null;
    }

    public static Vector<WsdlNode> getMessages(String key) {
        return sources.containsKey(key) ? (Vector<WsdlNode>) sources.get(key)[2] : null;
    }

    /** A namespace-aware DOM of the text. */
    public static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Reads every xsd:schema in the document (the root or any below it) into one map, then links
     * each declaration to the type it names and each type to its base.
     */
    public static Hashtable<String, SchemaType> readTypes(Document doc) {
        Hashtable<String, SchemaType> types = new Hashtable<String, SchemaType>();
        ArrayList<SchemaType> all = new ArrayList<SchemaType>();
        org.w3c.dom.NodeList schemas = doc.getElementsByTagNameNS(XSD, "schema");
        for (int i = 0; i < schemas.getLength(); i++) {
            Element schema = (Element) schemas.item(i);
            String ns = schema.getAttribute("targetNamespace");
            for (Element e : children(schema, XSD, null)) {
                String kind = e.getLocalName();
                SchemaType st = null;
                if (kind.equals("element") || kind.equals("attribute"))
                    st = declaration(e, ns, all);
                else if (kind.equals("complexType") || kind.equals("simpleType"))
                    st = type(e, ns, all);
                if (st != null)
                    types.put(ns + ":" + st.name, st);
            }
        }
        for (SchemaType st : all) {
            st.baseType = types.get(st.typeNamespace + ":" + st.typeName);
            // a declaration that names its type resolves to it
            if (!(st instanceof ComplexSchemaType) && !(st instanceof SimpleSchemaType))
                st.definition = st.baseType;
        }
        return types;
    }

    /** An element or attribute declaration; a ref declaration takes the referenced name. */
    private static SchemaType declaration(Element e, String ns, ArrayList<SchemaType> all) {
        Element simple = first(e, "simpleType"), complex = first(e, "complexType");
        SchemaType st = simple != null ? type(simple, ns, all) : new SchemaType();
        String ref = e.getAttribute("ref");
        st.name = ref.isEmpty() ? e.getAttribute("name") : local(ref);
        st.namespace = ns;
        st.documentation = documentation(e);
        if (e.hasAttribute("minOccurs"))
            st.minOccurs = e.getAttribute("minOccurs");
        if (e.hasAttribute("maxOccurs"))
            st.maxOccurs = e.getAttribute("maxOccurs");
        if (complex != null) {
            st.definition = type(complex, ns, all);
        } else if (simple == null) {
            typeOf(st, e, "type");
            all.add(st);
        }
        return st;
    }

    /** A named or inline complex or simple type. */
    private static SchemaType type(Element e, String ns, ArrayList<SchemaType> all) {
        SchemaType st;
        if (e.getLocalName().equals("simpleType")) {
            SimpleSchemaType s = new SimpleSchemaType();
            Element r = first(e, "restriction");
            if (r != null) {
                typeOf(s, r, "base");
                for (Element f : children(r, XSD, null)) {
                    if (f.getLocalName().equals("enumeration"))
                        s.enumeration.add(f.getAttribute("value"));
                    else if (f.hasAttribute("value"))
                        s.facets.put(f.getLocalName(), f.getAttribute("value"));
                }
            }
            st = s;
        } else {
            ComplexSchemaType c = new ComplexSchemaType();
            collect(e, c, ns, all);
            st = c;
        }
        st.name = e.getAttribute("name");
        st.namespace = ns;
        st.documentation = documentation(e);
        all.add(st);
        return st;
    }

    /** Adds the elements and attributes beneath a complex type's content, in document order. */
    private static void collect(Element parent, ComplexSchemaType c, String ns, ArrayList<SchemaType> all) {
        for (Element e : children(parent, XSD, null)) {
            String kind = e.getLocalName();
            if (kind.equals("element"))
                c.elements.add(declaration(e, ns, all));
            else if (kind.equals("attribute"))
                c.attributes.add(declaration(e, ns, all));
            else if (kind.equals("extension") || kind.equals("restriction")) {
                typeOf(c, e, "base");
                collect(e, c, ns, all);
            } else if (!kind.equals("annotation"))
                collect(e, c, ns, all);
        }
    }

    /** Splits the type reference in the attribute (type, or base) into name, prefix and URI. */
    private static void typeOf(SchemaType st, Element e, String attr) {
        String t = e.getAttribute(attr);
        st.typeName = local(t);
        st.typePrefix = t.indexOf(':') < 0 ? "" : t.substring(0, t.indexOf(':'));
        String uri = e.lookupNamespaceURI(st.typePrefix.isEmpty() ? null : st.typePrefix);
        st.typeNamespace = uri == null ? "" : uri;
    }

    private static String documentation(Element e) {
        Element a = first(e, "annotation");
        Element d = a == null ? null : first(a, "documentation");
        return d == null ? null : d.getTextContent().trim();
    }

    private static String local(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    private static Element first(Element e, String name) {
        ArrayList<Element> l = children(e, XSD, name);
        return l.isEmpty() ? null : l.get(0);
    }

    private static ArrayList<Element> children(Element e, String ns, String name) {
        ArrayList<Element> l = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ns.equals(n.getNamespaceURI()) && (name == null || name.equals(n.getLocalName())))
                l.add((Element) n);
        return l;
    }

    /** A port type (depth 2: operations and their input/output) or message (depth 1: parts). */
    private static WsdlNode wsdlNode(Element e, int depth) {
        WsdlNode n = new WsdlNode();
        n.name = depth > 0 ? e.getAttribute("name") : e.getLocalName();
        org.w3c.dom.NamedNodeMap m = e.getAttributes();
        for (int i = 0; i < m.getLength(); i++)
            n.attributes.put(m.item(i).getNodeName(), m.item(i).getNodeValue());
        for (Element c : children(e, WSDL, null))
            n.children.add(wsdlNode(c, depth - 1));
        return n;
    }
}
