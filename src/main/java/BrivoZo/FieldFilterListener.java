package BrivoZo;

import java.util.Hashtable;

/**
 * Runs the allFields queries of a data source's fields and records, by WQL alias, whether each
 * field can be selected as it is: not when it has built-in prompts or is a calculated field.
 */
public class FieldFilterListener implements JobBatch.Job<FieldQuery>, RowListener {
    public final Hashtable<String, Boolean> includedAliases = new Hashtable<>();

    @Override
    public void run(RequestParams rp, ColumnMetadata request, FieldQuery query) throws ProcessException {
        query.run(new RequestParams(rp.getConnection()), request, this);
    }

    @Override
    public void onRow(RequestParams rp) {
        ColumnMetadata row = rp.currentRow();
        boolean plain = true;
        for (String key : row.keys())
            plain &= !key.startsWith("built_InPrompts") && !key.startsWith("calculatedFieldFunction");
        includedAliases.put(row.get("WQLAlias"), plain);
    }
}
