package BrivoZo;

import java.util.List;

/**
 * Replaces, in GROUP BY or ORDER BY, a plain name that is the alias of a select item with that
 * item. An alias given to two items is ambiguous: it is reported and left as it is.
 */
final class AliasRewriter extends NodeRewriter {
    private final ClauseKind clause;

    AliasRewriter(NodeRewriter inner, List<Exception> errors, ClauseKind clause) {
        super(inner, errors);
        this.clause = clause;
    }

    @Override
    protected void rewriteNode(SqlExpression node) {
        SelectStatement select = (SelectStatement) node;
        SqlExpression list = node.args.get(clause == ClauseKind.GROUPBY ? 2 : 3);
        for (int i = 0; list != null && i < list.args.size(); i++) {
            // An ORDER BY item holds its expression as its operand.
            List<SqlExpression> slot = clause == ClauseKind.GROUPBY ? list.args : list.args.get(i).args;
            int at = clause == ClauseKind.GROUPBY ? i : 0;
            SqlExpression e = slot.get(at);
            if (!(e instanceof FieldColumn) || e instanceof WildcardColumn) {
                continue;
            }
            Column found = null;
            for (Column c : select.getFields()) {
                if (c.alias != null && c.alias.equalsIgnoreCase(((FieldColumn) e).getName())) {
                    if (found != null) {
                        errors.add(new CoreException("Ambiguous alias " + c.alias + " in " + (clause == ClauseKind.GROUPBY ? "GROUP BY" : "ORDER BY")));
                        found = null;
                        break;
                    }
                    found = c;
                }
            }
            if (found != null) {
                slot.set(at, found);
            }
        }
    }
}
