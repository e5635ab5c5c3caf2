package BrivoZo;

import java.util.List;

/**
 * Drops a GROUP BY whose only item is the empty grouping set "()": it groups by nothing, which is
 * the same as no GROUP BY.
 */
final class EmptyGroupByRewriter extends NodeRewriter {
    EmptyGroupByRewriter(NodeRewriter inner, List<Exception> errors) {
        super(inner, errors);
    }

    @Override
    protected void rewriteNode(SqlExpression node) {
        List<SqlExpression> items = ((SelectStatement) node).getGroupBy();
        if (items.size() == 1 && items.get(0) instanceof ExpressionList && items.get(0).args.isEmpty()) {
            node.args.set(2, null);
        }
    }
}
