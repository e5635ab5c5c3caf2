/*
 * Runs the JDBC driver in WQL mode against a local HTTP server run as a child Java process. It
 * checks how data sources become tables, fields become columns and filters become prompt columns.
 * It also checks how WQLDataSourceFilters, MetadataFilters, ExpandMultiValues and UseSplitTables
 * change that description. Connections authenticate with a bearer token, and ConnectionCore is
 * reached through unwrap to read column definitions with their other: attributes. The last two
 * tests build ConnectionCore, WqlDataSourceLoader and PageLoader directly, to describe a name that
 * two data sources answer to and to follow an error response to its listener.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** WQL connections through JDBC against the stand-in (stubs/WorkdayStandIn.java). */
class WqlConnectionTest {
    private static Process server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WorkdayStandIn.java", "0").start();
        // Host and port only, because BaseURL takes the server root and request URLs, such as the
        // one in the error test, are built on it.
        base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterAll
    static void stop() {
        server.destroy();
    }

    private static Connection open(String extra) throws SQLException {
        // extra follows the trailing ';', so tests pass either further settings or an empty
        // string.
        return DriverManager.getConnection("jdbc:workday:BaseURL=" + base + ";Tenant=acme;OAuthAccessToken=acme-token-1;" + extra);
    }

    private static List<String> names(ResultSet rs, String column) throws SQLException {
        List<String> l = new ArrayList<>();
        while (rs.next())
            l.add(rs.getString(column));
        return l;
    }

    /** The columns of a data source by name, as the connection describes them. */
    private static Map<String, TaskParameter> columns(Connection c, String table) throws Exception {
        Map<String, TaskParameter> m = new HashMap<>();
        // Keyed by column name, so a later column with the same name would replace an earlier one.
        for (TaskParameter p : c.unwrap(ConnectionCore.class).getColumns(null, "WQL", table))
            m.put(p.getName(), p);
        return m;
    }

    private static String prompt(TaskParameter p) {
        // Renders a prompt column as name, type and optional flag, for example "company singleid
        // optional=false".
        return p.getAttribute("other:PromptName") + " " + p.getAttribute("other:PromptType") + " optional=" + p.getAttribute("other:PromptOptional");
    }

    @Test
    void listsDataSourcesAndDescribesTheirFields() throws Exception {
        try (Connection c = open("")) {
            DatabaseMetaData md = c.getMetaData();
            // The four data sources must come back in this order.
            assertEquals(List.of("allWorkers", "journalLines", "organizations", "allFields"), names(md.getTables(null, "WQL", null, null), "TABLE_NAME"));
            ResultSet rs = md.getColumns(null, "WQL", "allWorkers", null);
            Map<String, Integer> types = new HashMap<>();
            List<String> order = new ArrayList<>();
            while (rs.next()) {
                order.add(rs.getString("COLUMN_NAME"));
                types.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
            }
            // 58 fields on two pages, three of them left out by allFields, 19 more for instance and
            // currency sub-columns, four date prompts.
            assertEquals(78, order.size(), order.toString());
            assertEquals("workdayID", order.get(0));
            assertTrue(order.containsAll(List.of("firstName", "organizationRoles", "compensationGrade.id", "worker.id", "worker.descriptor",
                    "manager.id", "annualBaseSalary.currency", "citizenshipStatus", "cfTenureBand")), order.toString());
            // A currency amount is split into value and currency sub-columns, and the value maps
            // to DECIMAL.
            assertEquals(Types.DECIMAL, types.get("annualBaseSalary.value"));
            for (String builtInPrompts : List.of("yearsOfService", "ageAsOfDate", "timeOffBalance"))
                assertFalse(order.contains(builtInPrompts), builtInPrompts);
            // The four date prompts are the last of the 78 columns, at indexes 74 to 77.
            assertEquals(List.of("effectiveAsOfDate", "effectiveAsOfMoment", "entryDate", "entryMoment"), order.subList(74, 78));
            // A date prompt maps to DATE and a moment prompt to TIMESTAMP.
            assertEquals(List.of(Types.DATE, Types.TIMESTAMP), List.of(types.get("entryDate"), types.get("entryMoment")));
            assertNull(columns(c, "allWorkers").get("entryDate").getAttribute("other:xpath")); // nothing of the last field
            // workdayID is the only primary key column.
            assertEquals(List.of("workdayID"), names(md.getPrimaryKeys(null, "WQL", "allWorkers"), "COLUMN_NAME"));
        }
    }

