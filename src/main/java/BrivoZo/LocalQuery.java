/*
 * Evaluates a parsed SELECT in memory over rows already fetched, each row a ColumnMetadata mapping
 * column names to text, with the table's column descriptions giving names and types. run keeps the
 * rows that pass WHERE and builds groups: one per row for plain results, one for all rows when
 * there are aggregates but no GROUP BY, and one per distinct key otherwise. It then sorts the
 * groups and cuts plain results to maxRows, and project makes one output row per group. value,
 * aggregate and test work on strings, and compare treats numeric text as numbers.
 */
package BrivoZo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Finishes a SELECT over the rows a generator returned: filters by WHERE, groups and aggregates
 * (COUNT, SUM, MIN, MAX, AVG), orders and projects, giving typed result columns.
 */
final class LocalQuery {
    private final SelectStatement st;
    private final TaskParameter[] table;

    private LocalQuery(SelectStatement st, TaskParameter[] table) {
        this.st = st;
        this.table = table;
    }

    /**
     * @param filter  whether WHERE is evaluated here (false when it holds what only the server
     *                understands)
     * @param maxRows a limit for plain (not aggregated) results; below 1 none
     */
    static TaskResult run(SelectStatement st, TaskParameter[] table, List<ColumnMetadata> rows, boolean filter, int maxRows)
            throws ProcessException {
        return new LocalQuery(st, table).run(rows, filter, maxRows);
    }

    private TaskResult run(List<ColumnMetadata> rows, boolean filter, int maxRows) throws ProcessException {
        if (filter)
            checkColumns(st.getCondition());
        boolean aggregate = st.getGroupBy() != null;
        String serverCount = null;
        for (Column c : st.getFields())
            if (c instanceof FunctionColumn) {
                aggregate = true;
                // A query aggregates when it has GROUP BY or any function column. serverCount is
                // set when a COUNT label is not a table column, yet the single returned row holds
                // a value under it: the server answered the count, so its figure is used and the
                // rows are neither filtered nor grouped.
                if (c.getName().equalsIgnoreCase("count") && find(c.getLabel()) == null && rows.size() == 1
                        && rows.get(0).get(c.getLabel()) != null)
                    serverCount = rows.get(0).get(c.getLabel());
            }
        List<List<ColumnMetadata>> groups = new ArrayList<List<ColumnMetadata>>();
        if (serverCount == null) {
            List<ColumnMetadata> kept = new ArrayList<ColumnMetadata>();
            // A row is kept only when the condition is TRUE; FALSE and unknown (null) both drop
            // it.
            for (ColumnMetadata r : rows)
                if (!filter || st.getCondition() == null || Boolean.TRUE.equals(test(st.getCondition(), r)))
                    kept.add(r);
            // Each kept row becomes its own one-row group, so sorting and projection treat rows
            // and groups alike.
            if (!aggregate) {
                for (ColumnMetadata r : kept)
                    groups.add(List.of(r));
            } else if (st.getGroupBy() == null) {
                // One group is added even when no row was kept, so COUNT gives 0, while SUM, AVG,
                // MIN and MAX give null.
                groups.add(kept);
            } else {
                // Groups keep the order in which their first row appeared. The key is the list of
                // GROUP BY values as text, so '1' and '1.0' fall in different groups, although
                // compare treats them as equal.
                LinkedHashMap<List<String>, List<ColumnMetadata>> byKey = new LinkedHashMap<List<String>, List<ColumnMetadata>>();
                for (ColumnMetadata r : kept) {
                    List<String> key = new ArrayList<String>();
                    for (SqlExpression e : st.getGroupBy())
                        key.add(value(e, List.of(r)));
                    byKey.computeIfAbsent(key, k -> new ArrayList<ColumnMetadata>()).add(r);
                }
                groups.addAll(byKey.values());
            }
        } else {
            // With a server count, the returned rows form the single group, unfiltered.
            groups.add(rows);
        }
        if (st.getOrderBy() != null) {
            Comparator<List<ColumnMetadata>> order = null;
            for (OrderItem o : st.getOrderBy()) {
                // Each ORDER BY item compares its value for the two groups with nulls first. DESC
                // reverses the whole comparator, so nulls then come last, and later items only
                // break ties.
                Comparator<List<ColumnMetadata>> c = (a, b) -> compareNullsFirst(value(o.getExpression(), a), value(o.getExpression(), b));
                if (o.isDescending())
                    c = c.reversed();
                order = order == null ? c : order.thenComparing(c);
            }
            groups.sort(order);
        }
        // Only plain results are cut, and only after sorting, so the limit keeps the first rows in
        // ORDER BY order.
        if (!aggregate && maxRows > 0 && groups.size() > maxRows)
            groups = groups.subList(0, maxRows);
        return project(groups, serverCount);
    }

