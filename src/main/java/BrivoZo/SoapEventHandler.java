/*
 * Callback contract made of setters and removals for indexed values, namespace-keyed attributes,
 * entry fields, binary data and value arrays. ProxyFactory supplies one implementation of it,
 * which forwards setBytesWithFlags to an EventTarget.
 */
package BrivoZo;

public interface SoapEventHandler {
	
	/**
	 * Members taking idx select their target by index, while the attribute members select it by a
	 * namespaces string.
	 */
	public void setIndexedValue(final int idx, final String value);
	
	public void setIndexedName(final int idx, final String value);
	
	public void removeIndex(final int idx);
	
	public void setIndexedText(final int idx, final String value);
	
	public void setAttribute(final String namespaces, final String xValue);

	public void addAttribute(final String namespaces, final String xValue);
	
	public void setEntryFields(final String nodeName, final String textValue,
			final String namespaces, final String xValue);
	
	public void setEntryDetails(final String nodeName, final String textValue,
			final String namespace, final String attrName, final String attrNs,
			final boolean hasAttribute);
	
	public void setBinaryAttribute(final String namespace,
			final String uri, final String attrName, final byte[] bytes);
	
	/**
	 * In the ProxyFactory handler this call goes to EventTarget.setBytes with the same arguments.
	 */
	public void setBytesWithFlags(final byte[] bytes, final String uri,
			final String filePath, final String fqxn, final boolean[] flags);
	
	public void removeAttribute(final String namespaces);
	
	public void removeEntry(int idx);

	public void setValues(final String qname, final String[] data, final String str,
			final boolean[] expand);
	
	public void writeBinary(final int idx, final long len, final int length, final byte[] data);

}
