package BrivoZo;

/**
 * A structured node holding a list of fields.
 */
public class FieldListNode extends StructuredNode {
    private FieldList<FieldType> fields;

    public FieldListNode(FieldList<FieldType> fields) {
        this.fields = fields;
    }

    public FieldList<FieldType> getFields() {
        return fields;
    }

    public void setFields(FieldList<FieldType> fields) {
        this.fields = fields;
    }
}
