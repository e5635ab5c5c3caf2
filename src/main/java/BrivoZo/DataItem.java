package BrivoZo;

import java.util.HashMap;
import java.util.Vector;

/**
 * An item of a script: named attributes, each holding one or more values. legacy selects the
 * older attribute-name form; value indexes start at 1.
 */
abstract class DataItem {
    public abstract HashMap getAttrs();

    public abstract void setAttr(String name, String value) throws ConnectorException;

    public abstract void appendAttr(String name, String value) throws ConnectorException;

    public abstract void clearAttr(String name) throws ConnectorException;

    public abstract String mapAttrName(String name);

    public abstract String getAttrValue(String name, boolean legacy, int index) throws ConnectorException;

    public abstract String getAttr(String name, boolean legacy) throws ConnectorException;

    /** Sets the attribute; false when that fails. */
    public abstract boolean trySetAttr(String name, String value);

    public abstract int countAttr(String name, boolean legacy) throws ConnectorException;

    public abstract Vector getAttrValues(String name, boolean legacy);

    public abstract void setAttrValues(String name, Vector values);

    public abstract void setAttrSilently(String name, String value);

    public abstract Vector getAttrRefs(String name, boolean legacy);

    public abstract void setAttrRef(String name, String ref);

    public abstract void setDocumentAttr(String name, String value);
}