    private TaskResult project(List<List<ColumnMetadata>> groups, String serverCount) throws ProcessException {
        // Columns and the expressions that fill them are built in SELECT order, one pair per
        // selected column.
        List<TaskParameter> cols = new ArrayList<TaskParameter>();
        List<SqlExpression> exprs = new ArrayList<SqlExpression>();
        for (Column c : st.getFields()) {
            // A wildcard expands to every table column in table order, each read as a plain field
            // under its own name.
            if (c instanceof WildcardColumn) {
                for (TaskParameter t : table) {
                    cols.add(column(t.getName(), t.getAttribute("DataTypeName")));
                    exprs.add(new FieldColumn(t.getName()));
                }
                continue;
            }
            String type = "string";
            if (c instanceof FunctionColumn) {
                String f = c.getName().toLowerCase();
                TaskParameter arg = ((FunctionColumn) c).getArguments().isEmpty() ? null : findField(((FunctionColumn) c).getArguments().get(0));
                // COUNT is typed long and SUM and AVG decimal; other functions take the type of
                // their first argument's table column, or string when it is not one.
                type = f.equals("count") ? "long" : (f.equals("sum") || f.equals("avg")) ? "decimal" : arg == null ? "string" : arg.getAttribute("DataTypeName");
            } else if (find(c.getName()) != null) {
                type = find(c.getName()).getAttribute("DataTypeName");
            } else {
                throw ErrorFactory.create("Column not found: {0}", c.getName());
            }
            cols.add(column(c.getLabel(), type));
            exprs.add(c);
        }
        List<ColumnMetadata> out = new ArrayList<ColumnMetadata>();
        for (List<ColumnMetadata> g : groups) {
            ColumnMetadata r = new ColumnMetadata();
            // Values are stored under each column's name, which is the label for selected columns;
            // with a server count, every COUNT column gets that figure.
            for (int i = 0; i < exprs.size(); i++)
                r.set(cols.get(i).getName(), serverCount != null && exprs.get(i) instanceof FunctionColumn
                        && ((Column) exprs.get(i)).getName().equalsIgnoreCase("count") ? serverCount : value(exprs.get(i), g));
            out.add(r);
        }
        return new TaskWorker(cols.toArray(new TaskParameter[0]), out, null);
    }

    private static TaskParameter column(String name, String type) {
        ColumnMetadata m = new ColumnMetadata();
        m.set("ColumnName", name);
        m.set("DataTypeName", type);
        return new TaskParameter(m);
    }

    private TaskParameter find(String name) {
        for (TaskParameter t : table)
            if (t.getName().equalsIgnoreCase(name))
                return t;
        return null;
    }

    /** Refuses a column of the condition that the table doesn't have. */
    private void checkColumns(SqlExpression e) throws ProcessException {
        // A field name missing from the table fails here, before any row is tested; a null
        // condition ends the walk.
        if (e instanceof FieldColumn && !(e instanceof WildcardColumn) && find(e.getText()) == null)
            throw ErrorFactory.create("Column not found: {0}", e.getText());
        if (e != null)
            for (SqlExpression a : e.args)
                checkColumns(a);
    }

    private TaskParameter findField(SqlExpression e) {
        return e instanceof FieldColumn && !(e instanceof WildcardColumn) ? find(((FieldColumn) e).getName()) : null;
    }

