package BrivoZo;

/**
 * Walks a statement's tree depth first. Each visit returns the node to keep in its place, so a
 * subclass may replace what it visits; conditions go through {@link #visitFilter}.
 */
class QueryVisitor {
    protected SqlExpression visitNode(SqlExpression node) throws Exception {
        if (node instanceof QueryFilter) {
            return visitFilter((QueryFilter) node);
        }
        if (node != null) {
            visitOperands(node);
        }
        return node;
    }

    protected QueryFilter visitFilter(QueryFilter filter) throws Exception {
        visitOperands(filter);
        return filter;
    }

    private void visitOperands(SqlExpression node) throws Exception {
        for (int i = 0; i < node.args.size(); i++) {
            node.args.set(i, visitNode(node.args.get(i)));
        }
    }
}
