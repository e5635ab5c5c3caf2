package BrivoZo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one JSON page of the WQL API and passes each row to a {@link RowListener}. A row is an
 * object at one of the given paths ("/" the document, "/data" each item of its data array). Its
 * values are named by their path below the row joined with dots, objects numbered by their place
 * among the siblings of their name ("dataSourceFilters.0.alias"); values outside the rows go into
 * every row as "@" and their path without numbers ("@total", "@errors.error"). A path in the
 * column map (from the document root, without numbers) names its values instead. A JSON null
 * gives no value.
 */
public class PageLoader implements JsonParseListener {
    /** When set, an error response ends the load quietly after its row has been passed on. */
    public boolean ignoreErrors;
    private List<String> rowPaths;
    private Map<String, String> columnMap;
    private final Deque<Frame> frames = new ArrayDeque<>();
    private final List<ColumnMetadata> found = new ArrayList<>();
    private final ColumnMetadata outside = new ColumnMetadata();
    private ColumnMetadata row;
    private String text, error;

    /** An open object: its path, the name prefix of its values in the row, its child counts. */
    private static final class Frame {
        final String path, prefix;
        final boolean isRow;
        final HashMap<String, Integer> counts = new HashMap<>();

        Frame(String path, String prefix, boolean isRow) {
            this.path = path;
            this.prefix = prefix;
            this.isRow = isRow;
        }
    }

    /**
     * GETs the URL of request (with its Authorization) and passes the rows at rowPaths to
     * listener, each as the current row of rp. stringOptions is the parser's
     * StringProcessingOptions. An error response (HTTP 400 or more) is passed on as one row of its
     * outside values ("@error" at least) and then thrown unless ignoreErrors is set by then.
     */
    public void load(RequestParams rp, ColumnMetadata request, RowListener listener, List<String> rowPaths,
            Map<String, String> columnMap, int stringOptions) throws ProcessException {
        HttpRequestConfig config = new HttpRequestConfig(rp.getConnection(), QueryUtils.getSession(rp));
        config.setUrl(request.get("URL"));
        config.setAuthorization(request.get("Authorization"));
        HttpRequest http = new HttpRequest(config);
        String body;
        ProcessException failure = null;
        try {
            body = send(config, http);
        } catch (ProcessException e) {
            failure = e;
            body = e.getMessage().substring(e.getMessage().indexOf(": ") + 2);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        } finally {
            http.close();
        }
        this.rowPaths = failure == null ? rowPaths : new ArrayList<String>();
        this.columnMap = columnMap;
        JsonParser parser = new JsonParser();
        parser.config("StringProcessingOptions=" + stringOptions);
        parser.setListener(this);
        parser.parse(body);
        if (failure != null) {
            found.add(new ColumnMetadata());
            if (error != null || outside.count("@error") == 0)
                outside.set("@error", failure.getMessage());
        } else if (error != null) {
            throw ErrorFactory.create("Invalid JSON from {0}: {1}", request.get("URL"), error);
        }
        for (ColumnMetadata r : found) {
            ColumnMetadata current = rp.currentRow();
            current.reset(false);
            StringUtils.copyColumn(r, current, false);
            StringUtils.copyColumn(outside, current, false);
            listener.onRow(rp);
        }
        if (failure != null && !ignoreErrors)
            throw failure;
    }

    /** Sends the request and returns the response text. */
    protected String send(HttpRequestConfig config, HttpRequest http) throws Exception {
        return http.execute("GET");
    }

    @Override
    public void onStartData() {
    }

    @Override
    public void onEndData() {
    }

    @Override
    public void onStartEntity(String name) {
        Frame parent = frames.peek();
        String path = parent == null ? "" : parent.path + "/" + name;
        boolean isRow = rowPaths.contains(path.isEmpty() ? "/" : path);
        String prefix = "";
        if (isRow) {
            row = new ColumnMetadata();
            found.add(row);
        } else if (parent != null) {
            int n = parent.counts.merge(name, 1, Integer::sum) - 1;
            prefix = parent.prefix + name + "." + n + ".";
        }
        frames.push(new Frame(path, prefix, isRow));
    }

    @Override
    public void onEndEntity(String name) {
        if (frames.pop().isRow)
            row = null;
    }

    @Override
    public void onStartElement(String name) {
        text = null;
    }

    @Override
    public void onCharacters(String text) {
        this.text = text;
    }

    @Override
    public void onEndElement(String name) {
        Frame parent = frames.peek();
        String path = (parent == null ? "" : parent.path) + "/" + name;
        if (text == null || text.equals("null"))
            return;
        String mapped = columnMap.get(path);
        if (row != null)
            row.add(mapped != null ? mapped : parent.prefix + name, text);
        else
            outside.add(mapped != null ? mapped : "@" + path.substring(1).replace('/', '.'), text);
    }

    @Override
    public void onError(int code, String message) {
        error = message;
    }
}