    /** The value of an expression over a group of rows (one row for plain results). */
    private String value(SqlExpression e, List<ColumnMetadata> group) {
        // Literals give their text, aggregates run over the whole group, and a field reads the
        // group's first row (null for an empty group). Any other expression gives null.
        if (e instanceof LiteralExpression)
            return ((LiteralExpression) e).getValue().asString(null);
        if (e instanceof FunctionColumn)
            return aggregate((FunctionColumn) e, group);
        if (e instanceof FieldColumn) {
            String v = group.isEmpty() ? null : group.get(0).get(((FieldColumn) e).getName());
            // For a boolean column, '1' and ' TRUE ' give "true", and any other text, such as '0'
            // or 'yes', gives "false".
            TaskParameter t = findField(e);
            // Workday sends booleans as 1 and 0: they compare as the true and false the result shows.
            if (v != null && t != null && t.getDataType() == java.sql.Types.BOOLEAN)
                return String.valueOf(v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
            return v;
        }
        return null;
    }

    private String aggregate(FunctionColumn f, List<ColumnMetadata> group) {
        String name = f.getName().toLowerCase();
        SqlExpression arg = f.getArguments().isEmpty() ? null : f.getArguments().get(0);
        long count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        String best = null;
        for (ColumnMetadata r : group) {
            // COUNT(*) and COUNT() count every row through an empty placeholder; with a field
            // argument, every function skips rows whose value is null.
            String v = arg == null || arg instanceof WildcardColumn ? "" : value(arg, List.of(r));
            if (v == null)
                continue;
            count++;
            // SUM and AVG parse each value as a BigDecimal, so non-numeric text throws
            // NumberFormatException; MIN and MAX keep the best value by compare.
            if (name.equals("sum") || name.equals("avg"))
                sum = sum.add(new BigDecimal(v.trim()));
            else if (best == null || (name.equals("min") ? compare(v, best) < 0 : compare(v, best) > 0))
                best = v;
        }
        switch (name) {
        case "count":
            return String.valueOf(count);
        case "sum":
            return count == 0 ? null : sum.toPlainString();
        case "avg":
            // AVG rounds to 16 significant digits: the values 1, 2 and 2 give 1.666666666666667.
            return count == 0 ? null : sum.divide(BigDecimal.valueOf(count), java.math.MathContext.DECIMAL64).toPlainString();
        case "min":
        case "max":
            return best;
        default:
            throw new CoreException("Function " + f.getName() + " can't be evaluated locally");
        }
    }

    /** TRUE, FALSE or null (unknown) for a condition on one row. */
    private Boolean test(SqlExpression e, ColumnMetadata row) {
        if (e instanceof LogicalExpression) {
            LogicalExpression l = (LogicalExpression) e;
            // Both sides are evaluated and then combined in three-valued logic: for AND a FALSE on
            // either side wins, and for OR a TRUE wins; otherwise a null side makes the result
            // unknown. So NULL AND FALSE is FALSE, and NULL OR FALSE is null.
            Boolean a = test(l.getLeft(), row), b = test(l.getRight(), row);
            if (l.getOperator() == LogicalOperator.And)
                return Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b) ? Boolean.FALSE : a == null || b == null ? null : Boolean.TRUE;
            return Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b) ? Boolean.TRUE : a == null || b == null ? null : Boolean.FALSE;
        }
        if (e instanceof NotExpression) {
            Boolean a = test(((NotExpression) e).getOperand(), row);
            return a == null ? null : !a;
        }
        if (!(e instanceof ComparisonExpression))
            throw new CoreException("Condition " + e.getText() + " can't be evaluated locally");
        ComparisonExpression c = (ComparisonExpression) e;
        String left = value(c.getLeft(), List.of(row));
        switch (c.getOperator()) {
        // IS and IS NOT only test the left value for null, never read the right side and never
        // give unknown.
        case IS:
            return left == null;
        case IS_NOT:
            return left != null;
        case IN:
            if (left == null)
                return null;
            // A NULL item matches nothing: without a match the answer is unknown, not false.
            Boolean found = false;
            // With the left value 3, IN (1, NULL) gives null, IN (3, NULL) gives true, and IN
            // (3.0) also gives true through numeric compare.
            for (SqlExpression item : ((ExpressionList) c.getRight()).getItems()) {
                String v = value(item, List.of(row));
                if (v == null)
                    found = null;
                else if (compare(left, v) == 0)
                    return true;
            }
            return found;
        default:
        }
        String right = value(c.getRight(), List.of(row));
        // With a NULL operand, every remaining operator gives unknown, so WHERE drops the row.
        if (left == null || right == null)
            return null;
        // LIKE matches the whole value and is case-sensitive: 'Smith' LIKE 'S%' is true, and
        // 'smith' LIKE 'S%' is false.
        if (c.getOperator() == ComparisonOperator.LIKE)
            return left.matches(likePattern(right));
        int r = compare(left, right);
        switch (c.getOperator()) {
        case EQUAL: return r == 0;
        case NOT_EQUAL: return r != 0;
        case LESS: return r < 0;
        case LESS_EQUAL: return r <= 0;
        case GREATER: return r > 0;
        default: return r >= 0;
        }
    }

    /** A LIKE pattern as a regular expression: % any text, _ one character. */
    private static String likePattern(String like) {
        // (?s) lets % and _ match line breaks. Each other character is quoted, so '.' or '*' in
        // the pattern match only themselves.
        StringBuilder sb = new StringBuilder("(?s)");
        for (char ch : like.toCharArray())
            sb.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
        return sb.toString();
    }

    /** Numbers compare as numbers, anything else as text. */
    private static int compare(String a, String b) {
        try {
            // Both sides must parse for a numeric comparison: '10' is above '9' and '2.0' equals
            // '2', but '10a' against '9' compares as text and sorts first.
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static int compareNullsFirst(String a, String b) {
        // Null sorts before any value and equals another null.
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : compare(a, b);
    }
}
