package BrivoZo;

/**
 * A field: the source (table) it belongs to, its name and its kind.
 */
public class FieldType {
    private final String source;
    private final String name;
    private final int kind;

    public FieldType(String source, String name, int kind) {
        this.source = source;
        this.name = name;
        this.kind = kind;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }
}
