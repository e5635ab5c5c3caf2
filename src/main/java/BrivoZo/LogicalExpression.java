/*
 * Joins two conditions: the operator's upper-case name is passed to the base as its text, and
 * getLeft and getRight read the base's args at positions 0 and 1.
 */
package BrivoZo;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression extends QueryFilter {
    private final LogicalOperator operator;

    public LogicalExpression(LogicalOperator operator, SqlExpression left, SqlExpression right) {
        super(operator.name().toUpperCase(), left, right);
        this.operator = operator;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public SqlExpression getLeft() {
        return args.get(0);
    }

    public SqlExpression getRight() {
        return args.get(1);
    }
}
