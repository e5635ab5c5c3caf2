package BrivoZo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A simple type restriction: its enumeration values in order and its other facets by name (e.g.
 * maxLength, totalDigits, fractionDigits).
 */
public class SimpleSchemaType extends SchemaType {
    public ArrayList<String> enumeration = new ArrayList<String>();
    public Hashtable<String, String> facets = new Hashtable<String, String>();
}
