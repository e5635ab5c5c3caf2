package BrivoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Yields one index row per primary-key or indexed column of each table in the selected schemas.
 */
final class IndexInfoQuery extends MetadataQuery
{

	/**
	 * Creates a new query for extracting index information for a set of catalogs and schemas.
	 *
	 * @param c_schemas The catalog schemas to collect indexes from
	 * @param filters   The filter parameters.
	 * @throws Exception on error
	 */
	public IndexInfoQuery(SchemaSet c_schemas, Filter[] filters)
			throws Exception
	{
		super(c_schemas, filters);
	}

	@Override
	public TaskResult execute() throws Exception
	{
		// A List for the resulting rows
		List rows = new ArrayList();
		List<String> tableNames = new ArrayList<>();

		// Collect index rows for each catalog schema and table
		for (CatalogSchema schema : getSchemas().schemas)
		{
			// A non-empty table filter limits every schema to that one name. Otherwise all tables
			// are listed, and a failed listing is logged and gives that schema no tables.
			if(tableFilter != null && tableFilter.length() > 0)
				tableNames.add(tableFilter);
			else{
				TableDefinition[] tables = new TableDefinition[0];
				try{
					tables = schema.metadata.getTables(null, schema.name, null);
				}catch(Exception e){
					if(listener != null)
						listener.log(0, this.queryId , StringUtils.getMessage(e));
				}

				for (TableDefinition table : tables)
				{
					tableNames.add(table.getTableName());
				}
			}

			for (String tableName : tableNames)
			{
				// Columns for table
				TaskParameter[] tableColumns = schema.metadata.getColumns(null, schema.name, tableName);
				// count is the one-based position of a primary-key column among the table's key
				// columns, used as the primary key sequence.
				int count = 0;
				for (TaskParameter column : tableColumns)
				{
					ColumnMetadata row = buildIndexInfoRow(schema, column, column.isPrimaryKey() ? ++count : count);
					if (row != null)
					{
						rows.add(row);
					}
				}
			} // Table names

			// Cleared so the next schema starts with its own table list.
			tableNames.clear();
		}

		return new TaskWorker(columns, rows, filters);

	}

	/**
	 * Build a cursor row for the specified parameters.
	 *
	 * @param schema   The schema this column is contained in.
	 * @param c_column The column.
	 * @param count    The position of a primary-key column in the table's key, from 1.
	 * @return The cursor row, or null if the column has no index.
	 * @throws ProcessException If the index information cannot be parsed.
	 */
	private ColumnMetadata buildIndexInfoRow(CatalogSchema schema,
															TaskParameter c_column, int count) throws ProcessException
	{
		// Result row
		ColumnMetadata row = new ColumnMetadata();

		// The catalog is always reported as "def".
		row.set("TABLE_CATALOG", "def");

		row.set("TABLE_SCHEMA", schema.name);

		String tableName = c_column.getTableName();
		row.set("TABLE_NAME", tableName);

		row.set("COLUMN_NAME", c_column.getName());

		row.set("INDEX_SCHEMA", schema.name);

		String c_indexInfo = c_column.getIndexInfo();
		// Empty index info means the column has no secondary index.
		boolean isIndexExists = StringUtils.isEmpty(c_indexInfo) ? false : true;

		// Primary-key columns take their sequence within the key, e.g. the first key column gets
		// 1. Other columns need index info, or no row is returned.
		if (c_column.isPrimaryKey())
		{
			row.set("SEQ_IN_INDEX",  count + "");
			row.set("ORDINAL_POSITION", count + "");
			row.set("KEY_SEQ", count + "");
			row.set("INDEX_NAME", "PRIMARY");
		}
		else {
			if (isIndexExists) {
				IndexDefinition indexInfo = null;
				try {
					indexInfo = IndexParser.parse(new IndexSource(c_indexInfo));
				} catch (Exception ex) {
					throw new ProcessException("Daemon", StringUtils.getMessage(ex), ex);
				}
				// The index name joins column and parsed index names, e.g. Email and idx give
				// Email_idx. Each such index has a single column.
				row.set("INDEX_NAME", c_column.getName() + "_" + indexInfo.getName());
				row.set("SEQ_IN_INDEX", "1");
			}
			else {
				row = null;
			}
		}

		return row;

	}
}
