package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an OR of equalities between one column and literals (or parameters), such as
 * {@code a = 1 OR a = 2}, into {@code a IN (1, 2)}. An OR that mixes columns or compares with a
 * non-literal is left as it is, but the ORs inside it are still tried.
 */
final class OrToInRewriter {
    void rewrite(NodeHandle handle) {
        for (int i = 0; i < handle.size(); i++) {
            SqlExpression e = handle.get(i);
            SqlExpression in = e instanceof LogicalExpression ? toIn((LogicalExpression) e) : null;
            if (in != null) {
                handle.set(i, in);
            } else if (e != null) {
                rewrite(new NodeHandle(e));
            }
        }
    }

    /** The IN comparison equal to {@code or}, or null when it has not that shape. */
    private static ComparisonExpression toIn(LogicalExpression or) {
        if (or.getOperator() != LogicalOperator.Or) {
            return null;
        }
        List<SqlExpression> terms = new ArrayList<SqlExpression>();
        flatten(or, terms);
        FieldColumn column = null;
        List<SqlExpression> values = new ArrayList<SqlExpression>();
        for (SqlExpression t : terms) {
            if (!(t instanceof ComparisonExpression) || ((ComparisonExpression) t).getOperator() != ComparisonOperator.EQUAL) {
                return null;
            }
            ComparisonExpression c = (ComparisonExpression) t;
            boolean onLeft = c.getLeft() instanceof FieldColumn;
            SqlExpression col = onLeft ? c.getLeft() : c.getRight(), value = onLeft ? c.getRight() : c.getLeft();
            if (!(col instanceof FieldColumn) || col instanceof WildcardColumn || !(value instanceof LiteralExpression)
                    || column != null && !column.getName().equalsIgnoreCase(((FieldColumn) col).getName())) {
                return null;
            }
            column = (FieldColumn) col;
            values.add(value);
        }
        return new ComparisonExpression(ComparisonOperator.IN, column, new ExpressionList(values));
    }

    private static void flatten(SqlExpression e, List<SqlExpression> terms) {
        if (e instanceof LogicalExpression && ((LogicalExpression) e).getOperator() == LogicalOperator.Or) {
            flatten(((LogicalExpression) e).getLeft(), terms);
            flatten(((LogicalExpression) e).getRight(), terms);
        } else {
            terms.add(e);
        }
    }
}
