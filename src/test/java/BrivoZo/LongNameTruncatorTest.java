/*
 * Checks how LongNameTruncator renames fields whose names exceed 128 characters. A PathFieldType
 * given only a path gets a derived name, and that name is cut. A name given explicitly, on a path
 * field or a plain FieldType, is left alone. The inner visitor passed to the constructor is handed
 * the same node and context, and the exception it throws ends up in the shared error list instead
 * of escaping visit.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class LongNameTruncatorTest {
    static final String[] PATH = {"a".repeat(70), "b".repeat(69)}; // derived name: 140 characters

    @Test
    void derivedNameIsCutTo128() throws Exception {
        FieldListNode node = new FieldListNode(new FieldList<>());
        node.getFields().add(new PathFieldType("Workers", PATH));
        new LongNameTruncator(null, new ArrayList<>()).visit(new CompositeNode(new SchemaNode(), node), new VisitContext());
        FieldType cut = node.getFields().get(0);
        // Worked numbers: 70 a's, the underscore and 57 b's make 128, so the 12 characters over
        // the limit come off the end of the last segment.
        assertEquals("a".repeat(70) + "_" + "b".repeat(57), cut.getName());
        // The renamed field still holds the original path array by identity.
        assertSame(PATH, ((PathFieldType) cut).getPath());
    }

    @Test
    void otherNamesStayAndInnerVisitorsRunFirst() throws Exception {
        FieldList<FieldType> fields = new FieldList<>();
        fields.add(new PathFieldType("W", "x".repeat(140), PATH, 3, "d"));
        fields.add(new FieldType("W", "x".repeat(140), 1));
        FieldListNode node = new FieldListNode(fields);
        List<Exception> errors = new ArrayList<>();
        VisitContext ctx = new VisitContext();
        SchemaVisitor inner = new SchemaVisitor(null, errors) {
            public void visit(SchemaNode n, VisitContext c) throws Exception {
                throw new Exception(n == node && c == ctx ? "inner saw the list" : "wrong call");
            }
        };
        new LongNameTruncator(inner, errors).visit(node, ctx);
        // Neither field's name is derived, so nothing is renamed and the node keeps the very list
        // it was built with.
        assertSame(fields, node.getFields(), "nothing cut, list kept");
        assertEquals("inner saw the list", errors.get(0).getMessage());
    }
}
