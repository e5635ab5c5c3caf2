package BrivoZo;

import java.util.Hashtable;
import org.w3c.dom.Element;

/**
 * Reads a report's XML schema (its ?xsd) with the WSDL reader's {@link TypeMapFactory} and files
 * the types in a {@link TypeCache}.
 */
public class SchemaDiscoverer {
    private final RequestParams params;
    private final SchemaResolver resolver;
    private final TypeCache cache;

    public SchemaDiscoverer(RequestParams params, SchemaResolver resolver, TypeCache cache) {
        this.params = params;
        this.resolver = resolver;
        this.cache = cache;
    }

    /**
     * Reads the schema text and files its types under urn. A schema without a targetNamespace gets
     * the one the resolver gives, so its types are keyed "urn:name" like the others.
     */
    public void discover(String xsd, String urn) throws ProcessException {
        try {
            org.w3c.dom.Document doc = TypeMapFactory.parse(xsd);
            Element root = doc.getDocumentElement();
            root.setAttribute("targetNamespace", resolver.resolve(root.getAttribute("targetNamespace")));
            Hashtable<String, SchemaType> types = TypeMapFactory.readTypes(doc);
            cache.put(urn, types);
            params.getConnection().log(3, "Workday", "Read {0} schema types of report {1}.", types.size(), urn);
        } catch (Exception e) {
            throw ErrorFactory.createWithCause("Workday", "Could not read the schema of report {0}: {1}", e,
                    new Object[] {urn, StringUtils.getMessage(e)});
        }
    }
}
