package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the SQL syntax tree: the statement, its conditions, columns, literals and lists.
 * The operands are kept in one list, so visitors and rewriters can walk and replace them alike.
 */
public abstract class SqlExpression {
    /** The operands, in text order; a statement's missing clause is a null entry. */
    final List<SqlExpression> args = new ArrayList<SqlExpression>();
    private final String text;

    protected SqlExpression(String text, SqlExpression... operands) {
        this.text = text;
        for (SqlExpression e : operands) {
            args.add(e);
        }
    }

    /** The node's own token: a column or function name, an operator, a literal as written. */
    public String getText() {
        return text;
    }

    public boolean isLiteral() {
        return false;
    }

    public boolean isParameter() {
        return false;
    }
}
