package BrivoZo;

import java.util.List;

/**
 * A rewriter of a statement's tree that reports its failures in an error list. It first runs the
 * rewriter it wraps, if any.
 */
abstract class NodeRewriter {
    private final NodeRewriter inner;
    protected final List<Exception> errors;

    protected NodeRewriter(NodeRewriter inner, List<Exception> errors) {
        this.inner = inner;
        this.errors = errors;
    }

    void rewrite(SqlExpression node, QueryContext context) {
        if (inner != null) {
            inner.rewrite(node, context);
        }
        rewriteNode(node);
    }

    protected abstract void rewriteNode(SqlExpression node);
}
