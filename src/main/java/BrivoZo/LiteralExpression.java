/*
 * Holds a parsed literal: the source text goes to the SqlExpression base, the value is wrapped in
 * an SqlValue, and isLiteral answers true.
 */
package BrivoZo;

/**
 * A string, number, boolean or NULL literal.
 */
public class LiteralExpression extends SqlExpression {
    SqlValue value;

    public LiteralExpression(String text, Object value) {
        super(text);
        this.value = new SqlValue(value);
    }

    public SqlValue getValue() {
        return value;
    }

    @Override
    public boolean isLiteral() {
        return true;
    }
}