    @Test
    void promptColumnsFollowTheChosenFilter() throws Exception {
        try (Connection c = open("")) {
            // filterIsRequired: the first filter.
            Map<String, TaskParameter> cols = columns(c, "journalLines");
            // journalLines requires a filter, so its prompts come from the first filter;
            // ledgerAccounts belongs to another filter and is absent.
            assertEquals("company singleid optional=false", prompt(cols.get("company_Prompt")));
            assertEquals("ledgerType singleid optional=true", prompt(cols.get("ledgerType_Prompt")));
            // Data columns carry the alias of the filter chosen for their table.
            assertEquals("journalLinesByPeriod", cols.get("memo").getAttribute("other:FilterAlias"));
            assertNull(cols.get("ledgerAccounts_Prompt"));
            // No filters: the data source's own parameters.
            cols = columns(c, "organizations");
            assertEquals("organizationType singleid optional=false", prompt(cols.get("organizationType_Prompt")));
            assertEquals("includeInactive Boolean optional=true", prompt(cols.get("includeInactive_Prompt")));
            // Without filters, prompts have no FilterAlias and no date prompts are added.
            assertNull(cols.get("organizationType_Prompt").getAttribute("other:FilterAlias"));
            assertNull(cols.get("entryDate"));
        }
        // Table-to-filter pairs are given by name, and JOURNALLINESBYACCOUNT still picks
        // journalLinesByAccount despite its case; the chosen filter's prompts replace those of the
        // first filter.
        try (Connection c = open("WQLDataSourceFilters=allWorkers:workersHiredInRange,journalLines:JOURNALLINESBYACCOUNT")) {
            Map<String, TaskParameter> cols = columns(c, "journalLines");
            assertEquals("ledgerAccounts multipleid optional=false", prompt(cols.get("ledgerAccounts_Prompt")));
            assertEquals("journalLinesByAccount", cols.get("memo").getAttribute("other:FilterAlias"));
            assertNull(cols.get("company_Prompt"));
            TaskParameter from = columns(c, "allWorkers").get("hireDateFrom_Prompt");
            assertEquals("hireDateFrom Date optional=false", prompt(from));
            // The Date prompt type gives a DATE column.
            assertEquals(Types.DATE, from.getDataType());
        }
    }

    @Test
    void metadataFiltersLeaveOutCalculatedAndMultiInstanceFields() throws Exception {
        // With this setting the four fields checked below must be gone, while plain fields such as
        // firstName stay.
        try (Connection c = open("MetadataFilters=3")) {
            Map<String, TaskParameter> cols = columns(c, "allWorkers");
            // calculated on page 2; multi-instance on pages 1 and 2
            for (String left : List.of("cfTenureBand", "cfManagerEmail", "citizenshipStatus", "organizationRoles"))
                assertNull(cols.get(left), left);
            assertNotNull(cols.get("firstName"));
        }
    }

