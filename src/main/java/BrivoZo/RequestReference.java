package BrivoZo;

import java.util.ArrayList;

/**
 * A Request_References entry of a request: its element name, its type and the ID types its ID
 * element accepts.
 */
public class RequestReference {
    public String name;
    public String typeName;
    public ArrayList<String> types = new ArrayList<String>();

    public RequestReference(String name, String typeName) {
        this.name = name;
        this.typeName = typeName;
    }

    /** True when other has the same type and the same ID types. */
    public boolean matches(RequestReference other) {
        return typeName.equals(other.typeName) && types.equals(other.types);
    }
}
