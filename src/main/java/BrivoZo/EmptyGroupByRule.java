package BrivoZo;

import java.util.List;

final class EmptyGroupByRule extends RewriteRule {
    public EmptyGroupByRule(QueryContext session, List<Exception> list) {
        super(RewriteRuleId.EmptyGroupBy, session, list);
    }

    @Override
    protected void apply(SqlExpression node) {
        new EmptyGroupByRewriter(null, errors).rewrite(node, context);
    }

    @Override
    protected boolean matches(SqlExpression visitNode) {
        // Fires only for SELECT nodes whose GROUP BY holds exactly one item.
        return isSelectNode(visitNode) && ((SelectStatement) visitNode).getGroupBy() != null && ((SelectStatement) visitNode).getGroupBy().size() == 1;
    }
}
