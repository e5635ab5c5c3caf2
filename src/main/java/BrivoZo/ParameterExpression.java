package BrivoZo;

/**
 * A {@code ?} parameter. It reads as a literal holding the value last bound to it (NULL before
 * any binding), so a statement is parsed once and executed with new values.
 */
public class ParameterExpression extends LiteralExpression {
    private final int index;

    public ParameterExpression(int index) {
        super("?", null);
        this.index = index;
    }

    /** The 1-based position among the statement's parameters, as JDBC numbers them. */
    public int getIndex() {
        return index;
    }

    public void bind(Object v) {
        value = new SqlValue(v);
    }

    @Override
    public boolean isLiteral() {
        return false;
    }

    @Override
    public boolean isParameter() {
        return true;
    }
}
