package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules as the engine runs them, and the local-evaluation check. */
class QueryContextTest {

    /**
     * Parses the statement and rewrites it, requiring the rewrite to report no errors. The
     * statement is changed in place, so the returned object is the rewritten one.
     */
    private static SelectStatement rewrite(String sql) {
        SelectStatement s = SqlParser.parse(sql);
        assertTrue(new QueryContext().rewrite(s).isEmpty());
        return s;
    }

    @Test
    void orOfEqualitiesOnOneColumnBecomesIn() {
        // The column is matched without regard to case and may stand on either side of the equals
        // sign. The literal and parameter values are gathered in order into one IN list on the
        // column as first written.
        SelectStatement s = rewrite("SELECT * FROM t WHERE a = 1 OR A = ? OR 'x' = a");
        ComparisonExpression in = (ComparisonExpression) s.getCondition();
        assertEquals(ComparisonOperator.IN, in.getOperator());
        assertEquals("a", ((FieldColumn) in.getLeft()).getName());
        List<SqlExpression> items = ((ExpressionList) in.getRight()).getItems();
        assertEquals(3, items.size());
        // The list holds the statement's own parameter object itself, not a copy.
        assertSame(s.getParameters().get(0), items.get(1));
        assertEquals("x", ((LiteralExpression) items.get(2)).getValue().asString(null));

        // Two columns: the outer OR stays, the OR inside it on one column is still turned.
        LogicalExpression or = (LogicalExpression) rewrite("SELECT * FROM t WHERE (a = 1 OR a = 2) OR b = 3").getCondition();
        assertEquals(ComparisonOperator.IN, ((ComparisonExpression) or.getLeft()).getOperator());
        // b = 3 keeps its equality, since only the comparisons on a alone are merged.
        assertEquals(ComparisonOperator.EQUAL, ((ComparisonExpression) or.getRight()).getOperator());
        // A column on the value side is not a literal.
        assertInstanceOf(LogicalExpression.class, rewrite("SELECT * FROM t WHERE a = b OR a = 1").getCondition());
    }

    @Test
    void aliasesInGroupByAndOrderByAreReplaced() {
        // GROUP BY n and ORDER BY n both end up holding the very select-list column aliased n,
        // while c is replaced by the COUNT function column and keeps its DESC flag.
        SelectStatement s = rewrite("SELECT Name AS n, COUNT(*) AS c FROM t GROUP BY n ORDER BY c DESC, n");
        Column name = s.getFields().iterator().next();
        assertSame(name, s.getGroupBy().get(0));
        assertEquals("COUNT", ((FunctionColumn) s.getOrderBy().get(0).getExpression()).getName());
        assertTrue(s.getOrderBy().get(0).isDescending());
        assertSame(name, s.getOrderBy().get(1).getExpression());

        // When two select items share an alias, ORDER BY x is ambiguous. rewrite returns the error
        // instead of throwing and leaves x as a plain column reference.
        SelectStatement twice = SqlParser.parse("SELECT a AS x, b AS x FROM t ORDER BY x");
        List<Exception> errors = new QueryContext().rewrite(twice);
        assertEquals("Ambiguous alias x in ORDER BY", errors.get(0).getMessage());
        assertEquals("x", ((FieldColumn) twice.getOrderBy().get(0).getExpression()).getName());
    }

    @Test
    void emptyGroupByIsRemoved() {
        // An empty grouping () leaves getGroupBy null, while a real grouping is kept with its
        // single entry.
        assertNull(rewrite("SELECT COUNT(*) FROM t GROUP BY ()").getGroupBy());
        assertEquals(1, rewrite("SELECT a FROM t GROUP BY a").getGroupBy().size());
    }

    @Test
    void detectorFindsWhatCannotBeEvaluatedLocally() throws Exception {
        // ResponseGroup appears here only as a string literal, which does not block local
        // evaluation, and an IN list holding a parameter, COUNT and GROUP BY are all accepted.
        assertTrue(local("SELECT Name, COUNT(*) FROM t WHERE Name = 'ResponseGroup' AND b IN (?, 2) GROUP BY Name"));
        // A ResponseGroup column, a comparison with current_date and a CONTAINS call each make
        // canEvaluateLocally return false.
        assertFalse(local("SELECT Name FROM t WHERE ResponseGroup = 'x'"));
        assertFalse(local("SELECT Name FROM t WHERE Hired < current_date"));
        assertFalse(local("SELECT Name FROM t WHERE CONTAINS(Name, 'x')"));
    }

    private static boolean local(String sql) throws Exception {
        // A fresh detector is used for each statement: visitNode walks the whole parsed statement,
        // and canEvaluateLocally then reports what the walk found.
        SpecialNodeDetector d = new SpecialNodeDetector();
        d.visitNode(SqlParser.parse(sql));
        return d.canEvaluateLocally();
    }
}
