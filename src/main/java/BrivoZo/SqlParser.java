/*
 * Turns the text into a token list that always ends in one end token, then parses it by recursive
 * descent, with the index `at` moving over that list through peek, next, accept and expect.
 * Conditions nest by precedence: or() calls and(), which calls not(), which calls predicate(), so
 * AND binds tighter than OR and NOT binds tightest. Each `?` met in any clause is added to one
 * list, numbered from 1, and that same list goes into the returned statement. Every failure is a
 * CoreException whose position is the 1-based offset of the token or character at fault.
 */
package BrivoZo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the SELECT statements users send the driver into a {@link SelectStatement}: the select
 * list ({@code *}, columns, functions, aliases), FROM [schema.]table, WHERE with AND/OR/NOT,
 * comparisons, IN, IS [NOT] NULL and LIKE, TRUE and FALSE, GROUP BY and ORDER BY. Names may be plain, [bracketed]
 * or "quoted"; {@code ?} makes a parameter. Anything else is a CoreException naming the 1-based
 * character position.
 */
public final class SqlParser {
    /**
     * The spaces around each word let isKeyword match whole words only: " IN " is found, while
     * "INFO" is not. A word listed here cannot be a table, column or alias unless it is quoted.
     */
    private static final String KEYWORDS = " SELECT FROM WHERE GROUP BY ORDER ASC DESC AND OR NOT IN IS NULL LIKE AS TRUE FALSE ";

    /** A token: type W word, I quoted name, S string, N number, P symbol, E end. */
    private static final class Token {
        final char type;
        final String text;
        /**
         * 0-based offset of the token's first character; the end token takes the text length, so
         * an error there points one past the last character.
         */
        final int pos;

        Token(char type, String text, int pos) {
            this.type = type;
            this.text = text;
            this.pos = pos;
        }
    }

    private final List<Token> tokens = new ArrayList<Token>();
    private final List<ParameterExpression> parameters = new ArrayList<ParameterExpression>();
    /**
     * Index of the current token; it never moves past the end token, because next() stops there
     * and accept and name never match it.
     */
    private int at;

