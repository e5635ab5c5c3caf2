package BrivoZo;

import java.util.List;

/**
 * A visitor over a schema tree. Visitors are chained: each wraps the next one (or null), and
 * all add the failures they do not throw to one shared list.
 */
public abstract class SchemaVisitor {
    protected final SchemaVisitor wrapped;
    protected final List<Exception> exceptions;

    protected SchemaVisitor(SchemaVisitor wrapped, List<Exception> exceptions) {
        this.wrapped = wrapped;
        this.exceptions = exceptions;
    }

    public abstract void visit(SchemaNode node, VisitContext ctx) throws Exception;
}
