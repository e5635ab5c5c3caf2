/*
 * Answers DatabaseMetaData calls from the connection's ConnectionCore. Schemas, tables and columns
 * are fetched from the core and filtered here with like. Every result set goes through result or
 * empty into ResultSets.of, which takes a comma-separated list of column names, a matching array
 * of SQL types and rows of Java values; each row must hold one value per name, in order. Calls
 * with nothing to report return empty results with their column names, all typed VARCHAR. Core
 * failures are rethrown as SQLException through wrap. No method here calls the connection's check.
 */
package cdata.jdbc.workday;

import BrivoZo.ColumnMetadata;
import BrivoZo.ConnectionCore;
import BrivoZo.ProcessException;
import BrivoZo.ProductInfo;
import BrivoZo.TableDefinition;
import BrivoZo.TaskParameter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the connection can tell about itself and its data: catalogs, schemas, tables (from the
 * listing generators), columns (from the describing ones), index information, and the fixed facts
 * of a read-only SQL dialect. Name patterns use % and _, with \ as escape.
 */
public class WorkdayDatabaseMetaData implements DatabaseMetaData {
    /**
     * Short names for java.sql.Types codes, so the type arrays below line up with their column
     * lists.
     */
    private static final int V = Types.VARCHAR, I = Types.INTEGER, S = Types.SMALLINT, B = Types.BOOLEAN;
    private final WorkdayConnection connection;
    /**
     * Taken from the connection's package-private core field; every catalog, schema, table, column
     * and index answer comes from it.
     */
    private final ConnectionCore core;

    /**
     * WorkdayConnection.getMetaData builds a new instance on each call; it keeps nothing but these
     * two references.
     */
    WorkdayDatabaseMetaData(WorkdayConnection connection) {
        this.connection = connection;
        this.core = connection.core;
    }

    /** Whether a JDBC name pattern (null: anything) matches the value. */
    static boolean like(String pattern, String value) {
        if (pattern == null)
            return true;
        if (value == null)
            return false;
        StringBuilder re = new StringBuilder("(?is)");
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // The escape needs a following character; a trailing lone backslash goes to the else
            // branch, is quoted and matches a backslash.
            if (c == '\\' && i + 1 < pattern.length())
                re.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
            else
                re.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return value.matches(re.toString());
    }

    private boolean otherCatalog(String catalog) {
        // A null or empty catalog means no catalog filter. Any other name that differs from the
        // core's catalog, ignoring case, leaves the schema, table, column, key and index listings
        // empty.
        return catalog != null && !catalog.isEmpty() && !catalog.equalsIgnoreCase(core.getCatalog());
    }

    private List<String> schemas(String catalog, String pattern) {
        // Schemas keep the core's order; the pattern is applied here, not passed to the core.
        List<String> r = new ArrayList<String>();
        if (!otherCatalog(catalog))
            for (String s : core.getSchemas())
                if (like(pattern, s))
                    r.add(s);
        return r;
    }

    /** The tables matching the patterns, as definitions. */
    private List<TableDefinition> tables(String catalog, String schemaPattern, String tablePattern) throws ProcessException {
        // The core is asked for each matching schema's whole table list, and the table pattern is
        // applied here. So even a narrow pattern makes one full listing call per schema, and
        // results run schema by schema.
        List<TableDefinition> r = new ArrayList<TableDefinition>();
        for (String s : schemas(catalog, schemaPattern))
            for (TableDefinition t : core.getTables(null, s, null))
                if (like(tablePattern, t.getTableName()))
                    r.add(t);
        return r;
    }

    private static ResultSet result(String names, int[] types, List<Object[]> rows) throws SQLException {
        // Names are split on commas with no trimming, so the lists below hold no spaces, and the
        // types array needs one entry per name in the same order.
        return ResultSets.of(names.split(","), types, rows);
    }

    private static ResultSet empty(String names) throws SQLException {
        // Every column of an empty result is VARCHAR; the array's length comes from the count of
        // names.
        int[] types = new int[names.split(",").length];
        Arrays.fill(types, V);
        return result(names, types, new ArrayList<Object[]>());
    }

    private static SQLException wrap(Exception e) {
        // SQLExceptions pass through unchanged; anything else, such as a ProcessException from the
        // core, is wrapped with its message and kept as the cause.
        return e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
    }

