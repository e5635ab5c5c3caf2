package BrivoZo;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP exchange through the JDK's client. The listener hears the log line of the request,
 * the response code and headers, the body (onData type 1, piece by piece when streamed), an
 * error code, and the end. A response code of 400 or more fails with the SOAP faultstring (or the
 * body) as message.
 */
public class HttpRequest {
    private static final Pattern FAULT = Pattern.compile("<(?:\\w+:)?faultstring[^>]*>(.*?)</(?:\\w+:)?faultstring>", Pattern.DOTALL);
    private final HttpRequestConfig config;
    private String body;
    private ResponseListener listener;
    private InputStream stream;

    public HttpRequest(HttpRequestConfig config) {
        this.config = config;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Also hears the request events when it is a {@link RequestListener}. */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the request (GET or POST) and reads the response. Returns the body as text when it
     * is not streamed, null otherwise.
     */
    public String execute(String method) throws Exception {
        ConnectionCore c = config.settings;
        java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(config.url))
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        int timeout = StringUtils.toInt(c.getProperty("Timeout"), 0);
        if (timeout > 0)
            b.timeout(Duration.ofSeconds(timeout));
        if (config.contentType != null)
            b.header("Content-Type", config.contentType + "; charset=utf-8");
        if (config.authorization != null)
            b.header("Authorization", config.authorization);
        String log = method + " " + config.url + (body == null ? "" : "\n" + mask(body, c.getProperty("sensitiveurlparams")));
        c.log(3, "HTTP", "{0}", log);
        RequestListener events = listener instanceof RequestListener ? (RequestListener) listener : null;
        if (events != null)
            events.onLog(log);
        HttpResponse<InputStream> r = config.session.send(b.build(), HttpResponse.BodyHandlers.ofInputStream());
        stream = r.body();
        int code = r.statusCode();
        if (listener != null) {
            listener.onResponseCode(code);
            for (Map.Entry<String, List<String>> h : r.headers().map().entrySet())
                for (String v : h.getValue())
                    listener.onHeader(h.getKey(), v);
        }
        if (code >= 400) {
            String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = FAULT.matcher(text);
            String message = m.find() ? m.group(1).trim() : text;
            if (events != null)
                events.onError(code, message);
            throw ErrorFactory.create("HTTP {0}: {1}", code, message);
        }
        String result = null;
        if (config.streamResponse) {
            byte[] buf = new byte[8192];
            long offset = 0;
            for (int n; (n = stream.read(buf)) > 0; offset += n)
                if (listener != null)
                    listener.onData(1, offset, n, buf);
        } else {
            byte[] all = stream.readAllBytes();
            if (listener != null)
                listener.onData(1, 0, all.length, all);
            result = new String(all, StandardCharsets.UTF_8);
        }
        if (listener != null)
            listener.onComplete(code);
        return result;
    }

    /** Closes the response body when one is open. */
    public void close() {
        try {
            if (stream != null)
                stream.close();
        } catch (java.io.IOException e) {
            // nothing is left to read
        }
        stream = null;
    }

    /** text with the content of the named elements (comma list, e.g. "wsse:Password") masked. */
    private static String mask(String text, String names) {
        for (String n : StringUtils.split(names, ','))
            text = text.replaceAll("(<" + Pattern.quote(n.trim()) + "[^>]*>)[^<]*", "$1********");
        return text;
    }
}
