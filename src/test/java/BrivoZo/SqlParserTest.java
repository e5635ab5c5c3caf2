/*
 * Checks that Query and SqlParser turn SQL text into the statement tree. The statement covers
 * aliases with and without AS, a function call, wildcards, bracketed and quoted identifiers, IN
 * lists, NOT, a parameter, IS NOT NULL, LIKE with a doubled quote, GROUP BY and ORDER BY. Syntax
 * errors must report a position and what was expected.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlParserTest {

    @Test
    void parsesEveryClauseIntoTheTree() {
        // Brackets and double quotes both quote identifiers, and the schema is split off from the
        // table name.
        SelectStatement s = new Query("select Name AS n, count(*) cnt, * FROM [Human_Resources].\"Get_Workers\" "
                + "WHERE Employee_ID IN ('21001', 7) AND NOT Hire_Date <= ? OR Status IS NOT NULL AND [Name] LIKE 'O''A%' "
                + "GROUP BY Name ORDER BY n DESC, Status").getStatement();
        List<Column> fields = new ArrayList<Column>();
        s.getFields().forEach(fields::add);
        assertEquals("n", fields.get(0).getLabel());
        assertEquals("Name", fields.get(0).getName());
        FunctionColumn count = (FunctionColumn) fields.get(1);
        assertEquals("count", count.getName());
        assertEquals("cnt", count.getLabel());
        assertInstanceOf(WildcardColumn.class, count.getArguments().get(0));
        assertInstanceOf(WildcardColumn.class, fields.get(2));
        assertEquals("Get_Workers", s.getBaseTable().getName());
        assertEquals("Human_Resources.Get_Workers", s.getBaseTable().getFullName());
        assertEquals("Human_Resources", s.getSchema());

        // AND binds tighter than OR.
        LogicalExpression or = (LogicalExpression) s.getCondition();
        assertEquals(LogicalOperator.Or, or.getOperator());
        // The OR's left side is the AND of IN and NOT; its right side is the AND of IS NOT NULL
        // and LIKE.
        LogicalExpression left = (LogicalExpression) or.getLeft(), right = (LogicalExpression) or.getRight();
        ComparisonExpression in = (ComparisonExpression) left.getLeft();
        assertEquals(ComparisonOperator.IN, in.getOperator());
        assertEquals("Employee_ID", ((FieldColumn) in.getLeft()).getName());
        List<SqlExpression> values = ((ExpressionList) in.getRight()).getItems();
        // Literals in an IN list read back as text, so the number 7 gives "7".
        assertEquals("21001", ((LiteralExpression) values.get(0)).getValue().asString(null));
        assertEquals("7", ((LiteralExpression) values.get(1)).getValue().asString(null));
        ComparisonExpression le = (ComparisonExpression) ((NotExpression) left.getRight()).getOperand();
        assertEquals(ComparisonOperator.LESS_EQUAL, le.getOperator());
        // The tree holds the same object as the statement's first parameter, and parameter indexes
        // start at 1.
        assertSame(s.getParameters().get(0), le.getRight());
        assertEquals(1, s.getParameters().get(0).getIndex());
        ComparisonExpression isNotNull = (ComparisonExpression) right.getLeft();
        assertEquals(ComparisonOperator.IS_NOT, isNotNull.getOperator());
        // IS NOT NULL is a comparison whose right side is a literal holding null.
        assertNull(((LiteralExpression) isNotNull.getRight()).getValue().asString(null));
        ComparisonExpression like = (ComparisonExpression) right.getRight();
        // The doubled quote in 'O''A%' reads back as a single quote.
        assertEquals("O'A%", ((LiteralExpression) like.getRight()).getValue().asString(null));

        assertEquals("Name", ((FieldColumn) s.getGroupBy().get(0)).getName());
        List<OrderItem> order = s.getOrderBy();
        assertTrue(order.get(0).isDescending());
        // An ORDER BY item without DESC is ascending.
        assertFalse(order.get(1).isDescending());
        assertEquals("Status", ((FieldColumn) order.get(1).getExpression()).getName());
    }

    @Test
    void reportsSyntaxErrorsWithTheirPosition() {
        CoreException e = assertThrows(CoreException.class, () -> SqlParser.parse("SELECT Name FROM"));
        // Positions count from 1: the statement is 16 characters long, so its end is position 17.
        assertEquals("Syntax error at position 17: expected table name but found end of statement", e.getMessage());
        e = assertThrows(CoreException.class, () -> SqlParser.parse("SELECT a FROM t WHERE a = = 1"));
        // Position 27 is the second '=', the first token that cannot start a value.
        assertEquals("Syntax error at position 27: expected a value or column but found '='", e.getMessage());
        e = assertThrows(CoreException.class, () -> SqlParser.parse("SELECT a FROM t WHERE a = 'x"));
        // The error points at the opening quote, position 27, not at the end of the text.
        assertEquals("Syntax error at position 27: unterminated string", e.getMessage());
    }
}
