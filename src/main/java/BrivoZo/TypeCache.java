package BrivoZo;

import java.util.Hashtable;

/**
 * The XML schema types read for reports, one type map per report namespace (URN).
 */
public class TypeCache {
    private final Hashtable<String, Schema> schemas = new Hashtable<String, Schema>();

    /** The types of one schema, keyed "namespace:name" as {@link TypeMapFactory} reads them. */
    public static class Schema {
        private final Hashtable<String, SchemaType> types;

        Schema(Hashtable<String, SchemaType> types) {
            this.types = types;
        }

        public Hashtable<String, SchemaType> getTypes() {
            return types;
        }
    }

    /** Files the types under the namespace, replacing what was there. */
    void put(String namespace, Hashtable<String, SchemaType> types) {
        schemas.put(namespace, new Schema(types));
    }

    /** The schema filed under the namespace, or null. */
    public Schema getSchema(String namespace) {
        return schemas.get(namespace);
    }
}
