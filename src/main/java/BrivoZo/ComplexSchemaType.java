package BrivoZo;

import java.util.ArrayList;

/**
 * A complex type: its child elements (sequences, choices and groups flattened in order) and its
 * attributes.
 */
public class ComplexSchemaType extends SchemaType {
    public ArrayList<SchemaType> elements = new ArrayList<SchemaType>();
    public ArrayList<SchemaType> attributes = new ArrayList<SchemaType>();
}
