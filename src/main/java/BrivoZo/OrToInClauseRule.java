package BrivoZo;

import java.util.List;

final class OrToInClauseRule extends OptimizationRule {
  public OrToInClauseRule(RuleBase rulebase, List<Exception> criticals) {
    super(RuleKind.ReplaceOrLogicalOperatorWithInClause, rulebase, criticals);
  }

  @Override
  protected void applyRule(SyntaxNode expr) {
    // Failures are collected in the error list instead of being thrown out of the rule.
    try {
      new OrToInRewriter().rewrite(new NodeHandle(expr));
    } catch (Exception ex) {
      errors.add(ex);
    }
  }

  @Override
  protected boolean matches(SyntaxNode expr) {
    return (canApply(expr));
  }
}
