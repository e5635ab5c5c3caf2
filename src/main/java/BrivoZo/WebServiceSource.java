package BrivoZo;

/**
 * One exchange with a web service {@link WorkdayNode} over the connection's HTTP session.
 */
public class WebServiceSource {
    private final WorkdayNode node;
    private HttpRequest request;

    public WebServiceSource(WorkdayNode node) {
        this.node = node;
    }

    /**
     * Sends the node's request, to URL?query when query is set, and returns the response text. An
     * error response (HTTP 400 or more) throws "HTTP code: text".
     */
    public String send(String query) throws Exception {
        HttpRequestConfig config = new HttpRequestConfig(node.params.getConnection(), QueryUtils.getSession(node.params));
        config.setUrl(query == null ? node.url : node.url + "?" + query);
        config.setAuthorization(node.authorization);
        request = new HttpRequest(config);
        request.setBody(node.body);
        return request.execute(node.body == null ? "GET" : "POST");
    }

    /** Releases the response. */
    public void close() {
        if (request != null)
            request.close();
    }
}
