package BrivoZo;

/**
 * Base of the SOAP connector and its generators: the connection it works for and the row sink of
 * the request being run.
 */
public abstract class ConnectorBase {
    protected ConnectionCore connection;
    protected RequestParams rows;

    /** Per-request set-up: the request's row sink and its connection. */
    protected void initialize(RequestParams params) throws ProcessException {
        rows = params;
        initialize(params.getConnection(), true);
    }

    /**
     * Binds the connector to its connection. alreadyChecked is true when the connection was checked
     * when it was opened (see checkRequired).
     */
    protected void initialize(ConnectionCore config, boolean alreadyChecked) throws ProcessException {
        connection = config;
    }

    /** Checks the settings before the connection is used. */
    protected void validate(boolean alreadyChecked) throws ProcessException {
        checkRequired(alreadyChecked);
    }

    /**
     * Basic authentication needs User and Password, any other scheme an OAuthAccessToken. With
     * alreadyChecked set, missing credentials pass.
     */
    protected void checkRequired(boolean alreadyChecked) throws ProcessException {
        if (alreadyChecked)
            return;
        boolean basic = "basic".equalsIgnoreCase(OptionReader.getAuthScheme(connection));
        for (String name : basic ? new String[] {"User", "Password"} : new String[] {"OAuthAccessToken"})
            if (StringUtils.isEmpty(connection.getProperty(name)))
                throw ErrorFactory.create("The {0} property is required for {1} authentication.", name, basic ? "Basic" : "OAuth");
    }

    /** The BaseURL setting. */
    protected String getBaseUrl() {
        return connection.getProperty("BaseURL");
    }
}
