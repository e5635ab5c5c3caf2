package BrivoZo;

/**
 * A schema node with structure: a composite of two nodes or a list of fields.
 */
public abstract class StructuredNode extends SchemaNode {
}
