package BrivoZo;

/**
 * A unit of work that yields a {@link TaskResult}: context holds the result's column definitions
 * (or null), parameters what the task was given.
 */
abstract class AbstractTask {
    protected final TaskParameter[] context;
    protected final TaskParameter[] parameters;

    AbstractTask(TaskParameter[] context, TaskParameter[] parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    public abstract TaskResult execute() throws Exception;

    public abstract void reset();
}
