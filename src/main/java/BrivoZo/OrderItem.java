package BrivoZo;

/**
 * An ORDER BY item: an expression and its direction.
 */
public class OrderItem extends SqlExpression {
    private final boolean descending;

    public OrderItem(SqlExpression expression, boolean descending) {
        super(descending ? "DESC" : "ASC", expression);
        this.descending = descending;
    }

    public SqlExpression getExpression() {
        return args.get(0);
    }

    public boolean isDescending() {
        return descending;
    }
}
