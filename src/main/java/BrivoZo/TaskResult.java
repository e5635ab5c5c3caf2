package BrivoZo;

import java.util.List;

/**
 * The outcome of a task: its column definitions and its rows.
 */
public interface TaskResult {
    TaskParameter[] getColumns();

    List<ColumnMetadata> getRows();
}
