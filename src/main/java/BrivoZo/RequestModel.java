package BrivoZo;

/**
* This class adds an index to the request model.
*/
public class RequestModel extends AbstractModel
{
	/**
	 * The index is -1 until setIndex is called.
	 */
	private int index = -1;


	/**
	* Set the index for this request.
	*
	* @param v the new index value
	*/
	public void setIndex(int v)
	{
		index = v;
	}


	/**
	* Provide the index for this request.
	*
	* @return the index
	*/
	public int getIndex()
	{
		return index;
	}


	/**
	* Return a copy of this object.
	*
	* @return the copy
	*/
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		RequestModel rm = null;

		try
			{
				// This instantiates the runtime class, so a subclass clone keeps its own type.
				// That class needs an accessible no-argument constructor, otherwise
				// CloneNotSupportedException is thrown.
				rm = (RequestModel) this.getClass().newInstance();
			}

		catch (InstantiationException ex)
			{
				throw new CloneNotSupportedException();
			}

		catch (IllegalAccessException ex)
			{
				throw new CloneNotSupportedException();
			}

		rm.setService(getService());
		rm.setOperation(getOperation());
		rm.setParameters(getParameters());
		rm.setHeaders(getHeaders());
		rm.setBody(getBody());
		rm.setUrl(getUrl());
		rm.setTimeout(getTimeout());
		rm.setProperties(getProperties());
		rm.setEncoding(getEncoding());
		rm.setContentType(getContentType());
		rm.setMethod(getMethod());
		rm.setAttachments(getAttachments());
		rm.setName(getName());
		rm.setSession(getSession());
		// The index is copied along with the model fields.
		rm.setIndex(getIndex());
		return rm;
	}
}
