/*
 * Builds column metadata for every WQL data source matching the "tablename" request parameter. For
 * each table it first reads the data source definition to pick a filter alias, prompt parameters
 * and date-support flags. It then pages through the field list, and onRow() turns each field into
 * one or more columns. A filter query drops columns based on the aliases it returns, and the rest
 * are sorted, given unique names and committed, followed by the date prompt columns. The phase
 * field tells onRow(), the PageLoader callback, which response it is handling, and loadTable()
 * resets columns, aliasMap and filterAlias for each table.
 */
package BrivoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class WqlDataSourceLoader extends WqlTableBase implements TableGenerator, RowListener
{
  /**
   * phase is 0 while the definition is read, 1 for normal field pages and 2 for split-range field
   * pages. In fetchFlags, bit 1 adds calculatedFieldFunction to the filter query, bit 2 skips
   * Multi-instance fields, and bit 4 keeps only aliases the filter query returned as true.
   */
  private int phase, fetchFlags, totalCount, timeoutSeconds, maxThreads;
  private boolean splitRangeEnabled, supportsEffectiveDate, supportsEntryDate, hasIndexColumn;
  private PageLoader pageLoader;
  private String filterAlias;
  private String tableName = "";
  private ArrayList<ColumnMetadata> columns = new ArrayList<>();
  /**
   * A single empty sub-column name makes buildColumns() emit one plain column for types that are
   * not split.
   */
  private static final String[] emptyValues = { "" };
  /**
   * Records the names already handed out for the current table so uniqueColumnName() can make
   * later duplicates distinct.
   */
  private HashMap<String, String> aliasMap = new HashMap<>();
  /**
   * -1 is used when the table has no other:splitRangeMin property; it is read in loadTable() and
   * consumed by applySplitRange() in loadFieldPages().
   */
  private int splitRangeMin = -1;


  @Override
  public void generate(RequestParams requestParams) throws ProcessException
  {
    initialize(requestParams);
    tableName = requestParams.getParameter("tablename");
    TableDefinition[] tables;
    try
    {
      // The name is looked up under schema "WQL" with a null catalog; more than one definition may
      // come back, and each is loaded in turn.
      tables = connection.getTables(null, "WQL", tableName);
    }
    catch (Exception e)
    {
      throw ErrorFactory.wrap(e);
    }
    if (tables.length == 0)
      throw ErrorFactory.create("No data source found with the name: {0}.", tableName);
    for (TableDefinition table : tables)
    {
      //loadTable() works on the current table.
      currentTable = table;
      loadTable(requestParams);
    }
  }

  private void loadTable(RequestParams rp) throws ProcessException
  {
    tableName = currentTable.getTableName();
    splitRangeEnabled = OptionReader.isSplitRangeEnabled(connection);
    hasIndexColumn = OptionReader.isExpandMultiValues(connection);
    // Options are read again for each table; thread count defaults to 10 and timeout to 60 seconds
    // when the property is missing or not numeric.
    maxThreads = StringUtils.toInt(connection.getProperty("MaxThreads"), 10);
    timeoutSeconds = StringUtils.toInt(connection.getProperty("Timeout"), 60);
    fetchFlags = getFetchFlags();
    // Unique column names, the column list and the filter alias are kept per table, so suffixes
    // start over and nothing of the previous table carries over.
    aliasMap = new HashMap<>();
    columns = new ArrayList<>();
    filterAlias = null;
    boolean supportNative = StringUtils.toBoolean(connection.getProperty("SupportNativeDataType"), false);

    // Overrides the configured thread count, so both JobBatch runs in this table get a limit of 1.
    if (ConcurrencyRules.requiresSingleThread(connection))
      maxThreads = 1;
    
    // loadFields() runs in phase 0 and sets filterAlias, the prompt columns and the date flags.
    loadFields(rp, currentTable);

    // In split-range mode the key columns are committed at once through addSplitRangeColumns(),
    // with the filter alias loadFields() set. They skip the filtering, sorting and renaming below.
    if (splitRangeEnabled)
    {
      // Must be set before loadFieldPages(), which passes it to applySplitRange() when building
      // the field URL.
      splitRangeMin = StringUtils.toInt(currentTable.getProperty("other:splitRangeMin"), -1);
      addSplitRangeColumns(rp); //Add columns workdayID, workdayIDIndex, and lastFunctionallyUpdated.
    }
    else
    {
      // This index column has no other:alias, so filterColumns() always keeps it, and it is then
      // sorted and renamed with the data columns.
      if (hasIndexColumn)
      {
        ColumnMetadata columnMetadata = rp.newColumn();
        columnMetadata.set("TableName", tableName);
        columnMetadata.set("ColumnName", "workdayIDIndex");
        columnMetadata.set("DataTypeName", "integer");
        columnMetadata.set("IsKey", "true");
        columnMetadata.set("BaseCatalogName", connection.getCatalog());
        columnMetadata.set("BaseSchemaName", "WQL");
        columnMetadata.set("other:FilterAlias", filterAlias);
        columns.add(columnMetadata);
      }
    }

    // loadFieldPages() appends the data columns and sets totalCount.
    loadFieldPages(rp, currentTable);

    //Remove columns based on the results of the filter query.
    filterColumns(rp);

    //Now rename all columns
    ColumnMetadata[] cols = columns.toArray(new ColumnMetadata[0]);
    // Sorting happens before renaming, so the sort order decides which of two equal names keeps
    // the plain form and which gets the unique variant.
    StringUtils.sort(cols, new ColumnOrderComparator(hasIndexColumn));
    for (ColumnMetadata column : cols)
    {
      String columnId = column.get("ColumnName");
      String columnName = WqlTableBase.uniqueColumnName(aliasMap, columnId);
      // The current row is reused for every column, so reset(false) clears what the previous
      // commit left before the copy.
      ColumnMetadata columnMetadata = rp.currentRow();
      columnMetadata.reset(false);
      StringUtils.copyColumn(column, columnMetadata, false);
      columnMetadata.set("ColumnName", columnName);
      columnMetadata.set("other:FilterAlias", filterAlias);
      // Exposes the raw WQL type recorded by buildColumns() or addPromptColumns() as the system
      // type.
      if (supportNative)
        columnMetadata.set("SystemDataType", columnMetadata.get("other:wqltype"));  //Allow the caller to support WQL's native data types. 
      rp.commitRow();
    }
    //Effective and entry date prompt columns.
    if (supportsEffectiveDate)
    {
      addDateColumn(rp, "effectiveAsOfDate");
      addDateColumn(rp, "effectiveAsOfMoment");
    }
    if (supportsEntryDate)
    {
      addDateColumn(rp, "entryDate");
      addDateColumn(rp, "entryMoment");
    }
  }

  //Get a list of all of the data source's field definitions.
  private void loadFields(RequestParams rp, TableDefinition table) throws ProcessException
  {
    // The "/" path treats the whole definition response as one row; the column map flattens
    // repeated filter and parameter entries into multi-value keys that onRow() reads with count()
    // and getAt().
    ArrayList<String> xpath = new ArrayList<>();
    xpath.add("/");
    Hashtable<String, String> columnMap = new Hashtable<String, String>();
    columnMap.put("/dataSourceFilters/alias", "filterAlias");
    columnMap.put("/requiredParameters/type", "requiredParameterTypes");
    columnMap.put("/requiredParameters/alias", "requiredParameterAliases");
    columnMap.put("/optionalParameters/type", "optionalParameterTypes");
    columnMap.put("/optionalParameters/alias", "optionalParameterAliases");
    String url = getBaseUrl() + "/dataSources/" + table.getProperty("other:ID");
    pageLoader = new PageLoader();
    // phase must be set before load(), because onRow() is called during the load and branches on
    // it.
    phase = 0;
    requestProperties.set("URL", url);
    try
    {
      pageLoader.load(rp, requestProperties, this, xpath, columnMap, 2);
    }
    catch (Exception ce)
    {
      throw ErrorFactory.wrap(ce);
    }
  }

  //Create entire table, then remove columns as needed based on results from filter query. 
  private void loadFieldPages(RequestParams rp, TableDefinition table) throws ProcessException
  {
    ArrayList<String> xpath = new ArrayList<String>();
    xpath.add("/data");
    Hashtable<String, String> columnMap = new Hashtable<String, String>();
    columnMap.put("/total", "@total");
    // Fields are requested 50 at a time; in split-range mode applySplitRange() rewrites the URL
    // and only this single request is made.
    String url = getBaseUrl() + "/dataSources/" + table.getProperty("other:ID") + "/fields?limit=" + 50;
    if (splitRangeEnabled)
      url = applySplitRange(url, splitRangeMin);

    phase = splitRangeEnabled ? 2 : 1;

    requestProperties.set("URL", url);
    pageLoader = new PageLoader();
    try
    {
      pageLoader.load(rp, requestProperties, this, xpath, columnMap, 2);
    }
    catch (Exception ce)
    {
      throw ErrorFactory.wrap(ce);
    }
    // totalCount is set by onRow() from @total on the first page. For example, 120 fields give
    // (120 + 49) / 50 = 3 pages, so jobs are queued for offsets 50 and 100 while offset 0 was
    // already loaded above.
    if (!splitRangeEnabled && totalCount > 50)
    {
      //Fetch the remaining pages in parallel.
      JobBatch<Integer> jobBatch = new JobBatch<Integer>(maxThreads, timeoutSeconds, 50);
      FieldPageJobFactory jobFactory = new FieldPageJobFactory(connection.getCatalog(), tableName, url, columns, fetchFlags, hasIndexColumn);
      ArrayList<Integer> jobParams = new ArrayList<Integer>();
      int counter = 1;
      for (int pages = (totalCount + (50 - 1)) / 50; counter < pages; counter++)
        jobParams.add(counter * 50);
      jobBatch.run(rp, requestProperties, jobFactory, jobParams);
    }
  }

  //Take the list of columns retrieved and run a filter query to remove columns the user doesn't have access to.
  private void filterColumns(RequestParams rp) throws ProcessException
  {
    // Each job runs one FieldQuery, and the listener collects returned aliases into
    // includedAliases, mapping each alias to a Boolean.
    JobBatch<FieldQuery> jobBatch = new JobBatch<>(maxThreads, timeoutSeconds, 50);
    FieldFilterListener listener = new FieldFilterListener();
    ArrayList<FieldQuery> httpRequests = buildFieldQueries(fetchFlags);
    jobBatch.run(rp, requestProperties, listener, httpRequests);
    ArrayList<ColumnMetadata> curList = columns;
    columns = new ArrayList<>();
    for (ColumnMetadata column : curList)
    {
      String wqlAlias = column.get("other:alias");
      // Columns without a WQL alias, such as prompt and index columns, are always kept.
      boolean include = StringUtils.isEmpty(wqlAlias);
      if (!include)
      {
        include = listener.includedAliases.containsKey(wqlAlias);

        // With bit 4, an alias must be present and true. Without it, an alias is kept if it is
        // absent or true. So an alias missing from the results is dropped only with bit 4, and an
        // alias returned as false is dropped in both cases.
        if ((fetchFlags & 4) != 0)
          include = include && listener.includedAliases.get(wqlAlias);
        else
          include = !include || listener.includedAliases.get(wqlAlias); //include column if it isn't found in the hash table or its value is true
      }

      if (include)
      {
        columns.add(column);
      }
    }
  }

  /**
   * Groups field IDs into IN lists of at most 50 per query; for example 120 IDs give queries of
   * 50, 50 and 20. Columns without other:ID are skipped and do not count. Sub-columns from
   * buildColumns() share their field's ID, so such a field adds its ID once per sub-column.
   */
  private ArrayList<FieldQuery> buildFieldQueries(int fetchFlags) throws ProcessException
  {
    int fieldIDs = 0;
    StringBuilder ids = new StringBuilder();
    ArrayList<FieldQuery> jobParams = new ArrayList<>();
    for (ColumnMetadata column : columns)
    {
      // A full batch is flushed only when the next column is visited, so the last partial or full
      // batch is handled after the loop.
      if (fieldIDs == 50)
      {
        String SQL = StringUtils.format(((fetchFlags & 1) != 0) ? "SELECT WQLAlias, built_InPrompts, calculatedFieldFunction FROM allFields WHERE field in ({0})" : "SELECT WQLAlias, built_InPrompts FROM allFields WHERE field in ({0})", ids.toString());
        FieldQuery query = new FieldQuery(getBaseUrl() + "/data?limit=" + 50, SQL);
        jobParams.add(query);
        fieldIDs = 0;
        ids.setLength(0);
      }

      String fieldID = column.get("other:ID");
      
      if (StringUtils.isEmpty(fieldID))
        continue;

      if (ids.length() > 0)
        ids.append(",");

      ids.append(fieldID);
      fieldIDs++;
    }
    if (ids.length() > 0)
    {
      String SQL = StringUtils.format(((fetchFlags & 1) != 0) ? "SELECT WQLAlias, built_InPrompts, calculatedFieldFunction FROM allFields WHERE field in ({0})" : "SELECT WQLAlias, built_InPrompts FROM allFields WHERE field in ({0})", ids.toString());
      FieldQuery query = new FieldQuery(getBaseUrl() + "/data?limit=" + 50, SQL);
      jobParams.add(query);
    }

    return jobParams;
  }

  /**
   * These key columns are committed straight to rp instead of the columns list, so they skip
   * filtering and sorting. Reserving their names in aliasMap first means a data column with the
   * same name is given the unique variant.
   */
  private void addSplitRangeColumns(RequestParams rp) throws ProcessException
  {
    ColumnMetadata columnMetadata = rp.currentRow();
    columnMetadata.set("TableName", tableName);
    columnMetadata.set("ColumnName", WqlTableBase.uniqueColumnName(aliasMap, "workdayID"));
    columnMetadata.set("DataTypeName", "string");
    columnMetadata.set("IsKey", "true");
    columnMetadata.set("BaseCatalogName", connection.getCatalog());
    columnMetadata.set("BaseSchemaName", "WQL");
    columnMetadata.set("other:wqltype", "Text");
    columnMetadata.set("other:alias", "workdayID");
    columnMetadata.set("other:FilterAlias", filterAlias);

    rp.commitRow();

    if (hasIndexColumn)
    {
      columnMetadata = rp.currentRow();
      columnMetadata.set("TableName", tableName);
      columnMetadata.set("ColumnName", WqlTableBase.uniqueColumnName(aliasMap, "workdayIDIndex"));
      columnMetadata.set("DataTypeName", "integer");
      columnMetadata.set("IsKey", "true");
      columnMetadata.set("BaseCatalogName", connection.getCatalog());
      columnMetadata.set("BaseSchemaName", "WQL");
      columnMetadata.set("other:FilterAlias", filterAlias);

      rp.commitRow();
    }

    columnMetadata = rp.currentRow();
    columnMetadata.set("TableName", tableName);
    columnMetadata.set("ColumnName", WqlTableBase.uniqueColumnName(aliasMap, "lastFunctionallyUpdated"));
    columnMetadata.set("DataTypeName", "datetime");
    columnMetadata.set("BaseCatalogName", connection.getCatalog());
    columnMetadata.set("BaseSchemaName", "WQL");
    columnMetadata.set("other:wqltype", "Date");
    columnMetadata.set("other:alias", "lastFunctionallyUpdated");
    columnMetadata.set("other:FilterAlias", filterAlias);

    rp.commitRow();
  }

  /**
   * The name decides the type: effectiveAsOfDate and entryDate become "date", while
   * effectiveAsOfMoment and entryMoment become "timestamp".
   */
  private void addDateColumn(RequestParams rp, String columnName) throws ProcessException
  {
    ColumnMetadata columnMetadata = rp.currentRow();
    columnMetadata.reset(false);
    String dateType = columnName.contains("Date") ? "date" : "timestamp";
    columnMetadata.set("TableName", tableName);
    columnMetadata.set("ColumnName", WqlTableBase.uniqueColumnName(aliasMap, columnName));
    columnMetadata.set("DataTypeName", dateType);
    columnMetadata.set("BaseCatalogName", connection.getCatalog());
    columnMetadata.set("BaseSchemaName", "WQL");
    columnMetadata.set("other:FilterAlias", filterAlias);
    columnMetadata.set("other:PromptName", columnName);
    columnMetadata.set("other:PromptType", dateType);
    columnMetadata.set("other:PromptOptional", "true");
    rp.commitRow();
  }

  /**
   * Reads parameters in one of two layouts. With named sub-tags, keys look like
   * "<systemName><n>.<field>"; for example, key "dataSourceFilters.0.requiredParameters.2.alias"
   * gives rest "2.alias" and index 2, so at least 3 parameters. Otherwise it reads the parallel
   * "<systemName>Types" and "<systemName>Aliases" lists that loadFields() mapped.
   */
  private void addPromptColumns(RequestParams rp, ColumnMetadata columnMetadata, String systemName, boolean required, boolean namedSubTags) throws ProcessException
  {
    int parameters = 0;
    if (namedSubTags)
    {
      //Find the highest parameter index among keys like "<systemName><index>.<name>".
      for (String key : columnMetadata.keys())
      {
        if (key.startsWith(systemName))
        {
          String rest = key.substring(systemName.length());
          String idStr = rest.substring(0, rest.indexOf('.'));
          parameters = Math.max(parameters, StringUtils.toInt(idStr, 0) + 1);
        }
      }
    }
    else
    {
      parameters = columnMetadata.count(systemName + "Types");
    }
    
    for (int paramIdx = 0; paramIdx < parameters; paramIdx++)
    {
      String attName, attType;
      if (namedSubTags)
      {
        attName = columnMetadata.get(systemName + paramIdx + ".alias");
        attType = columnMetadata.get(systemName + paramIdx + ".type");
      }
      else
      {
        attName = columnMetadata.getAt(systemName + "Aliases", paramIdx);
        attType = columnMetadata.getAt(systemName + "Types", paramIdx);
      }
      // Prompt columns go into the columns list, so they are filtered (always kept, having no
      // alias), sorted and renamed with the data columns.
      ColumnMetadata newColMetadata = rp.newColumn();
      newColMetadata.set("TableName", tableName);
      newColMetadata.set("ColumnName", attName + "_Prompt");

      // Prompt dates stay plain dates: "date" maps to "timestamp" in toWqlType() and is mapped
      // back here.
      String dataType = toWqlType(attType);
      if (StringUtils.equalsIgnoreCase(dataType, "timestamp"))
        dataType = "date";
      newColMetadata.set("DataTypeName", dataType);
      newColMetadata.set("TableName", tableName);
      newColMetadata.set("BaseCatalogName", connection.getCatalog());
      newColMetadata.set("BaseSchemaName", "WQL");
      newColMetadata.set("DataTypeName", dataType);
      newColMetadata.set("other:FilterAlias", filterAlias);
      newColMetadata.set("other:PromptName", attName);
      newColMetadata.set("other:PromptOptional", required ? "false" : "true");
      newColMetadata.set("other:wqltype", attType);
      // Only the prompt type is normalized; other:wqltype above keeps the type as the server sent
      // it.
      if (StringUtils.equalsIgnoreCase(attType, "multi-instance"))
        attType = "multipleid";
      else if (StringUtils.equalsIgnoreCase(attType, "single instance"))
        attType = "singleid";
      newColMetadata.set("other:PromptType", attType);

      columns.add(newColMetadata);
    }
  }

  /**
   * Turns one field definition into its columns. For example, field "worker" of type Single
   * instance becomes "worker.id" and "worker.descriptor" with xpaths "/data/worker/id" and
   * "/data/worker/descriptor". Currency splits into a decimal value and a string currency.
   * Multi-instance splits only when expandMultiInstance is set, and also records the repeat path.
   * Any other type gives one column at "/data/<alias>".
   */
  public static ColumnMetadata[] buildColumns(RequestParams rp, ColumnMetadata columnMetadata, String catalog, String tableName, boolean expandMultiInstance) throws ProcessException
  {
    String columnName = columnMetadata.get("alias");
    String columnType = columnMetadata.get("type");
    String dataType = toWqlType(columnType);
    String description = columnMetadata.get("descriptor");

    String[] subColumn;
    String subrepeat = null;
    if (StringUtils.equalsIgnoreCase(columnType, "Self referencing instance") || StringUtils.equalsIgnoreCase(columnType, "Single instance"))
    {
      subColumn = new String[]
      { "id", "descriptor" };
    }
    else if (StringUtils.equalsIgnoreCase(columnType, "currency")) //Return the amount and currency type. 
    {
      subColumn = new String[]
      { "value", "currency" };
    }
    else if (expandMultiInstance && StringUtils.equalsIgnoreCase(columnType, "Multi-instance"))
    {
      subColumn = new String[]
      { "id", "descriptor" };
      subrepeat = "/data/" + columnName;
    }
    else
    {
      subColumn = emptyValues;
    }
    ColumnMetadata[] columns = new ColumnMetadata[subColumn.length];

    for (int col = 0; col < subColumn.length; col++)
    {
      ColumnMetadata newColMetadata = rp.newColumn();
      String aDataType = dataType;
      String aDescription;
      String xpath;
      String columnID;
      if (StringUtils.isEmpty(subColumn[col]))
      {
        columnID = columnName;
        aDescription = description;
        xpath = "/data/" + columnName;
      }
      else
      {
        columnID = columnName + "." + subColumn[col];
        aDescription = description + " " + subColumn[col];
        xpath = "/data/" + columnName + "/" + subColumn[col];
      }
      
      newColMetadata.set("TableName", tableName);
      newColMetadata.set("ColumnName", columnID);
      // Only the field aliased workdayID is marked as a key, and all of its sub-columns are
      // marked.
      newColMetadata.set("IsKey", StringUtils.equalsIgnoreCase(columnName, "workdayID") ? "true" : "false");
      newColMetadata.set("Description", aDescription);
      if (StringUtils.equalsIgnoreCase(columnType, "currency") && StringUtils.equalsIgnoreCase(subColumn[col], "value")) //Now make numeric values usable. 
      {
        aDataType = "decimal";
      }
      newColMetadata.set("DataTypeName", aDataType);
      newColMetadata.set("BaseCatalogName", catalog);
      newColMetadata.set("BaseSchemaName", "WQL");
      newColMetadata.set("TableName", tableName);
      newColMetadata.set("other:wqltype", columnType);
      newColMetadata.set("other:ID", columnMetadata.get("ID"));
      newColMetadata.set("other:alias", columnName);
      newColMetadata.set("other:xpath", xpath);
      if (!StringUtils.isEmpty(subrepeat))
        newColMetadata.set("other:subrepeat", subrepeat);

      columns[col] = newColMetadata;
    } //end for subcolumn

    return columns;
  }

  /**
   * PageLoader calls this for each row; the columns are added to the columns list, not committed
   * here.
   */
  @Override
  public void onRow(RequestParams rp) throws ProcessException
  {
    ColumnMetadata columnMetadata = rp.currentRow();

    switch (phase)
    {
    case 0:
    {
      // An error in the definition sets both date flags to false, skips prompt columns, and sets
      // the loader to ignore further errors so the table still loads.
      if ((StringUtils.isEmpty(columnMetadata.get("@errors.error"))) && (StringUtils.isEmpty(columnMetadata.get("@error"))))
      {
        //The server returned a list of parameters that must be provided to get data, load them 
        String filterAliasID = OptionReader.getFilterAlias(connection, currentTable.getProperty("other:alias"));
        // The configured filter alias is matched case-insensitively. If none matches and the
        // source says a filter is required, the first filter is used. With no filter chosen, the
        // flat parameter lists are read and filterAlias stays null.
        int pos = -1;
        //If a filter alias is configured, find it in the list of filters. 
        if (!StringUtils.isEmpty(filterAliasID))
        {
          for (int filteridx = 0; filteridx < columnMetadata.count("filterAlias"); filteridx++)
          {
            if (StringUtils.equalsIgnoreCase(columnMetadata.getAt("filterAlias", filteridx), filterAliasID))
            {
              pos = filteridx;
              break;
            }
          }
        } //end handling filterAliasID not empty
        if (pos == -1 && StringUtils.toBoolean(columnMetadata.get("filterIsRequired"), false))
        {
          pos = 0;
        }
      
        if (pos != -1)
        {
          filterAlias = columnMetadata.getAt("filterAlias", pos);
          addPromptColumns(rp, columnMetadata, "dataSourceFilters." + pos + ".requiredParameters.", true, true); //Required
          addPromptColumns(rp, columnMetadata, "dataSourceFilters." + pos + ".optionalParameters.", false, true); //Optional
        }
        else
        {
          addPromptColumns(rp, columnMetadata, "requiredParameter", true, false); //Required
          addPromptColumns(rp, columnMetadata, "optionalParameter", false, false); //Optional
        }
        supportsEffectiveDate = StringUtils.toBoolean(columnMetadata.get("supportsEffectiveDate"), false);
        supportsEntryDate = StringUtils.toBoolean(columnMetadata.get("supportsEntryDate"), false);
      }
      else
      {
        supportsEffectiveDate = false;
        supportsEntryDate = false;
        pageLoader.ignoreErrors = true; //Ignore all other error messages and keep going. 
      }
    }
      break;
    case 1:  //Fall through to next case
    case 2:
    {
      FieldNormalizer.normalize(columnMetadata);
      // Each field-page row may carry @total; the last non-empty value wins.
      if (!StringUtils.isEmpty(columnMetadata.get("@total")))
        totalCount = StringUtils.parseInt(columnMetadata.get("@total"));

      String columnName = columnMetadata.get("alias");
      // In split-range mode these two fields were already committed by addSplitRangeColumns(), so
      // adding them again would duplicate them.
      if (phase == 2 && (StringUtils.equalsIgnoreCase(columnName, "workdayID") || StringUtils.equalsIgnoreCase(columnName, "lastFunctionallyUpdated")))
        break;  //Skip adding these two fields if they are found, they are added separately. 

      if ((fetchFlags & 2) != 0 && StringUtils.equalsIgnoreCase(columnMetadata.get("type"), "Multi-instance"))
      {
        break;
      }

      //This data set is the full list of columns for the data set. 
      ColumnMetadata[] columnMetadataArray = buildColumns(rp, columnMetadata, connection.getCatalog(), tableName, hasIndexColumn);
      for (ColumnMetadata newColumnMetadata : columnMetadataArray)
      {
        columns.add(newColumnMetadata);
      }
    }
      break;
    }//end switch
  }

  /**
   * Maps a WQL type to a column type. For example, "Multi-instance" gives "String", "Date" gives
   * "timestamp", "numeric" gives "double", and unknown types give "String". The "instance" check
   * is case-sensitive while the others ignore case, and a boolean type is returned as passed.
   */
  public static String toWqlType(String attType)
  {
    String dataType = null;

    if (attType.contains("instance") || StringUtils.equalsIgnoreCase(attType, "text") || StringUtils.equalsIgnoreCase(attType, "currency"))
      dataType = "String";
    else if (StringUtils.equalsIgnoreCase(attType, "boolean"))
      dataType = attType;
    else if (StringUtils.equalsIgnoreCase(attType, "date"))
      dataType = "timestamp";
    else if (StringUtils.equalsIgnoreCase(attType, "numeric"))
      dataType = "double";
    else
      dataType = "String";
    return dataType;
  }
  
  /**
   * Returns an empty name.
   */
  @Override
  public String getName()
  {
    return "";
  }
}
