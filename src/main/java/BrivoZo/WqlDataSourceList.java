package BrivoZo;

import java.util.Collections;
import java.util.Hashtable;

/**
 * Lists the WQL data sources as the tables of schema WQL: one table per data source, named by its
 * alias, with other:ID and other:alias. With UseSplitTables a data source becomes one table per
 * 50 fields, alias_1, alias_2, ..., each with the offset of its first field in other:splitRangeMin.
 */
public class WqlDataSourceList extends WqlTableBase implements TableGenerator, RowListener {
    private boolean split;
    private int total;

    @Override
    public void generate(RequestParams p) throws ProcessException {
        initialize(p);
        split = OptionReader.isSplitRangeEnabled(connection);
        for (int offset = 0; offset == 0 || offset < total; offset += 100) {
            requestProperties.set("URL", getBaseUrl() + "/dataSources?limit=100&offset=" + offset);
            new PageLoader().load(new RequestParams(connection), requestProperties, this, Collections.singletonList("/data"), new Hashtable<String, String>(), 2);
        }
    }

    /** One data source: commits its table, or its split tables. */
    @Override
    public void onRow(RequestParams rp) throws ProcessException {
        ColumnMetadata source = rp.currentRow();
        total = StringUtils.toInt(source.get("@total"), 0);
        String alias = source.get("alias");
        int tables = 1;
        if (split) {
            int[] fields = {0};
            ColumnMetadata request = requestProperties.copy();
            request.set("URL", getBaseUrl() + "/dataSources/" + source.get("id") + "/fields?limit=1");
            new PageLoader().load(new RequestParams(connection), request, r -> fields[0] = StringUtils.toInt(r.currentRow().get("@total"), 0),
                    Collections.singletonList("/data"), new Hashtable<String, String>(), 2);
            tables = (fields[0] + 49) / 50;
        }
        for (int i = 0; i < tables; i++) {
            ColumnMetadata table = rows.currentRow();
            table.reset(false);
            table.set("TableName", split ? alias + "_" + (i + 1) : alias);
            table.set("TableType", "TABLE");
            table.set("Description", source.get("descriptor"));
            table.set("other:ID", source.get("id"));
            table.set("other:alias", alias);
            if (split)
                table.set("other:splitRangeMin", String.valueOf(i * 50));
            rows.commitRow();
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
