/*
 * Holds a flat set of text, number, byte, map and list fields, each read and written through a
 * getter and setter pair with no checks, conversion or copying. Unset fields keep Java defaults:
 * null for references and 0 for numbers, so an unset numeric field cannot be told apart from one
 * explicitly set to zero.
 */
package BrivoZo;

import java.util.List;
import java.util.Map;

/**
 * The fields shared by records and request models. Subclasses copy them through these accessors
 * when they clone.
 */
public abstract class AbstractModel {
    /**
     * The setters store any string, including null or empty, as given; every one of these reads
     * null until its setter is called.
     */
    private String name, type, source, target, owner, version, encoding, options, path, value;
    /**
     * These read 0 until set, and nothing here checks that created comes before modified or that
     * size is non-negative.
     */
    private long size, created, modified;
    private int status, flags, index;
    /**
     * setData keeps the caller's array and getData returns that same array, so writing into it
     * through either reference changes the model's data; copy it first when a separate array is
     * needed.
     */
    private byte[] data;
    private String service, operation, body, url, contentType, method, session;
    /**
     * The maps are kept by reference and start null, so callers must set one before calling get or
     * put on it, and changes made through a returned map show up in the model.
     */
    private Map<String, String> parameters, headers, properties;
    /**
     * The list is kept by reference and starts null, like the maps; the model itself adds nothing
     * to it.
     */
    private List<Object> attachments;
    private int timeout;

    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getType() { return type; }
    public void setType(String v) { type = v; }
    public String getSource() { return source; }
    public void setSource(String v) { source = v; }
    public String getTarget() { return target; }
    public void setTarget(String v) { target = v; }
    public String getOwner() { return owner; }
    public void setOwner(String v) { owner = v; }
    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    public String getEncoding() { return encoding; }
    public void setEncoding(String v) { encoding = v; }
    public String getOptions() { return options; }
    public void setOptions(String v) { options = v; }
    public String getPath() { return path; }
    public void setPath(String v) { path = v; }
    public String getValue() { return value; }
    public void setValue(String v) { value = v; }
    public long getSize() { return size; }
    public void setSize(long v) { size = v; }
    public long getCreated() { return created; }
    public void setCreated(long v) { created = v; }
    public long getModified() { return modified; }
    public void setModified(long v) { modified = v; }
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
    public int getFlags() { return flags; }
    public void setFlags(int v) { flags = v; }
    public int getIndex() { return index; }
    public void setIndex(int v) { index = v; }
    public byte[] getData() { return data; }
    public void setData(byte[] v) { data = v; }
    public String getService() { return service; }
    public void setService(String v) { service = v; }
    public String getOperation() { return operation; }
    public void setOperation(String v) { operation = v; }
    public String getBody() { return body; }
    public void setBody(String v) { body = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
    public String getMethod() { return method; }
    public void setMethod(String v) { method = v; }
    public String getSession() { return session; }
    public void setSession(String v) { session = v; }
    public Map<String, String> getParameters() { return parameters; }
    public void setParameters(Map<String, String> v) { parameters = v; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> v) { headers = v; }
    public Map<String, String> getProperties() { return properties; }
    public void setProperties(Map<String, String> v) { properties = v; }
    public List<Object> getAttachments() { return attachments; }
    public void setAttachments(List<Object> v) { attachments = v; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int v) { timeout = v; }
}
