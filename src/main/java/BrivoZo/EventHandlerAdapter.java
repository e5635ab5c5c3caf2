/*
 * Forwards the index, attribute, entry, value and binary callbacks of a SOAP event stream,
 * unchanged, to one SOAP handler fixed at construction. Each forwarding method calls the handler's
 * method of the same name with the same arguments and adds no logic or state of its own.
 * Subclasses supply only the byte, message and error callbacks, so the adapter works as a split
 * point between the two groups of callbacks.
 */
package BrivoZo;

/**
 * SOAP event handler that passes the index, attribute, entry and value callbacks to a SOAP
 * handler; subclasses decide where the byte, message and error callbacks go. Creating one fails
 * when the SOAP handler is not a SoapEventHandler.
 */
abstract class EventHandlerAdapter implements SoapEventHandler {
    /**
     * The single delegate for all forwarded calls; it is final, so every forwarded call reaches
     * the same handler.
     */
    private final SoapEventHandler soap;

    EventHandlerAdapter(EventTarget target, Object soapHandler) {
        // The cast throws ClassCastException for a handler of another type, so a wrong handler
        // fails on creation rather than on its first callback.
        soap = (SoapEventHandler) soapHandler;
    }

    /**
     * Abstract, like handleMessage and handleError: these are the callbacks this class does not
     * forward.
     */
    public abstract void appendBytesWithFlags(byte[] bytes, String uri, String filePath, String fqxn, boolean[] flags);

    public abstract void handleMessage(String fault);

    public abstract void handleError(CoreException error, Object source, Object value);

    public void setIndexedValue(int idx, String value) {
        soap.setIndexedValue(idx, value);
    }

    public void setIndexedName(int idx, String value) {
        soap.setIndexedName(idx, value);
    }

    public void removeIndex(int idx) {
        soap.removeIndex(idx);
    }

    public void setIndexedText(int idx, String value) {
        soap.setIndexedText(idx, value);
    }

    public void setAttribute(String namespaces, String xValue) {
        soap.setAttribute(namespaces, xValue);
    }

    public void addAttribute(String namespaces, String xValue) {
        soap.addAttribute(namespaces, xValue);
    }

    public void setEntryFields(String nodeName, String textValue, String namespaces, String xValue) {
        soap.setEntryFields(nodeName, textValue, namespaces, xValue);
    }

    public void setEntryDetails(String nodeName, String textValue, String namespace, String attrName,
            String attrNs, boolean hasAttribute) {
        soap.setEntryDetails(nodeName, textValue, namespace, attrName, attrNs, hasAttribute);
    }

    public void setBinaryAttribute(String namespace, String uri, String attrName, byte[] bytes) {
        soap.setBinaryAttribute(namespace, uri, attrName, bytes);
    }

    public void removeAttribute(String namespaces) {
        soap.removeAttribute(namespaces);
    }

    public void removeEntry(int idx) {
        soap.removeEntry(idx);
    }

    public void setValues(String qname, String[] data, String str, boolean[] expand) {
        soap.setValues(qname, data, str, expand);
    }

    /**
     * Both len and length reach the delegate as given; no check ties them to data's size.
     */
    public void writeBinary(int idx, long len, int length, byte[] data) {
        soap.writeBinary(idx, len, length, data);
    }
}
