package BrivoZo;

import java.util.Vector;

/**
 * A handler element of a script: its name, its attributes in order and its position in the
 * script.
 */
public class ConfigElement {
    public final String name;
    public final int position;
    public final Vector<ConfigAttribute> attributes = new Vector<>();

    public ConfigElement(String name, int position) {
        this.name = name;
        this.position = position;
    }
}
