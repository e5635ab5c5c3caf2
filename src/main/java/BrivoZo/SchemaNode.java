package BrivoZo;

/**
 * A node of a schema tree; plain nodes are leaves without structure.
 */
public class SchemaNode {
    /** Lets the visitor visit this node; the visitor supplies its own context. */
    public void accept(SchemaVisitor visitor) throws Exception {
        visitor.visit(this, null);
    }
}
