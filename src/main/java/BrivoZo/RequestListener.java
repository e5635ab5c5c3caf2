package BrivoZo;

/**
 * Events of sending an HTTP request: connecting, proxies, certificates, authentication,
 * redirects, status, warnings, errors and log lines.
 */
public interface RequestListener {
    void onConnect(String host, int port, String message);

    void onProxyRequest(String host, String port, String user, String password, String realm, boolean secure);

    void onServerCertificate(byte[] certificate, String subject, String issuer, String message, boolean[] accepted);

    void onAuthChallenge(String realm, boolean[] handled);

    void onRedirect(String location, int code, String message);

    void onStatus(int code, String message);

    void onWarning(int code, String message);

    void onError(int code, String message);

    void onLog(String message);
}
