/*
 * Holds a pair of schema nodes, fixed at construction, and hands each back unchanged through its
 * getter.
 */
package BrivoZo;

/**
 * A structured node made of two nodes.
 */
public class CompositeNode extends StructuredNode {
    private final SchemaNode first;
    private final SchemaNode second;

    public CompositeNode(SchemaNode first, SchemaNode second) {
        this.first = first;
        this.second = second;
    }

    public SchemaNode getFirst() {
        return first;
    }

    public SchemaNode getSecond() {
        return second;
    }
}
