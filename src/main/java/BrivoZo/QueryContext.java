package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule base: the rewrite rules a statement goes through before it runs. Each rule in turn
 * walks the whole tree, applying itself where it matches.
 */
public class QueryContext {
    private final List<Exception> errors = new ArrayList<Exception>();
    private final List<RewriteRule> rules = new ArrayList<RewriteRule>();

    public QueryContext() {
        rules.add(new GroupByAliasRule(this, errors, RewriteRuleId.ReplaceByAliasInGroupBy));
        rules.add(new GroupByAliasRule(this, errors, RewriteRuleId.ReplaceByAliasInOrderBy));
        rules.add(new EmptyGroupByRule(this, errors));
        rules.add(new OrToInClauseRule(this, errors));
    }

    /**
     * Rewrites the tree under {@code root} in place.
     * @return the errors the rules collected, empty when all went well.
     */
    public List<Exception> rewrite(SqlExpression root) {
        for (RewriteRule rule : rules) {
            walk(rule, root);
        }
        return errors;
    }

    private static void walk(RewriteRule rule, SqlExpression node) {
        if (rule.matches(node)) {
            rule.apply(node);
        }
        for (SqlExpression e : new ArrayList<SqlExpression>(node.args)) {
            if (e != null) {
                walk(rule, e);
            }
        }
    }
}
