package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished task's rows, restricted by filters: a row stays when, for every filter, its value of
 * the filter's column equals the filter's Value (without case). Without column definitions the
 * columns are the names of the first row, as strings.
 */
class TaskWorker implements TaskResult {
    private final TaskParameter[] columns;
    private final List<ColumnMetadata> rows = new ArrayList<ColumnMetadata>();

    TaskWorker(TaskParameter[] columns, List<ColumnMetadata> rows, TaskParameter[] filters) {
        if (rows != null)
            for (ColumnMetadata row : rows)
                if (matches(row, filters))
                    this.rows.add(row);
        if (columns == null) {
            String[] names = this.rows.isEmpty() ? new String[0] : this.rows.get(0).keys();
            columns = new TaskParameter[names.length];
            for (int i = 0; i < names.length; i++) {
                ColumnMetadata c = new ColumnMetadata();
                c.set("ColumnName", names[i]);
                columns[i] = new TaskParameter(c);
            }
        }
        this.columns = columns;
    }

    private static boolean matches(ColumnMetadata row, TaskParameter[] filters) {
        if (filters != null)
            for (TaskParameter f : filters)
                if (f.getAttribute("Value") != null && !f.getAttribute("Value").equalsIgnoreCase(row.get(f.getName())))
                    return false;
        return true;
    }

    public TaskParameter[] getColumns() {
        return columns;
    }

    public List<ColumnMetadata> getRows() {
        return rows;
    }
}
