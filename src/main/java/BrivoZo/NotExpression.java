package BrivoZo;

/**
 * NOT applied to a condition.
 */
public class NotExpression extends QueryFilter {
    public NotExpression(SqlExpression operand) {
        super("NOT", operand);
    }

    public SqlExpression getOperand() {
        return args.get(0);
    }
}
