package BrivoZo;

/**
 * {@code *}: every column of the table (in the select list or as in {@code COUNT(*)}).
 */
public class WildcardColumn extends FieldColumn {
    public WildcardColumn() {
        super("*");
    }
}