    @Override
    public ResultSet getCatalogs() throws SQLException {
        // One row holding the core's catalog, the only one there is.
        return result("TABLE_CAT", new int[] {V}, List.<Object[]>of(new Object[] {core.getCatalog()}));
    }

    @Override public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // TABLE_CATALOG is the core's catalog on every row.
        for (String s : schemas(catalog, schemaPattern))
            rows.add(new Object[] {s, core.getCatalog()});
        return result("TABLE_SCHEM,TABLE_CATALOG", new int[] {V, V}, rows);
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        // A fixed two-row list, TABLE then VIEW.
        return result("TABLE_TYPE", new int[] {V}, List.of(new Object[] {"TABLE"}, new Object[] {"VIEW"}));
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
        try {
            List<Object[]> rows = new ArrayList<Object[]>();
            // tables() has already applied the catalog, schema and table filters; only the type
            // filter is left here.
            for (TableDefinition t : tables(catalog, schemaPattern, tablePattern)) {
                // A table without a TableType property counts as TABLE. A null types array keeps
                // every table and an empty one keeps none. Names compare ignoring case, so
                // {"view"} keeps tables typed VIEW.
                String type = t.getProperty("TableType") == null ? "TABLE" : t.getProperty("TableType");
                if (types == null || Arrays.stream(types).anyMatch(type::equalsIgnoreCase))
                    rows.add(new Object[] {t.getCatalog(), t.getSchema(), t.getTableName(), type, t.getProperty("Description"), null, null, null, null, null});
            }
            // REMARKS comes from the Description property; the five type and reference columns are
            // always null.
            return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION",
                    new int[] {V, V, V, V, V, V, V, V, V, V}, rows);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
        try {
            List<Object[]> rows = new ArrayList<Object[]>();
            // Each matching table costs one core.getColumns call, made even when the column
            // pattern will drop all its columns.
            for (TableDefinition t : tables(catalog, schemaPattern, tablePattern)) {
                // position counts every column, including ones the pattern skips, so
                // ORDINAL_POSITION stays the column's place in the table: with columns A, B, C and
                // pattern C, the one row has position 3.
                int position = 0;
                for (TaskParameter c : core.getColumns(null, t.getSchema(), t.getTableName())) {
                    position++;
                    if (!like(columnPattern, c.getName()))
                        continue;
                    int type = c.getDataType();
                    // The size falls back from ColumnSize to NumericPrecision, then to 2000 for
                    // VARCHAR and null otherwise. A VARCHAR with neither gives 2000, a DECIMAL
                    // with NumericPrecision 18 gives 18, and a DATE with neither gives null.
                    Integer size = number(c.getAttribute("ColumnSize"), number(c.getAttribute("NumericPrecision"), type == V ? 2000 : null));
                    // Values follow the 24 names below one for one: DECIMAL_DIGITS comes from
                    // NumericScale, the radix is 10, every column is nullable, CHAR_OCTET_LENGTH
                    // equals the size for VARCHAR only, and no column is auto-increment or
                    // generated.
                    rows.add(new Object[] {t.getCatalog(), t.getSchema(), t.getTableName(), c.getName(), type, ResultSets.typeName(type),
                            size, null, number(c.getAttribute("NumericScale"), null), 10, columnNullable, c.getAttribute("Description"), null,
                            null, null, type == V ? size : null, position, "YES", null, null, null, null, "NO", "NO"});
                }
            }
            return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,"
                    + "NUM_PREC_RADIX,NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,"
                    + "IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN",
                    new int[] {V, V, V, V, I, V, I, I, I, I, I, V, V, I, I, I, I, V, V, V, V, S, V, V}, rows);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static Integer number(String text, Integer def) {
        // Missing text gives def, and so does text that is not a whole number after trimming: " 18
        // " gives 18, "n/a" gives def. getColumns nests calls to chain fallbacks.
        try {
            return text == null ? def : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        try {
            List<Object[]> rows = new ArrayList<Object[]>();
            // schema and table go to tables() as patterns, so like applies to them too, _ and %
            // included.
            for (TableDefinition t : tables(catalog, schema, table)) {
                // KEY_SEQ restarts at 1 for each table and counts key columns in column order; it
                // is widened to int because the column is INTEGER.
                short seq = 0;
                // Only columns flagged isPrimaryKey are listed, so a table without any gives no
                // rows.
                for (TaskParameter c : core.getColumns(null, t.getSchema(), t.getTableName()))
                    if (c.isPrimaryKey())
                        rows.add(new Object[] {t.getCatalog(), t.getSchema(), t.getTableName(), c.getName(), (int) ++seq, "PRIMARY"});
            }
            return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ,PK_NAME", new int[] {V, V, V, V, I, V}, rows);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** Through IndexInfoQuery: the key columns as index PRIMARY and the columns' own indexes. */
    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        try {
            List<Object[]> rows = new ArrayList<Object[]>();
            // The catalog filter is the same as in the other listings; schema and table go to the
            // core's index query as given.
            if (!otherCatalog(catalog))
                for (ColumnMetadata r : core.getIndexInfo(schema, table).getRows()) {
                    // Only rows of the index named PRIMARY count as unique, so unique=true keeps
                    // just those and false keeps all.
                    boolean nonUnique = !"PRIMARY".equals(r.get("INDEX_NAME"));
                    // TYPE is always tableIndexOther, cast to int for the INTEGER column.
                    // ORDINAL_POSITION is SEQ_IN_INDEX parsed by number, null when absent or
                    // unparsable, and CARDINALITY and PAGES are 0 as long for the BIGINT columns.
                    if (!unique || !nonUnique)
                        rows.add(new Object[] {r.get("TABLE_CATALOG"), r.get("TABLE_SCHEMA"), r.get("TABLE_NAME"), nonUnique, r.get("INDEX_SCHEMA"),
                                r.get("INDEX_NAME"), (int) tableIndexOther, number(r.get("SEQ_IN_INDEX"), null), r.get("COLUMN_NAME"), null, 0L, 0L, null});
                }
            return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,ORDINAL_POSITION,COLUMN_NAME,"
                    + "ASC_OR_DESC,CARDINALITY,PAGES,FILTER_CONDITION", new int[] {V, V, V, B, V, V, I, I, V, V, Types.BIGINT, Types.BIGINT, V}, rows);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // One row per type in this list: precision is 2000 for VARCHAR and 38 for the rest. Quote
        // marks as literal prefix and suffix, and case sensitivity, apply to VARCHAR only. Every
        // type is nullable and searchable, with radix 10.
        for (int t : new int[] {Types.BOOLEAN, Types.BIGINT, Types.DECIMAL, Types.INTEGER, Types.DOUBLE, Types.VARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP})
            rows.add(new Object[] {ResultSets.typeName(t), t, t == V ? 2000 : 38, t == V ? "'" : null, t == V ? "'" : null, null,
                    typeNullable, t == V, typeSearchable, false, false, false, null, 0, 0, null, null, 10});
        return result("TYPE_NAME,DATA_TYPE,PRECISION,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,CASE_SENSITIVE,SEARCHABLE,"
                + "UNSIGNED_ATTRIBUTE,FIXED_PREC_SCALE,AUTO_INCREMENT,LOCAL_TYPE_NAME,MINIMUM_SCALE,MAXIMUM_SCALE,SQL_DATA_TYPE,SQL_DATETIME_SUB,NUM_PREC_RADIX",
                new int[] {V, I, I, V, V, V, S, B, S, B, B, B, V, S, S, I, I, I}, rows);
    }

    // There are no procedures, functions, keys between tables, privileges or user types.
    @Override public ResultSet getProcedures(String c, String s, String p) throws SQLException { return empty("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,R1,R2,R3,REMARKS,PROCEDURE_TYPE,SPECIFIC_NAME"); }
    /**
     * Each of these returns no rows but carries its column names, so a caller can still read the
     * result's metadata.
     */
    @Override public ResultSet getProcedureColumns(String c, String s, String p, String col) throws SQLException { return empty("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME"); }
    @Override public ResultSet getFunctions(String c, String s, String f) throws SQLException { return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE,SPECIFIC_NAME"); }
    @Override public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException { return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME"); }
    @Override public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException { return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
    @Override public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException { return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
    @Override public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException { return empty("SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN"); }
    @Override public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { return empty("SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN"); }
    /**
     * Shared by getImportedKeys, getExportedKeys and getCrossReference, which all return it empty.
     */
    private static final String KEYS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ,UPDATE_RULE,DELETE_RULE,FK_NAME,PK_NAME,DEFERRABILITY";
    @Override public ResultSet getImportedKeys(String c, String s, String t) throws SQLException { return empty(KEYS); }
    @Override public ResultSet getExportedKeys(String c, String s, String t) throws SQLException { return empty(KEYS); }
    @Override public ResultSet getCrossReference(String pc, String ps, String pt, String fc, String fs, String ft) throws SQLException { return empty(KEYS); }
    @Override public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException { return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE,REMARKS,BASE_TYPE"); }
    @Override public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME"); }
    @Override public ResultSet getSuperTables(String c, String s, String t) throws SQLException { return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME"); }
    @Override public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE,ATTR_TYPE_NAME,ATTR_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,REMARKS,ATTR_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE"); }
    @Override public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException { return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,COLUMN_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH,IS_NULLABLE"); }
    /**
     * No client info properties are described, though the connection's setClientInfo stores any
     * name.
     */
    @Override public ResultSet getClientInfoProperties() throws SQLException { return empty("NAME,MAX_LEN,DEFAULT_VALUE,DESCRIPTION"); }

    // Facts about the product and the dialect.
    @Override public String getDatabaseProductName() { return "Workday"; }
    /**
     * The WSDLVersion property when set, otherwise an empty string.
     */
    @Override public String getDatabaseProductVersion() { return core.getProperty("WSDLVersion") == null ? "" : core.getProperty("WSDLVersion"); }
    /**
     * The driver name and version come from ProductInfo, not from the Driver object.
     */
    @Override public String getDriverName() { return ProductInfo.get("Product"); }
    @Override public String getDriverVersion() { return ProductInfo.get("Version"); }
    /**
     * The Driver set on the connection decides; without one, major 23 and minor 0 are reported.
     */
    @Override public int getDriverMajorVersion() { return connection.getDriver() == null ? 23 : connection.getDriver().getMajorVersion(); }
    @Override public int getDriverMinorVersion() { return connection.getDriver() == null ? 0 : connection.getDriver().getMinorVersion(); }
    /**
     * No database version is derived from WSDLVersion; both parts are 0.
     */
    @Override public int getDatabaseMajorVersion() { return 0; }
    @Override public int getDatabaseMinorVersion() { return 0; }
    @Override public int getJDBCMajorVersion() { return 4; }
    @Override public int getJDBCMinorVersion() { return 2; }
    /**
     * The URL given to setUrl on the connection, null if it was never set.
     */
    @Override public String getURL() { return connection.getUrl(); }
    /**
     * The User connection property as the core holds it.
     */
    @Override public String getUserName() { return core.getProperty("User"); }
    @Override public Connection getConnection() { return connection; }
    /**
     * Always read-only, as the connection also reports.
     */
    @Override public boolean isReadOnly() { return true; }
    @Override public String getIdentifierQuoteString() { return "\""; }
    @Override public String getSQLKeywords() { return ""; }
    /**
     * Only these aggregates are advertised; the other function lists are empty.
     */
    @Override public String getNumericFunctions() { return "AVG,COUNT,MAX,MIN,SUM"; }
    @Override public String getStringFunctions() { return ""; }
    @Override public String getSystemFunctions() { return ""; }
    @Override public String getTimeDateFunctions() { return ""; }
    /**
     * Matches like, where a backslash makes the next % or _ literal.
     */
    @Override public String getSearchStringEscape() { return "\\"; }
    @Override public String getExtraNameCharacters() { return ""; }
    @Override public String getSchemaTerm() { return "schema"; }
    @Override public String getProcedureTerm() { return "procedure"; }
    @Override public String getCatalogTerm() { return "catalog"; }
    @Override public String getCatalogSeparator() { return "."; }
    @Override public boolean isCatalogAtStart() { return true; }
    /**
     * Every table listed by getTables is reported as readable with SELECT.
     */
    @Override public boolean allProceduresAreCallable() { return false; }
    @Override public boolean allTablesAreSelectable() { return true; }
    @Override public boolean nullsAreSortedHigh() { return false; }
    /**
     * Nulls are reported as sorting low: first in ascending order and last in descending order.
     */
    @Override public boolean nullsAreSortedLow() { return true; }
    @Override public boolean nullsAreSortedAtStart() { return false; }
    @Override public boolean nullsAreSortedAtEnd() { return false; }
    @Override public boolean usesLocalFiles() { return false; }
    @Override public boolean usesLocalFilePerTable() { return false; }
    /**
     * Names are kept as written, but like compares them ignoring case, quoted or not.
     */
    @Override public boolean supportsMixedCaseIdentifiers() { return false; }
    @Override public boolean storesUpperCaseIdentifiers() { return false; }
    @Override public boolean storesLowerCaseIdentifiers() { return false; }
    @Override public boolean storesMixedCaseIdentifiers() { return true; }
    @Override public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesUpperCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesLowerCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }
    @Override public boolean supportsAlterTableWithAddColumn() { return false; }
    @Override public boolean supportsAlterTableWithDropColumn() { return false; }
    @Override public boolean supportsColumnAliasing() { return true; }
    @Override public boolean nullPlusNonNullIsNull() { return true; }
    @Override public boolean supportsConvert() { return false; }
    @Override public boolean supportsConvert(int from, int to) { return false; }
    @Override public boolean supportsTableCorrelationNames() { return false; }
    @Override public boolean supportsDifferentTableCorrelationNames() { return false; }
    @Override public boolean supportsExpressionsInOrderBy() { return false; }
    @Override public boolean supportsOrderByUnrelated() { return true; }
    @Override public boolean supportsGroupBy() { return true; }
    @Override public boolean supportsGroupByUnrelated() { return false; }
    @Override public boolean supportsGroupByBeyondSelect() { return false; }
    /**
     * No ESCAPE clause is claimed for LIKE in queries, though the metadata patterns here do take a
     * backslash escape.
     */
    @Override public boolean supportsLikeEscapeClause() { return false; }
    @Override public boolean supportsMultipleResultSets() { return false; }
    @Override public boolean supportsMultipleTransactions() { return false; }
    /**
     * In line with getColumns, which reports every column as nullable.
     */
    @Override public boolean supportsNonNullableColumns() { return false; }
    @Override public boolean supportsMinimumSQLGrammar() { return false; }
    @Override public boolean supportsCoreSQLGrammar() { return false; }
    @Override public boolean supportsExtendedSQLGrammar() { return false; }
    @Override public boolean supportsANSI92EntryLevelSQL() { return false; }
    @Override public boolean supportsANSI92IntermediateSQL() { return false; }
    @Override public boolean supportsANSI92FullSQL() { return false; }
    @Override public boolean supportsIntegrityEnhancementFacility() { return false; }
    @Override public boolean supportsOuterJoins() { return false; }
    @Override public boolean supportsFullOuterJoins() { return false; }
    @Override public boolean supportsLimitedOuterJoins() { return false; }
    /**
     * Schemas may qualify table names in queries; catalogs may not.
     */
    @Override public boolean supportsSchemasInDataManipulation() { return true; }
    @Override public boolean supportsSchemasInProcedureCalls() { return false; }
    @Override public boolean supportsSchemasInTableDefinitions() { return true; }
    @Override public boolean supportsSchemasInIndexDefinitions() { return false; }
    @Override public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
    @Override public boolean supportsCatalogsInDataManipulation() { return false; }
    @Override public boolean supportsCatalogsInProcedureCalls() { return false; }
    @Override public boolean supportsCatalogsInTableDefinitions() { return false; }
    @Override public boolean supportsCatalogsInIndexDefinitions() { return false; }
    @Override public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
    @Override public boolean supportsPositionedDelete() { return false; }
    @Override public boolean supportsPositionedUpdate() { return false; }
    @Override public boolean supportsSelectForUpdate() { return false; }
    @Override public boolean supportsStoredProcedures() { return false; }
    @Override public boolean supportsSubqueriesInComparisons() { return false; }
    @Override public boolean supportsSubqueriesInExists() { return false; }
    @Override public boolean supportsSubqueriesInIns() { return false; }
    @Override public boolean supportsSubqueriesInQuantifieds() { return false; }
    @Override public boolean supportsCorrelatedSubqueries() { return false; }
    @Override public boolean supportsUnion() { return false; }
    @Override public boolean supportsUnionAll() { return false; }
    /**
     * True to match the only holdability, HOLD_CURSORS_OVER_COMMIT, and because there is no
     * transaction to end.
     */
    @Override public boolean supportsOpenCursorsAcrossCommit() { return true; }
    @Override public boolean supportsOpenCursorsAcrossRollback() { return true; }
    @Override public boolean supportsOpenStatementsAcrossCommit() { return true; }
    @Override public boolean supportsOpenStatementsAcrossRollback() { return true; }
    /**
     * For each of these limits, 0 means no known limit, as DatabaseMetaData defines.
     */
    @Override public int getMaxBinaryLiteralLength() { return 0; }
    @Override public int getMaxCharLiteralLength() { return 0; }
    @Override public int getMaxColumnNameLength() { return 0; }
    @Override public int getMaxColumnsInGroupBy() { return 0; }
    @Override public int getMaxColumnsInIndex() { return 0; }
    @Override public int getMaxColumnsInOrderBy() { return 0; }
    @Override public int getMaxColumnsInSelect() { return 0; }
    @Override public int getMaxColumnsInTable() { return 0; }
    @Override public int getMaxConnections() { return 0; }
    @Override public int getMaxCursorNameLength() { return 0; }
    @Override public int getMaxIndexLength() { return 0; }
    @Override public int getMaxSchemaNameLength() { return 0; }
    @Override public int getMaxProcedureNameLength() { return 0; }
    @Override public int getMaxCatalogNameLength() { return 0; }
    @Override public int getMaxRowSize() { return 0; }
    @Override public boolean doesMaxRowSizeIncludeBlobs() { return false; }
    @Override public int getMaxStatementLength() { return 0; }
    @Override public int getMaxStatements() { return 0; }
    @Override public int getMaxTableNameLength() { return 0; }
    /**
     * A SELECT names one table, which fits the false answers for outer joins, subqueries and
     * unions above.
     */
    @Override public int getMaxTablesInSelect() { return 1; }
    @Override public int getMaxUserNameLength() { return 0; }
    /**
     * TRANSACTION_NONE, the only level WorkdayConnection.setTransactionIsolation accepts.
     */
    @Override public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
    @Override public boolean supportsTransactions() { return false; }
    @Override public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
    @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
    @Override public boolean supportsDataManipulationTransactionsOnly() { return false; }
    @Override public boolean dataDefinitionCausesTransactionCommit() { return false; }
    @Override public boolean dataDefinitionIgnoredInTransactions() { return false; }
    /**
     * The same rule WorkdayConnection.checkCursor enforces: scroll-sensitive and updatable result
     * sets are refused.
     */
    @Override public boolean supportsResultSetType(int type) { return type != ResultSet.TYPE_SCROLL_SENSITIVE; }
    @Override public boolean supportsResultSetConcurrency(int type, int concurrency) { return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY; }
    @Override public boolean ownUpdatesAreVisible(int type) { return false; }
    @Override public boolean ownDeletesAreVisible(int type) { return false; }
    @Override public boolean ownInsertsAreVisible(int type) { return false; }
    @Override public boolean othersUpdatesAreVisible(int type) { return false; }
    @Override public boolean othersDeletesAreVisible(int type) { return false; }
    @Override public boolean othersInsertsAreVisible(int type) { return false; }
    @Override public boolean updatesAreDetected(int type) { return false; }
    @Override public boolean deletesAreDetected(int type) { return false; }
    @Override public boolean insertsAreDetected(int type) { return false; }
    /**
     * No batches, savepoints, named parameters or generated keys, matching the refusals in
     * WorkdayConnection.
     */
    @Override public boolean supportsBatchUpdates() { return false; }
    @Override public boolean supportsSavepoints() { return false; }
    @Override public boolean supportsNamedParameters() { return false; }
    @Override public boolean supportsMultipleOpenResults() { return false; }
    @Override public boolean supportsGetGeneratedKeys() { return false; }
    @Override public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    @Override public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    /**
     * SQLSTATE codes are reported in the SQL-standard style rather than X/Open.
     */
    @Override public int getSQLStateType() { return sqlStateSQL; }
    @Override public boolean locatorsUpdateCopy() { return false; }
    @Override public boolean supportsStatementPooling() { return false; }
    @Override public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
    @Override public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
    @Override public boolean autoCommitFailureClosesAllResultSets() { return false; }
    @Override public boolean generatedKeyAlwaysReturned() { return false; }

    /**
     * Only this object unwraps; unlike the connection, it does not offer the core.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return (T) this;
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
