package BrivoZo;

/**
 * The value of a literal or bound parameter: a String, Long, BigDecimal, Boolean, whatever was
 * bound, or null for NULL.
 */
public final class SqlValue {
    private final Object value;

    public SqlValue(Object value) {
        this.value = value;
    }

    /** The value as text, or {@code dflt} for NULL. */
    public String asString(String dflt) {
        return value == null ? dflt : value.toString();
    }
}
