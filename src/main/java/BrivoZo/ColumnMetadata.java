package BrivoZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One row of the row sink: named values in insertion order, names compared without case. A name
 * may hold several values (a repeated XML element or a JSON array); get reads the first.
 */
public class ColumnMetadata {
    /** Lower-case name to its name as first set and its values. */
    private final LinkedHashMap<String, Entry> values = new LinkedHashMap<String, Entry>();

    private static final class Entry {
        final String name;
        final List<String> list = new ArrayList<String>();

        Entry(String name) {
            this.name = name;
        }
    }

    /** The first value of name, or null. */
    public String get(String name) {
        Entry e = values.get(name.toLowerCase());
        return e == null || e.list.isEmpty() ? null : e.list.get(0);
    }

    /** Makes value the only value of name. */
    public void set(String name, String value) {
        entry(name).list.clear();
        entry(name).list.add(value);
    }

    /** Appends one more value to name. */
    public void add(String name, String value) {
        entry(name).list.add(value);
    }

    /** How many values name holds. */
    public int count(String name) {
        Entry e = values.get(name.toLowerCase());
        return e == null ? 0 : e.list.size();
    }

    /** The value of name at index, or null past its end. */
    public String getAt(String name, int index) {
        Entry e = values.get(name.toLowerCase());
        return e == null || index >= e.list.size() ? null : e.list.get(index);
    }

    /** The names in the order they were first set. */
    public String[] keys() {
        String[] r = new String[values.size()];
        int i = 0;
        for (Entry e : values.values())
            r[i++] = e.name;
        return r;
    }

    /** Clears the row; keepNames keeps every name with no value. */
    public void reset(boolean keepNames) {
        if (keepNames) {
            for (Entry e : values.values())
                e.list.clear();
        } else {
            values.clear();
        }
    }

    /** A separate row with the same names and values. */
    public ColumnMetadata copy() {
        ColumnMetadata r = new ColumnMetadata();
        for (Entry e : values.values())
            r.entry(e.name).list.addAll(e.list);
        return r;
    }

    private Entry entry(String name) {
        return values.computeIfAbsent(name.toLowerCase(), k -> new Entry(name));
    }
}
