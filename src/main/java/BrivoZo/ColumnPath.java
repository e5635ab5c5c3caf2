package BrivoZo;

/**
 * A schema element found while walking a type, with the path to it and the path of its parent
 * element. columnName is assigned once names are made unique.
 */
public class ColumnPath {
    public SchemaType element;
    public ColumnPath parent;
    public String xpath;
    public String columnName;

    public ColumnPath(SchemaType element, ColumnPath parent, String xpath) {
        this.element = element;
        this.parent = parent;
        this.xpath = xpath;
    }
}
