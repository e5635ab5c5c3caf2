package BrivoZo;

import java.util.List;

/**
 * Hands a node to the visitor that the outer visitor wraps, with the outer visit's context, so
 * the inner visitors rewrite its fields before the outer one looks at them. A failure is added to
 * the exception list instead of stopping the visit.
 */
class FieldRewriter extends SchemaVisitor {
    private final VisitContext context;

    FieldRewriter(SchemaVisitor outer, List<Exception> exceptions, VisitContext context) {
        super(outer, exceptions);
        this.context = context;
    }

    @Override
    public void visit(SchemaNode node, VisitContext ignored) {
        if (wrapped.wrapped == null)
            return;
        try {
            wrapped.wrapped.visit(node, context);
        } catch (Exception e) {
            exceptions.add(e);
        }
    }
}
