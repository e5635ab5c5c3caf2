package BrivoZo;

/**
 * A condition: a node that is true or false for a row (comparisons, AND/OR, NOT, function filters).
 */
public abstract class QueryFilter extends SqlExpression {
    protected QueryFilter(String text, SqlExpression... operands) {
        super(text, operands);
    }
}
