package BrivoZo;

/** The clause an {@link AliasRewriter} rewrites. */
enum ClauseKind {
    GROUPBY, ORDERBY
}
