package BrivoZo;

/**
 * The operand slots of a node, for a rewriter that replaces operands in place.
 */
final class NodeHandle {
    private final SqlExpression node;

    NodeHandle(SqlExpression node) {
        this.node = node;
    }

    int size() {
        return node.args.size();
    }

    SqlExpression get(int i) {
        return node.args.get(i);
    }

    void set(int i, SqlExpression operand) {
        node.args.set(i, operand);
    }
}
