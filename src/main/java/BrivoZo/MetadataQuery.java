package BrivoZo;

/**
 * A query over the metadata of a set of schemas. The filter on TABLE_NAME, if any, is kept as
 * tableFilter; failures worth noting go to the first schema's connection log.
 */
abstract class MetadataQuery {
    private final SchemaSet schemas;
    protected final Filter[] filters;
    /** The result's column definitions; null keeps the names the rows were written with. */
    protected TaskParameter[] columns;
    protected String tableFilter;
    protected final SystemLogger listener;
    protected final String queryId;

    MetadataQuery(SchemaSet schemas, Filter[] filters) {
        this.schemas = schemas;
        this.filters = filters;
        for (Filter f : filters)
            if ("TABLE_NAME".equalsIgnoreCase(f.getName()))
                tableFilter = f.getAttribute("Value");
        listener = schemas.schemas.isEmpty() ? null : schemas.schemas.get(0).metadata.getLogger();
        queryId = getClass().getSimpleName();
    }

    protected SchemaSet getSchemas() {
        return schemas;
    }

    public abstract TaskResult execute() throws Exception;
}