    private SqlParser(String sql) {
        int i = 0, n = sql.length();
        while (true) {
            while (i < n && Character.isWhitespace(sql.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            char c = sql.charAt(i);
            int start = i;
            // A word starts with a letter or underscore and goes on with letters, digits and
            // underscores.
            if (Character.isLetter(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) {
                    i++;
                }
                tokens.add(new Token('W', sql.substring(start, i), start));
            } else if (Character.isDigit(c)) {
                while (i < n && Character.isDigit(sql.charAt(i))) {
                    i++;
                }
                // A fraction is taken only when a digit follows the dot, so "1." gives the number
                // "1" and then the symbol ".". There is no exponent form.
                if (i + 1 < n && sql.charAt(i) == '.' && Character.isDigit(sql.charAt(i + 1))) {
                    for (i++; i < n && Character.isDigit(sql.charAt(i)); i++) {
                    }
                }
                tokens.add(new Token('N', sql.substring(start, i), start));
            } else if (c == '\'' || c == '"' || c == '[') {
                // A doubled quote inside a string or "name" stands for one quote.
                char close = c == '[' ? ']' : c;
                StringBuilder sb = new StringBuilder();
                for (i++; ; i++) {
                    if (i >= n) {
                        throw error(start, "unterminated " + (c == '\'' ? "string" : "name"));
                    }
                    if (sql.charAt(i) == close) {
                        // A bracketed name ends at its first ']'. A quote doubled inside a string
                        // or name is kept once, e.g. 'it''s' gives it's.
                        if (c == '[' || i + 1 >= n || sql.charAt(i + 1) != close) {
                            break;
                        }
                        i++;
                    }
                    sb.append(sql.charAt(i));
                }
                // Steps past the closing quote or bracket.
                i++;
                tokens.add(new Token(c == '\'' ? 'S' : 'I', sb.toString(), start));
            } else if ("(),.*=<>?-".indexOf(c) >= 0) {
                String two = sql.substring(i, Math.min(n, i + 2));
                // Only "<>", "<=" and ">=" are joined into one token: "a<=5" gives "a", "<=", "5".
                // Any other symbol is one character, and a character outside this set, such as
                // '!', throws.
                i += two.equals("<>") || two.equals("<=") || two.equals(">=") ? 2 : 1;
                tokens.add(new Token('P', sql.substring(start, i), start));
            } else {
                throw error(start, "unexpected character '" + c + "'");
            }
        }
        tokens.add(new Token('E', "end of statement", n));
    }

    public static SelectStatement parse(String sql) {
        return new SqlParser(sql).statement();
    }

    private SelectStatement statement() {
        expect("SELECT");
        List<Column> fields = new ArrayList<Column>();
        do {
            fields.add(selectItem());
        } while (accept(","));
        expect("FROM");
        // A name followed by a dot is the schema: "hr.Workers" gives schema hr and table Workers.
        String schema = null, table = name("table");
        if (accept(".")) {
            schema = table;
            table = name("table");
        }
        SqlExpression where = accept("WHERE") ? or() : null;
        ExpressionList groupBy = null, orderBy = null;
        if (accept("GROUP")) {
            expect("BY");
            List<SqlExpression> items = new ArrayList<SqlExpression>();
            do {
                // "()" is the empty grouping set: it groups by nothing.
                if (accept("(")) {
                    expect(")");
                    items.add(new ExpressionList(new ArrayList<SqlExpression>()));
                } else {
                    items.add(operand());
                }
            } while (accept(","));
            groupBy = new ExpressionList(items);
        }
        if (accept("ORDER")) {
            expect("BY");
            List<OrderItem> items = new ArrayList<OrderItem>();
            do {
                SqlExpression e = operand();
                boolean desc = accept("DESC");
                if (!desc) {
                    accept("ASC");
                }
                items.add(new OrderItem(e, desc));
            } while (accept(","));
            orderBy = new ExpressionList(items);
        }
        // Rejects anything left over, e.g. a second statement or an unknown clause.
        if (peek().type != 'E') {
            throw unexpected(peek(), "end of statement");
        }
        return new SelectStatement(new ColumnList<Column>(fields), new TableReference(schema, table), where, groupBy, orderBy, parameters);
    }

    private Column selectItem() {
        if (accept("*")) {
            return new WildcardColumn();
        }
        Token t = peek();
        SqlExpression e = operand();
        if (!(e instanceof Column)) {
            throw unexpected(t, "a column or function");
        }
        Column c = (Column) e;
        // An alias follows AS, or comes straight after the item as a quoted name or a non-keyword
        // word, so "SELECT Name n FROM t" names the column n.
        if (accept("AS") || peek().type == 'I' || peek().type == 'W' && !isKeyword(peek())) {
            c.alias = name("alias");
        }
        return c;
    }

    private SqlExpression or() {
        SqlExpression e = and();
        while (accept("OR")) {
            // The chain builds to the left: "a=1 OR b=2 OR c=3" gives Or(Or(a=1, b=2), c=3).
            e = new LogicalExpression(LogicalOperator.Or, e, and());
        }
        return e;
    }

    private SqlExpression and() {
        SqlExpression e = not();
        while (accept("AND")) {
            e = new LogicalExpression(LogicalOperator.And, e, not());
        }
        return e;
    }

    private SqlExpression not() {
        if (accept("NOT")) {
            return new NotExpression(not());
        }
        // A "(" at the start of a condition always opens a nested condition, never a value in
        // parentheses.
        if (accept("(")) {
            SqlExpression e = or();
            expect(")");
            return e;
        }
        return predicate();
    }

    private SqlExpression predicate() {
        SqlExpression left = operand();
        if (accept("IN")) {
            expect("(");
            List<SqlExpression> items = new ArrayList<SqlExpression>();
            do {
                items.add(operand());
            } while (accept(","));
            expect(")");
            return new ComparisonExpression(ComparisonOperator.IN, left, new ExpressionList(items));
        }
        if (accept("IS")) {
            ComparisonOperator op = accept("NOT") ? ComparisonOperator.IS_NOT : ComparisonOperator.IS;
            expect("NULL");
            // IS NULL and IS NOT NULL compare against a NULL literal whose value is null.
            return new ComparisonExpression(op, left, new LiteralExpression("NULL", null));
        }
        // Each operator's text is tried in turn against the next token, and the first match takes
        // the right-hand operand.
        for (ComparisonOperator op : ComparisonOperator.values()) {
            if (accept(op.text)) {
                return new ComparisonExpression(op, left, operand());
            }
        }
        // A function call standing alone is a condition of its own.
        if (left instanceof FunctionColumn) {
            return new FunctionFilter((FunctionColumn) left);
        }
        throw unexpected(peek(), "a comparison operator");
    }

    private SqlExpression operand() {
        Token t = next();
        if (t.type == 'S') {
            return new LiteralExpression(t.text, t.text);
        }
        // A "-" counts as a sign only directly before a number token.
        if (t.type == 'N' || is(t, "-") && peek().type == 'N') {
            String text = t.type == 'N' ? t.text : "-" + next().text;
            // Text with no '.' and fewer than 19 characters (the sign included) always fits a
            // long: "12345" gives Long 12345. Longer text or a fraction gives BigDecimal, e.g.
            // "3.50" or a 19-digit number.
            return new LiteralExpression(text, text.indexOf('.') < 0 && text.length() < 19 ? (Object) Long.valueOf(text) : new BigDecimal(text));
        }
        if (is(t, "?")) {
            // Parameters are numbered 1, 2, … in the order they appear in the text, across all
            // clauses.
            ParameterExpression p = new ParameterExpression(parameters.size() + 1);
            parameters.add(p);
            return p;
        }
        if (is(t, "NULL")) {
            return new LiteralExpression("NULL", null);
        }
        if (is(t, "TRUE") || is(t, "FALSE")) {
            // Boolean.valueOf ignores case, so TRUE, true and True give the same value.
            return new LiteralExpression(t.text.toLowerCase(), Boolean.valueOf(t.text));
        }
        if (t.type == 'I' || t.type == 'W' && !isKeyword(t)) {
            if (!accept("(")) {
                return new FieldColumn(t.text);
            }
            List<SqlExpression> arguments = new ArrayList<SqlExpression>();
            // Allows COUNT(*) and empty argument lists such as NOW().
            if (accept("*")) {
                arguments.add(new WildcardColumn());
            } else if (!is(peek(), ")")) {
                do {
                    arguments.add(operand());
                } while (accept(","));
            }
            expect(")");
            return new FunctionColumn(t.text, arguments);
        }
        throw unexpected(t, "a value or column");
    }

    private String name(String what) {
        Token t = peek();
        // A table or alias name must be a quoted name or a word that is not a keyword.
        if (t.type != 'I' && (t.type != 'W' || isKeyword(t))) {
            throw unexpected(t, what + " name");
        }
        at++;
        return t.text;
    }

    private Token peek() {
        return tokens.get(at);
    }

    private Token next() {
        Token t = tokens.get(at);
        // Once the end is reached, further calls keep returning the end token.
        if (t.type != 'E') {
            at++;
        }
        return t;
    }

    private boolean accept(String s) {
        if (is(peek(), s)) {
            at++;
            return true;
        }
        return false;
    }

    private void expect(String s) {
        if (!accept(s)) {
            throw unexpected(peek(), s);
        }
    }

    private static boolean is(Token t, String s) {
        // Only words and symbols match, ignoring case, so a quoted "FROM" or the string 'FROM' is
        // never read as a keyword.
        return (t.type == 'W' || t.type == 'P') && t.text.equalsIgnoreCase(s);
    }

    private static boolean isKeyword(Token t) {
        return KEYWORDS.contains(" " + t.text.toUpperCase() + " ");
    }

    private static CoreException unexpected(Token t, String what) {
        // The end token is named as it is, while other tokens are quoted: "expected FROM but found
        // 'x'".
        return error(t.pos, "expected " + what + " but found " + (t.type == 'E' ? t.text : "'" + t.text + "'"));
    }

    private static CoreException error(int pos, String message) {
        // Adds 1 to make the position 1-based.
        return new CoreException("Syntax error at position " + (pos + 1) + ": " + message);
    }
}
