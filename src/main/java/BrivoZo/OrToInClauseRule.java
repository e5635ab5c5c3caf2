/*
 * A rewrite rule whose match test defers to canApply and whose apply step runs OrToInRewriter on
 * the expression, collecting any exception into errors instead of throwing.
 */
package BrivoZo;

import java.util.List;

final class OrToInClauseRule extends RewriteRule {
  public OrToInClauseRule(QueryContext context, List<Exception> errors) {
    super(RewriteRuleId.ReplaceOrLogicalOperatorWithInClause, context, errors);
  }

  @Override
  protected void apply(SqlExpression expr) {
    try {
      new OrToInRewriter().rewrite(new NodeHandle(expr));
    } catch (Exception ex) {
      errors.add(ex);
    }
  }

  @Override
  protected boolean matches(SqlExpression expr) {
    return (canApply(expr));
  }
}
