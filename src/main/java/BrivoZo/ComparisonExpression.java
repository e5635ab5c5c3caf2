package BrivoZo;

/**
 * A comparison of two operands. For IN the right operand is an {@link ExpressionList}; for
 * IS [NOT] NULL it is a NULL literal.
 */
public class ComparisonExpression extends QueryFilter {
    private final ComparisonOperator operator;

    public ComparisonExpression(ComparisonOperator operator, SqlExpression left, SqlExpression right) {
        super(operator.text, left, right);
        this.operator = operator;
    }

    /** The operator as SQL writes it, e.g. "&lt;=" or "IS NOT". */
    public static String operatorText(ComparisonOperator op) {
        return op.text;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public SqlExpression getLeft() {
        return args.get(0);
    }

    public SqlExpression getRight() {
        return args.get(1);
    }
}
