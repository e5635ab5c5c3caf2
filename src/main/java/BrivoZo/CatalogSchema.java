package BrivoZo;

/**
 * One schema of a metadata query and the connection that describes it.
 */
public class CatalogSchema {
    public final String name;
    public final ConnectionCore metadata;

    public CatalogSchema(String name, ConnectionCore metadata) {
        this.name = name;
        this.metadata = metadata;
    }
}
