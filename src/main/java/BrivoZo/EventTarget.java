package BrivoZo;

/**
 * Receives the byte, message and error callbacks of a handler made by ProxyFactory.
 */
interface EventTarget {
    void setBytes(byte[] bytes, String uri, String filePath, String fqxn, boolean[] flags);

    void appendBytes(byte[] bytes, String uri, String filePath, String fqxn, boolean[] flags);

    void handleMessage(String fault);

    void handleError(CoreException error, Object source, Object value);
}
