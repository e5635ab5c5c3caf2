package BrivoZo;

/**
 * A reference to a table column by name.
 */
public class FieldColumn extends Column {
    public FieldColumn(String name) {
        super(name);
    }
}
