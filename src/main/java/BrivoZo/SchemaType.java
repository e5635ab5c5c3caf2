package BrivoZo;

/**
 * A declaration or type of an XML schema. typeName/typePrefix/typeNamespace split the type it
 * refers to: an element's or attribute's type, or the base a type restricts or extends (an
 * element with an inline simple type carries that type's base). baseType is what that reference
 * resolves to in the schema; definition is the resolved (named or inline) type of a declaration
 * and null for a type.
 */
public class SchemaType {
    public String name = "";
    /** Target namespace of the schema that declares it. */
    public String namespace = "";
    public String typeName = "";
    public String typePrefix = "";
    public String typeNamespace = "";
    public String minOccurs = "1";
    public String maxOccurs = "1";
    public String documentation;
    public SchemaType baseType;
    public SchemaType definition;
}
