package BrivoZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named string values, kept in the order they were first set.
 */
public class PropertyBag {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void set(String name, String value) {
        values.put(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }

    public String[] getNames() {
        return values.keySet().toArray(new String[0]);
    }
}
