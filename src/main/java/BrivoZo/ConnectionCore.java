package BrivoZo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One open connection below the JDBC objects: its merged lower-case properties, its logger, its
 * metadata cache, and the engine that runs the generators. The Workday generators hold it as
 * their connection.
 */
public class ConnectionCore {
    private static final AtomicInteger counter = new AtomicInteger();
    private final Hashtable<String, Object> properties = new Hashtable<String, Object>();
    private final SystemLogger logger;
    private final Hashtable<String, TableDefinition[]> tableCache = new Hashtable<String, TableDefinition[]>();
    private final Hashtable<String, TaskParameter[]> columnCache = new Hashtable<String, TaskParameter[]>();

    /**
     * @param application who opened it, for the log
     * @param properties  the merged settings, keyed by lower-case name
     */
    public ConnectionCore(String application, Hashtable properties) {
        for (Object k : properties.keySet())
            this.properties.put(k.toString().toLowerCase(), properties.get(k));
        this.properties.put("_userconnection", application + ":" + counter.incrementAndGet());
        String file = getProperty("Logfile");
        logger = StringUtils.isEmpty(file) ? null : new SystemLogger(file, getInt(ConnectionOption.Verbosity, 1));
    }

    /**
     * Runs right after the core is created, before the JDBC connection is handed out: checks the
     * settings of the connection type. Nothing is contacted here; the first query connects.
     */
    void open() throws ProcessException {
        String type = StringUtils.valueOrDefault(getProperty("ConnectionType"), "WQL");
        if (!type.equalsIgnoreCase("SOAP") && !type.equalsIgnoreCase("Reports") && !type.equalsIgnoreCase("WQL"))
            throw ErrorFactory.create("ConnectionType {0} is not supported.", type);
        if (type.equalsIgnoreCase("SOAP")) {
            WorkdayConnector soap = new WorkdayConnector();
            soap.initialize(this, false);
            soap.validate(false);
        }
        log(1, LogModule.CONNECTION, "Connection opened, type {0}", type);
    }

    /** The setting's text (name without case), or null when it is not set or is a stream. */
    public String getProperty(String name) {
        Object v = properties.get(name.toLowerCase());
        return v == null || v instanceof InputStream ? null : v.toString();
    }

    public void setProperty(String name, String value) {
        properties.put(name.toLowerCase(), value);
    }

    /** The value of a numeric option, def when unset or not a number. */
    public int getInt(ConnectionOption option, int def) {
        try {
            return StringUtils.toInt(getProperty(option.name()), def);
        } catch (ProcessException e) {
            return def;
        }
    }

    /** The one catalog of the driver. */
    public String getCatalog() {
        return "Workday";
    }

    /** The log of this connection; null when no Logfile is set. */
    public SystemLogger getLogger() {
        return logger;
    }

    /** Writes to the log when there is one. */
    public void log(int level, String module, String fmt, Object... args) {
        if (logger != null)
            logger.log(level, module, fmt, args);
    }

    /** True for the internal _persist_ settings and those HideProperties lists. */
    public boolean isHiddenProperty(String key) {
        if (key.startsWith("_persist_"))
            return true;
        for (String h : StringUtils.split(StringUtils.valueOrDefault(getProperty("HideProperties"), ""), ','))
            if (h.trim().replace(" ", "").equalsIgnoreCase(key))
                return true;
        return false;
    }

