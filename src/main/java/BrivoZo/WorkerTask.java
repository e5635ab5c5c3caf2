package BrivoZo;

/**
* A task whose execution creates a TaskWorker.
*/
final class WorkerTask extends AbstractTask
{
	/**
	* Create an instance of this class.
	*
	* @param initializers the parameters for the task
	*/
	public WorkerTask(TaskParameter[] initializers)
	{
		super(null, initializers);
	}


	/**
	* Execute the task.
	*
	* @return the result of the task
	* @exception Exception on error
	*/
	@Override
	public TaskResult execute() throws Exception
	{
		// Each run builds a new TaskWorker from the current context and parameters, so reset has
		// nothing to clear.
		return new TaskWorker(context, null, parameters);
	}


	/**
	* Reset the task; there is no state to reset.
	*/
	@Override
	public void reset()
	{
	}
}
