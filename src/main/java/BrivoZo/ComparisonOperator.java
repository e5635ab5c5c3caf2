package BrivoZo;

/** The operator of a {@link ComparisonExpression}, with its SQL text. */
public enum ComparisonOperator {
    EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="),
    IN("IN"), IS("IS"), IS_NOT("IS NOT"), LIKE("LIKE");

    final String text;

    ComparisonOperator(String text) {
        this.text = text;
    }
}
