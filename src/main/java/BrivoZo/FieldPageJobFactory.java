package BrivoZo;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads the field pages of a data source after the first: each job GETs the fields from its
 * offset and adds their columns to the shared column list.
 */
public class FieldPageJobFactory implements JobBatch.Job<Integer>, RowListener {
    private final String catalog, tableName, url;
    private final List<ColumnMetadata> columns;
    private final int fetchFlags;
    private final boolean hasIndexColumn;

    public FieldPageJobFactory(String catalog, String tableName, String url, List<ColumnMetadata> columns, int fetchFlags, boolean hasIndexColumn) {
        this.catalog = catalog;
        this.tableName = tableName;
        this.url = url;
        this.columns = columns;
        this.fetchFlags = fetchFlags;
        this.hasIndexColumn = hasIndexColumn;
    }

    @Override
    public void run(RequestParams rp, ColumnMetadata request, Integer offset) throws ProcessException {
        ColumnMetadata r = request.copy();
        r.set("URL", url + "&offset=" + offset);
        new PageLoader().load(new RequestParams(rp.getConnection()), r, this, Collections.singletonList("/data"), new Hashtable<String, String>(), 2);
    }

    /** One field: its columns as WqlDataSourceLoader builds them; flag 2 drops multi-instance fields. */
    @Override
    public void onRow(RequestParams rp) throws ProcessException {
        ColumnMetadata field = rp.currentRow();
        FieldNormalizer.normalize(field);
        if ((fetchFlags & 2) != 0 && StringUtils.equalsIgnoreCase(field.get("type"), "Multi-instance"))
            return;
        ColumnMetadata[] built = WqlDataSourceLoader.buildColumns(rp, field, catalog, tableName, hasIndexColumn);
        synchronized (columns) {
            Collections.addAll(columns, built);
        }
    }
}
