package BrivoZo;

import java.util.List;

/**
 * A list of operands: the values of IN (...), the GROUP BY and ORDER BY items.
 */
public class ExpressionList extends SqlExpression {
    public ExpressionList(List<? extends SqlExpression> items) {
        super("", items.toArray(new SqlExpression[0]));
    }

    public List<SqlExpression> getItems() {
        return args;
    }
}
