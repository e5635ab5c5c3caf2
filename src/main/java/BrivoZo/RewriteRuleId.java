package BrivoZo;

/** Identifies a rewrite rule; GroupByAliasRule serves both alias ids. */
enum RewriteRuleId {
    EmptyGroupBy, ReplaceByAliasInGroupBy, ReplaceByAliasInOrderBy, ReplaceOrLogicalOperatorWithInClause
}
