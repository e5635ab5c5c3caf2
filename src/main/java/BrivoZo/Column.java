package BrivoZo;

/**
 * An item of the select list (also usable as an operand): a column, a function or {@code *},
 * with the alias given to it.
 */
public abstract class Column extends SqlExpression {
    String alias;

    protected Column(String name, SqlExpression... operands) {
        super(name, operands);
    }

    public String getName() {
        return getText();
    }

    /** The alias, or the name when none was given. */
    public String getLabel() {
        return alias != null ? alias : getName();
    }
}
