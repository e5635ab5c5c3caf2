/*
 * Rewrite rule that matches a select statement whose GROUP BY list has exactly one entry, and
 * passes such nodes, with the query context and shared error list, to EmptyGroupByRewriter.
 */
package BrivoZo;

import java.util.List;

final class EmptyGroupByRule extends RewriteRule {
    public EmptyGroupByRule(QueryContext context, List<Exception> errors) {
        super(RewriteRuleId.EmptyGroupBy, context, errors);
    }

    @Override
    protected void apply(SqlExpression node) {
        new EmptyGroupByRewriter(null, errors).rewrite(node, context);
    }

    @Override
    protected boolean matches(SqlExpression node) {
        return isSelectNode(node) && ((SelectStatement) node).getGroupBy() != null && ((SelectStatement) node).getGroupBy().size() == 1;
    }
}
