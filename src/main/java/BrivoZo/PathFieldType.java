package BrivoZo;

/**
 * A field reached through a path of element names. Its derived name joins the path with "_".
 */
public class PathFieldType extends FieldType {
    private final String[] path;
    private final String details;

    /** A field of kind 0 named after its path. */
    public PathFieldType(String source, String[] path) {
        this(source, String.join("_", path), path, 0, null);
    }

    public PathFieldType(String source, String name, String[] path, int kind, String details) {
        super(source, name, kind);
        this.path = path;
        this.details = details;
    }

    public String[] getPath() {
        return path;
    }

    public String getDetails() {
        return details;
    }
}
