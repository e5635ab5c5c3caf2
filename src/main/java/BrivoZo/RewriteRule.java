package BrivoZo;

import java.util.List;

/**
 * A rule the {@link QueryContext} runs on every node of a statement: where {@link #matches} holds,
 * {@link #apply} rewrites the node in place. Failures go to {@link #errors}.
 */
abstract class RewriteRule {
    protected final RewriteRuleId ruleType;
    protected final QueryContext context;
    protected final List<Exception> errors;

    protected RewriteRule(RewriteRuleId ruleType, QueryContext context, List<Exception> errors) {
        this.ruleType = ruleType;
        this.context = context;
        this.errors = errors;
    }

    protected abstract boolean matches(SqlExpression node);

    protected abstract void apply(SqlExpression node);

    protected boolean isSelectNode(SqlExpression node) {
        return node instanceof SelectStatement;
    }

    /** Condition rules apply to a statement that has a WHERE condition. */
    protected boolean canApply(SqlExpression node) {
        return isSelectNode(node) && ((SelectStatement) node).getCondition() != null;
    }
}
