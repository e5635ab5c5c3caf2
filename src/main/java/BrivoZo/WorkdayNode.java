package BrivoZo;

/**
 * Where a web service request goes: its URL, the Authorization header (null for none), the body
 * to POST (null for a GET) and the request whose connection sends it.
 */
public class WorkdayNode {
    final RequestParams params;
    final String url;
    final String authorization;
    final String body;

    WorkdayNode(RequestParams params, String url, String authorization, String body) {
        this.params = params;
        this.url = url;
        this.authorization = authorization;
        this.body = body;
    }
}
