/*
 * Keeps one attribute's name and value exactly as passed to the constructor; both are final and
 * returned unchanged.
 */
package BrivoZo;

/**
 * One name="value" attribute of a configuration element.
 */
public class ConfigAttribute {
    private final String name;
    private final String value;

    public ConfigAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
