package BrivoZo;

import java.util.Hashtable;

/**
 * Creates the connection cores. With UseConnectionPooling the merged settings of a connection
 * string are kept, and later connections for it start from them.
 */
public final class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private final Hashtable<String, Hashtable> cached = new Hashtable<String, Hashtable>();

    public static ConnectionManager getInstance() {
        return instance;
    }

    /** The settings kept for the connection string, or null. */
    public Object getCachedSettings(String configuration) {
        return cached.get(configuration);
    }

    /**
     * Opens a connection core over the kept settings of the configuration (if any) overlaid with
     * the given lower-case properties.
     */
    public Object createConnection(String application, String configuration, Hashtable properties) throws ProcessException {
        Hashtable merged = new Hashtable();
        Hashtable old = cached.get(configuration);
        if (old != null)
            merged.putAll(old);
        merged.putAll(properties);
        if ("true".equalsIgnoreCase(String.valueOf(merged.get("useconnectionpooling"))))
            cached.put(configuration, merged);
        ConnectionCore core = new ConnectionCore(application, merged);
        core.open();
        return core;
    }
}
