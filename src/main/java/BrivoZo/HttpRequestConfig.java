package BrivoZo;

import java.net.http.HttpClient;

/**
 * What an {@link HttpRequest} sends: URL, content type, Authorization header, whether the body
 * is streamed to the listener, and the connection's Timeout (seconds, 0 for none) and HTTP session.
 */
public class HttpRequestConfig {
    final ConnectionCore settings;
    final HttpClient session;
    String url;
    String contentType;
    String authorization;
    boolean streamResponse;

    /** A null session gives the request a client of its own. */
    public HttpRequestConfig(ConnectionCore settings, HttpClient session) {
        this.settings = settings;
        this.session = session != null ? session : HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setStreamResponse(boolean streamResponse) {
        this.streamResponse = streamResponse;
    }
}
