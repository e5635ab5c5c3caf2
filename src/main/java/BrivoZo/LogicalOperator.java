package BrivoZo;

/** The operator of a {@link LogicalExpression}. */
public enum LogicalOperator {
    And, Or
}
