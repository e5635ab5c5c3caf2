package BrivoZo;

import java.util.Collections;
import java.util.Hashtable;

/**
 * One query on the allFields data source, POSTed as {"query": "..."} to the WQL data URL; its
 * answer rows are the items of "data".
 */
public class FieldQuery extends PageLoader {
    private final String url, query;

    public FieldQuery(String url, String query) {
        this.url = url;
        this.query = query;
    }

    /** Runs the query with the Authorization of request and passes each answer row to listener. */
    public void run(RequestParams rp, ColumnMetadata request, RowListener listener) throws ProcessException {
        ColumnMetadata r = request.copy();
        r.set("URL", url);
        load(rp, r, listener, Collections.singletonList("/data"), new Hashtable<String, String>(), 2);
    }

    @Override
    protected String send(HttpRequestConfig config, HttpRequest http) throws Exception {
        StringBuilder body = new StringBuilder("{\"query\":");
        StringUtils.appendJsonString(query, true, body);
        config.setContentType("application/json");
        http.setBody(body.append('}').toString());
        return http.execute("POST");
    }
}