    @Test
    void indexAndSplitRangeKeyColumns() throws Exception {
        // Adds an index column right after workdayID and splits the multi-valued worktags into id
        // and descriptor columns under a subrepeat path.
        try (Connection c = open("ExpandMultiValues=true")) {
            List<String> order = names(c.getMetaData().getColumns(null, "WQL", "journalLines", null), "COLUMN_NAME");
            assertEquals(List.of("workdayID", "workdayIDIndex"), order.subList(0, 2));
            assertTrue(order.containsAll(List.of("worktags.id", "worktags.descriptor")), order.toString());
            assertEquals("/data/worktags", columns(c, "journalLines").get("worktags.id").getAttribute("other:subrepeat"));
        }
        // Splits allWorkers into numbered tables, which the pattern allWorkers% matches.
        try (Connection c = open("UseSplitTables=true;WQLDataSourceFilters=allWorkers:workersHiredInRange")) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(List.of("allWorkers_1", "allWorkers_2"), names(md.getTables(null, "WQL", "allWorkers%", null), "TABLE_NAME"));
            List<String> order = names(md.getColumns(null, "WQL", "allWorkers_2", null), "COLUMN_NAME");
            // Each split table starts with workdayID, once only, then lastFunctionallyUpdated, and
            // keeps the filter alias.
            assertEquals(List.of("workdayID", "lastFunctionallyUpdated"), order.subList(0, 2));
            assertTrue(order.contains("organizationRoles") && !order.contains("firstName"), order.toString());
            assertEquals(1, order.stream().filter("workdayID"::equals).count());
            assertEquals("workersHiredInRange", columns(c, "allWorkers_2").get("workdayID").getAttribute("other:FilterAlias"));
        }
    }

    /** A name that two data sources answer to gives each of them its own columns and filter alias. */
    @Test
    void eachDataSourceOfANameIsDescribedOnItsOwn() throws Exception {
        Hashtable<String, String> settings = new Hashtable<>();
        settings.put("BaseURL", base);
        settings.put("Tenant", "acme");
        settings.put("OAuthAccessToken", "acme-token-1");
        // For any named lookup the override returns both journalLines and organizations, so
        // describing journalLines meets two data sources under one name.
        ConnectionCore core = new ConnectionCore("test", settings) {
            @Override
            public TableDefinition[] getTables(String catalog, String schema, String table) throws ProcessException {
                TableDefinition[] all = super.getTables(catalog, schema, null);
                return table == null ? all : new TableDefinition[] {all[1], all[2]}; // journalLines, organizations
            }
        };
        RequestParams p = new RequestParams(core);
        p.setParameter("tablename", "journalLines");
        // Fills p with one row per column; a repeated table and column pair, or a filter alias
        // carried from journalLines into organizations, fails the loop below.
        new WqlDataSourceLoader().generate(p);
        Set<String> seen = new HashSet<>();
        for (ColumnMetadata r : p.getRows()) {
            assertTrue(seen.add(r.get("TableName") + "." + r.get("ColumnName")), r.get("ColumnName"));
            if (r.get("TableName").equals("organizations"))
                assertNull(r.get("other:FilterAlias"), r.get("ColumnName"));
        }
        assertTrue(seen.containsAll(List.of("journalLines.memo", "organizations.organizationType_Prompt")), seen.toString());
    }

    @Test
    void errorResponseIsPassedOnThenThrownUnlessIgnored() throws Exception {
        try (Connection c = open("")) {
            ConnectionCore core = c.unwrap(ConnectionCore.class);
            ColumnMetadata request = new ColumnMetadata();
            request.set("URL", base + "/ccx/api/wql/v1/acme/dataSources/nosuchid");
            request.set("Authorization", "Bearer acme-token-1");
            List<String> errors = new ArrayList<>();
            PageLoader loader = new PageLoader();
            // Reads the error body's @error and @errors.error values from the row handed over.
            RowListener listener = rp -> errors.add(rp.currentRow().get("@error") + " | " + rp.currentRow().get("@errors.error"));
            // The listener sees the error row first, and then load throws, with a message starting
            // with the HTTP status.
            ProcessException e = assertThrows(ProcessException.class,
                    () -> loader.load(new RequestParams(core), request, listener, List.of("/"), new HashMap<>(), 2));
            assertTrue(e.getMessage().startsWith("HTTP 404"), e.getMessage());
            PageLoader ignoring = new PageLoader();
            // This listener sets ignoreErrors on its own loader while the error row is handled, so
            // load returns normally.
            ignoring.load(new RequestParams(core), request, rp -> ignoring.ignoreErrors = true, List.of("/"), new HashMap<>(), 2);
            // Only the first listener records anything, so one entry shows that the error row was
            // delivered before the throw.
            assertEquals(List.of("Invalid resource ID: nosuchid | Invalid resource ID: nosuchid"), errors);
        }
    }
}
