/*
 * Rewrite rule that applies to every select node; with the rule id ReplaceByAliasInGroupBy the
 * AliasRewriter works on the GROUP BY clause, and with any other id on ORDER BY.
 */
package BrivoZo;

import java.util.List;

final class GroupByAliasRule extends RewriteRule {
    public GroupByAliasRule(QueryContext context, List<Exception> errors, RewriteRuleId ruleType) {
        super(ruleType, context, errors);
    }

    @Override
    protected void apply(SqlExpression node) {
        new AliasRewriter(null, errors, (ruleType == RewriteRuleId.ReplaceByAliasInGroupBy) ? ClauseKind.GROUPBY : ClauseKind.ORDERBY).rewrite(node, context);
    }

    @Override
    protected boolean matches(SqlExpression node) {
        return isSelectNode(node);
    }
}