    /** The Other setting ("name=value;...") with the values of sensitive names masked. */
    public String maskOther(String other) {
        StringBuilder sb = new StringBuilder();
        for (String part : StringUtils.split(other, ';')) {
            int eq = part.indexOf('=');
            if (sb.length() > 0)
                sb.append(';');
            if (eq < 0)
                sb.append(part);
            else
                sb.append(part, 0, eq + 1).append(StringUtils.maskValue(part.substring(0, eq).trim(), part.substring(eq + 1), ProductInfo.getMaskOptions()));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ generators

    /**
     * The one place where the generators are registered, by the kind of a schema ("SOAP" for the
     * web service schemas, "Reports", "WQL") and role: 0 lists the schema's tables, 1 describes a
     * table's columns, 2 runs a SELECT. Null when the kind has none for the role.
     */
    protected TableGenerator newGenerator(String kind, int role) {
        switch (kind + role) {
        case "SOAP0": return new WorkdaySchemaViewGenerator();
        case "SOAP1": return new WorkdayTableGenerator();
        case "SOAP2": return new WorkdayReportRequest();
        case "Reports0": return new WorkdayReportList();
        case "Reports1": return new WorkdayReportDataSource();
        case "WQL0": return new WqlDataSourceList();
        case "WQL1": return new WqlDataSourceLoader();
        default:
            return null;
        }
    }

    /** The kind of a schema: "Reports", "WQL", otherwise "SOAP" (a web service). */
    static String kindOf(String schema) {
        if ("Reports".equalsIgnoreCase(schema))
            return "Reports";
        return "WQL".equalsIgnoreCase(schema) ? "WQL" : "SOAP";
    }

    /** The schemas the connection offers, by ConnectionType (WQL by default). */
    public String[] getSchemas() {
        String type = StringUtils.valueOrDefault(getProperty("ConnectionType"), "WQL");
        if (type.equalsIgnoreCase("Reports"))
            return new String[] {"Reports"};
        if (type.equalsIgnoreCase("WQL"))
            return new String[] {"WQL"};
        return type.equalsIgnoreCase("SOAP") ? ColumnNames.getSupportedSchemas(this) : new String[0];
    }

    /** Runs the generator of the schema's kind for the role, collecting its rows. */
    private List<ColumnMetadata> run(String schema, String table, int role) throws ProcessException {
        TableGenerator gen = newGenerator(kindOf(schema), role);
        if (gen == null)
            throw ErrorFactory.create("Schema [{0}] does not support this operation.", schema);
        RequestParams params = new RequestParams(this);
        params.setParameter("schemaname", schema);
        params.setParameter("tablename", table);
        gen.generate(params);
        for (ColumnMetadata row : params.getRows()) {
            if (row.get("BaseSchemaName") == null)
                row.set("BaseSchemaName", schema);
            if (row.get("BaseCatalogName") == null)
                row.set("BaseCatalogName", getCatalog());
            if (table != null && row.get("TableName") == null)
                row.set("TableName", table);
        }
        return params.getRows();
    }

    /**
     * The tables of a schema (all schemas when null) whose name equals table without case (all
     * when null). Each schema is listed once and then served from the cache.
     */
    public TableDefinition[] getTables(String catalog, String schema, String table) throws ProcessException {
        List<TableDefinition> r = new ArrayList<TableDefinition>();
        for (String s : schema == null ? getSchemas() : new String[] {schema}) {
            TableDefinition[] all = tableCache.get(s.toLowerCase());
            if (all == null) {
                List<ColumnMetadata> rows = run(s, null, 0);
                all = new TableDefinition[rows.size()];
                for (int i = 0; i < all.length; i++)
                    all[i] = new TableDefinition(rows.get(i));
                tableCache.put(s.toLowerCase(), all);
            }
            for (TableDefinition t : all)
                if (table == null || table.equalsIgnoreCase(t.getTableName()))
                    r.add(t);
        }
        return r.toArray(new TableDefinition[0]);
    }

    /**
     * The columns of one table, in the order the generator wrote them. Without a schema the
     * table's own schema is looked up. Served from the cache after the first call.
     */
    public TaskParameter[] getColumns(String catalog, String schema, String table) throws ProcessException {
        if (schema == null) {
            TableDefinition[] t = getTables(catalog, null, table);
            if (t.length == 0)
                throw ErrorFactory.create("Could not find table: {0}", table);
            schema = t[0].getSchema();
        }
        String key = schema.toLowerCase() + "." + table.toLowerCase();
        TaskParameter[] cols = columnCache.get(key);
        if (cols == null) {
            List<TaskParameter> r = new ArrayList<TaskParameter>();
            for (ColumnMetadata row : run(schema, table, 1))
                if (table.equalsIgnoreCase(row.get("TableName")))
                    r.add(new TaskParameter(row));
            cols = r.toArray(new TaskParameter[0]);
            columnCache.put(key, cols);
        }
        return cols;
    }

    // ------------------------------------------------------------------ queries

    /**
     * Runs a SELECT: the rules rewrite the statement, the generator of the table's schema runs
     * page after page through a ParallelPageIterator, and what the server did not do is done
     * locally. Parameters must be bound before.
     */
    public TaskResult execute(Query query, int maxRows) throws ProcessException {
        log(2, LogModule.QUERY, "Executing query: {0}", query.getKey());
        try {
            SelectStatement st = query.getStatement();
            List<Exception> errors = new QueryContext().rewrite(st);
            if (!errors.isEmpty())
                throw ErrorFactory.wrap(errors.get(0));
            RequestParams params = new RequestParams(this);
            params.setAttribute("query", query);
            TableGenerator gen = prepareSelect(params, st);
            TaskParameter[] columns = getColumns(null, params.getParameter("schemaname"), params.getParameter("tablename"));
            ParallelPageIterator it = new ParallelPageIterator(this, params, gen, null, query, null);
            it.open();
            List<ColumnMetadata> rows = it.fetchRows();
            SpecialNodeDetector local = new SpecialNodeDetector();
            local.visitNode(st);
            int limit = getInt(ConnectionOption.MaxRows, -1);
            return LocalQuery.run(st, columns, rows, local.canEvaluateLocally(),
                    maxRows > 0 && (limit < 1 || maxRows < limit) ? maxRows : limit);
        } catch (ProcessException e) {
            log(1, e.getSource(), e.getMessage());
            throw e;
        } catch (Exception e) {
            log(1, LogModule.QUERY, StringUtils.getMessage(e));
            throw ErrorFactory.wrap(e);
        }
    }

    /** Finds the statement's table, puts its schema and name into params, returns its generator. */
    private TableGenerator prepareSelect(RequestParams params, SelectStatement st) throws ProcessException {
        TableDefinition[] defs = getTables(null, st.getSchema(), st.getBaseTable().getName());
        if (defs.length == 0)
            throw ErrorFactory.create("Could not find table: {0}", st.getBaseTable().getFullName());
        params.setParameter("schemaname", defs[0].getSchema());
        params.setParameter("tablename", defs[0].getTableName());
        TableGenerator gen = newGenerator(kindOf(defs[0].getSchema()), 2);
        if (gen == null)
            throw ErrorFactory.create("Querying the tables of schema [{0}] is not supported.", defs[0].getSchema());
        return gen;
    }

    SelectStatement parseSelect(String sql) {
        return SqlParser.parse(sql);
    }

    /** An iterator over the rows gen produces with params, which get the context's entries. */
    PageIterator createTableIterator(RequestParams params, TableGenerator gen, Hashtable context, RowHandler handler) {
        if (context != null)
            for (Object k : context.keySet())
                params.setParameter(k.toString(), String.valueOf(context.get(k)));
        return new PageIterator(params, gen, handler);
    }

    /** An iterator over the rows of the statement's table; params must carry its "query". */
    PageIterator createSelectIterator(RequestParams params, SelectStatement st, Hashtable context, RowHandler handler)
            throws ProcessException {
        if (params.getAttribute("query") == null)
            throw ErrorFactory.create("No query is given for [{0}].", st.getBaseTable().getFullName());
        return createTableIterator(params, prepareSelect(params, st), context, handler);
    }

    /**
     * The index rows of a table (all tables when null) in one schema (all when null), through
     * IndexInfoQuery.
     */
    public TaskResult getIndexInfo(String schema, String table) throws Exception {
        SchemaSet set = new SchemaSet();
        for (String s : schema == null ? getSchemas() : new String[] {schema})
            if (table == null || getTables(null, s, table).length > 0)
                set.schemas.add(new CatalogSchema(s, this));
        return new IndexInfoQuery(set, table == null ? new Filter[0] : new Filter[] {new Filter("TABLE_NAME", table)}).execute();
    }

    /** Frees the page iterator slots and permits of this connection. */
    public void close() {
        ParallelPageIterator.clearConnection(this);
        log(1, LogModule.CONNECTION, "Connection closed");
    }
}
