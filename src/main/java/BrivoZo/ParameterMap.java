package BrivoZo;

/**
 * A table's columns looked up by name without case.
 */
public class ParameterMap {
    private final TaskParameter[] params;

    public ParameterMap(TaskParameter[] params) {
        this.params = params;
    }

    /** The column named name, or null. */
    public TaskParameter find(String name) {
        for (TaskParameter p : params)
            if (p.getName().equalsIgnoreCase(name))
                return p;
        return null;
    }

    public boolean containsName(String name) {
        return find(name) != null;
    }
}
