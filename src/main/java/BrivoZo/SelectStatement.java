package BrivoZo;

import java.util.List;

/**
 * A parsed SELECT. Its operands are the select list, WHERE, GROUP BY and ORDER BY, in that order;
 * a missing clause is null.
 */
public class SelectStatement extends SqlExpression {
    private final TableReference table;
    private final List<ParameterExpression> parameters;

    public SelectStatement(ColumnList<Column> fields, TableReference table, SqlExpression where,
                           ExpressionList groupBy, ExpressionList orderBy, List<ParameterExpression> parameters) {
        super("SELECT", fields, where, groupBy, orderBy);
        this.table = table;
        this.parameters = parameters;
    }

    @SuppressWarnings("unchecked")
    public ColumnList<Column> getFields() {
        return (ColumnList<Column>) args.get(0);
    }

    public TableReference getBaseTable() {
        return table;
    }

    public String getSchema() {
        return table.schema;
    }

    public SqlExpression getCondition() {
        return args.get(1);
    }

    /** The GROUP BY items, or null without GROUP BY. */
    public List<SqlExpression> getGroupBy() {
        return args.get(2) == null ? null : ((ExpressionList) args.get(2)).getItems();
    }

    /** The ORDER BY items, or null without ORDER BY. */
    @SuppressWarnings("unchecked")
    public List<OrderItem> getOrderBy() {
        return args.get(3) == null ? null : (List<OrderItem>) (List<?>) ((ExpressionList) args.get(3)).getItems();
    }

    /** The {@code ?} parameters in text order. */
    public List<ParameterExpression> getParameters() {
        return parameters;
    }
}
