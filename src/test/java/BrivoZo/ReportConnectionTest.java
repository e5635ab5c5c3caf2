/*
 * Runs the reports connection end to end through JDBC against a local server process. The server
 * serves a temporary copy of stubs/data, with one extra report added whose element, attribute and
 * parameter names collide. The server is started once before all tests and destroyed after them,
 * and every test opens its own connections with DriverManager on the shared URL. Column
 * descriptions are read twice, from DatabaseMetaData and from the ConnectionCore unwrapped from
 * the connection, so the two can be checked against each other row by row.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reports connections through JDBC against the stand-in, with one more report whose names clash. */
class ReportConnectionTest {
    /**
     * This is the common XPath prefix of every report row, used to shorten the expected column
     * paths.
     */
    private static final String E = "/Report_Data/Report_Entry";
    private static Process server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Copying keeps the edits below away from the files under stubs/data.
        Path data = Files.createTempDirectory("reports");
        // Each regular file is copied to the same relative path under the temp directory, with its
        // parent directories created first, so directories themselves need no separate copy.
        for (Path p : Files.walk(Path.of("stubs/data")).toList())
            if (Files.isRegularFile(p))
                Files.copy(p, Files.createDirectories(data.resolve(Path.of("stubs/data").relativize(p)).getParent()).resolve(p.getFileName()));
        Path list = data.resolve("reports/reports.xml");
        // The Clash entry is spliced in just before the closing Reports tag, so it is listed after
        // the existing reports.
        Files.writeString(list, Files.readString(list).replace("</Reports>",
                "<Report name=\"Clash\" owner=\"lmcneil\" xsd=\"Clash.xsd\"/></Reports>"));
        // In the Clash schema, Code is an entry element, an entry attribute and a report
        // parameter, and Code_Prompt is also an element. The prompt derived from the parameter
        // therefore collides with that element, and the RowID element collides with the driver's
        // own RowID column.
        Files.writeString(data.resolve("reports/Clash.xsd"), "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:wd=\"urn:com.workday.report/Clash\" targetNamespace=\"urn:com.workday.report/Clash\">"
                + "<xsd:complexType name=\"Report_EntryType\"><xsd:sequence><xsd:element name=\"RowID\" type=\"xsd:string\"/>"
                + "<xsd:element name=\"Code\" type=\"xsd:string\"/><xsd:element name=\"Code_Prompt\" type=\"xsd:int\"/></xsd:sequence>"
                + "<xsd:attribute name=\"Code\" type=\"xsd:string\"/></xsd:complexType><xsd:complexType name=\"Report_ParametersType\">"
                + "<xsd:sequence><xsd:element name=\"Code\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType></xsd:schema>");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WorkdayStandIn.java", "0", data.toString()).start();
        // The first line the server prints is read as its port and built into the report URL.
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The URL ends with a semicolon so that the option strings given to columns can be
        // appended directly.
        url = "jdbc:workday:ConnectionType=Reports;Tenant=acme;User=isu_driver;Password=Secret-123;CustomReportURL=http://127.0.0.1:"
                + port + "/ccx/service/customreport2/acme/isu_driver/All_Custom_Reports;";
    }

    @AfterAll
    static void stop() {
        server.destroy();
    }

    /** The report's columns, name to "type xpath[ subrepeat][ aggregate]" as the driver describes them. */
    private static Map<String, String> columns(String options, String report) throws Exception {
        // A LinkedHashMap keeps the columns in the order the driver returns them, which several
        // tests compare as lists.
        Map<String, String> r = new LinkedHashMap<String, String>();
        try (Connection c = DriverManager.getConnection(url + options)) {
            ResultSet rs = c.getMetaData().getColumns(null, "Reports", report, null);
            // The same columns are fetched again from the unwrapped ConnectionCore to reach
            // attributes that the metadata rows lack, and each one must line up with the next
            // metadata row of the same name.
            TaskParameter[] cols = c.unwrap(ConnectionCore.class).getColumns(null, "Reports", report);
            for (TaskParameter col : cols) {
                assertTrue(rs.next());
                assertEquals(col.getName(), rs.getString("COLUMN_NAME"));
                String sub = col.getAttribute("other:Subrepeat");
                // The subrepeat path and the aggregate marker are added only when present, so a
                // plain column reads as type and XPath alone.
                r.put(col.getName(), rs.getString("TYPE_NAME") + " " + col.getAttribute("other:XPath") + (sub == null ? "" : " " + sub)
                        + ("true".equals(col.getAttribute("other:IsAggregate")) ? " aggregate" : ""));
            }
            // No metadata row may remain after the last unwrapped column.
            assertFalse(rs.next());
        }
        return r;
    }

    @Test
    void listsReports() throws Exception {
        try (Connection c = DriverManager.getConnection(url)) {
            ResultSet rs = c.getMetaData().getTables(null, "Reports", null, null);
            List<String> names = new ArrayList<String>();
            while (rs.next())
                names.add(rs.getString("TABLE_NAME") + "|" + rs.getString("TABLE_TYPE") + "|" + rs.getString("REMARKS"));
            // Reports come back as views in report-list order, with the description as remarks.
            // The added Clash report has no description, so its remarks are an empty string.
            assertEquals(List.of("Worker_Roster|VIEW|Worker Roster", "Headcount_by_Organization|VIEW|Headcount by Organization",
                    "Payroll_Audit|VIEW|Payroll Audit", "Clash|VIEW|"), names);
            // A lookup by the lower-case name still finds Worker_Roster. The user segment of its
            // report URL is the report's owner from the list, not the user who connects.
            TableDefinition t = c.unwrap(ConnectionCore.class).getTables(null, "Reports", "worker_roster")[0];
            assertTrue(t.getProperty("other:ReportURL").endsWith("/ccx/service/customreport2/acme/lmcneil/Worker_Roster"));
            assertEquals("urn:com.workday.report/Worker_Roster", t.getProperty("other:ReportURN"));
        }
    }

    @Test
    void describesReportWithAggregatesAndSubrepeats() throws Exception {
        Map<String, String> cols = columns("", "Worker_Roster");
        // RowID and IDIndex come first. A reference becomes Descriptor, ID.type and ID columns,
        // the repeating Jobs group gives its child columns plus a Jobs column, and the prompts
        // come last with a _Prompt suffix.
        assertEquals(List.of("RowID", "IDIndex", "Worker.Descriptor", "Worker.ID.type", "Worker.ID", "Employee_ID", "Legal_Name",
                "Hire_Date", "Active", "Annual_Salary", "Supervisory_Organization.Descriptor", "Supervisory_Organization.ID.type",
                "Supervisory_Organization.ID", "Jobs.Position_Title", "Jobs.Start_Date", "Jobs", "Organizations_Prompt",
                "Effective_as_of_Date_Prompt"), new ArrayList<String>(cols.keySet()));
        assertEquals("VARCHAR " + E + "/Worker@Descriptor", cols.get("Worker.Descriptor"));
        // ID.type and ID carry the ID element path as their subrepeat, just as Jobs.Start_Date
        // below carries the Jobs path.
        assertEquals("VARCHAR " + E + "/Worker/ID@type " + E + "/Worker/ID", cols.get("Worker.ID.type"));
        assertEquals("VARCHAR " + E + "/Worker/ID " + E + "/Worker/ID", cols.get("Worker.ID"));
        assertEquals("DATE " + E + "/Hire_Date", cols.get("Hire_Date"));
        assertEquals("DECIMAL " + E + "/Annual_Salary", cols.get("Annual_Salary"));
        assertEquals("DATE " + E + "/Jobs/Start_Date " + E + "/Jobs", cols.get("Jobs.Start_Date"));
        // A prompt column has no XPath, which shows here as null.
        assertEquals("VARCHAR null", cols.get("Organizations_Prompt"));
        try (Connection c = DriverManager.getConnection(url)) {
            TaskParameter[] p = c.unwrap(ConnectionCore.class).getColumns(null, "Reports", "Worker_Roster");
            // Indexes 16 and 17 are the two prompts. Organizations is an optional multiple-ID
            // prompt, and the effective date is a required date prompt.
            assertEquals("multipleid true", p[16].getAttribute("other:PromptType") + " " + p[16].getAttribute("other:PromptOptional"));
            assertEquals("date false", p[17].getAttribute("other:PromptType") + " " + p[17].getAttribute("other:PromptOptional"));
            // RowID at index 0 is a primary key, and Worker.Descriptor at index 2 is not.
            assertTrue(p[0].isPrimaryKey() && !p[2].isPrimaryKey());
        }
    }

    @Test
    void expandsIdTypesAndKeepsRepeatsAsAggregatesWhenAsked() throws Exception {
        // With ExpandIDTypes, the ID and ID.type pair becomes one column per ID type, each
        // selected by an XPath predicate on type. With these options RowID, IDIndex, ID.type and
        // the Jobs children are gone, and Jobs remains only as an aggregate column with no
        // subrepeat.
        Map<String, String> cols = columns("ExpandIDTypes=true;IncludeChildTableAggregates=false", "Worker_Roster");
        assertEquals(List.of("Worker.Descriptor", "Worker.ID.WID", "Worker.ID.Employee_ID", "Worker.ID.Contingent_Worker_ID"),
                new ArrayList<String>(cols.keySet()).subList(0, 4));
        assertEquals("VARCHAR " + E + "/Worker/ID[@type=Contingent_Worker_ID]", cols.get("Worker.ID.Contingent_Worker_ID"));
        assertEquals("VARCHAR " + E + "/Jobs aggregate", cols.get("Jobs"));
        assertFalse(cols.containsKey("RowID") || cols.containsKey("Jobs.Position_Title") || cols.containsKey("Worker.ID.type"));
    }

    @Test
    void describesReportWithoutPrompts() throws Exception {
        // Without prompts, the list ends with the report's own fields.
        assertEquals(List.of("RowID", "IDIndex", "Organization.Descriptor", "Organization.ID.type", "Organization.ID",
                "Organization_Code", "Headcount", "Budget"), new ArrayList<String>(columns("", "Headcount_by_Organization").keySet()));
    }

    @Test
    void clashingNamesAreMadeUnique() throws Exception {
        // Each clashing name gets _1 appended, while the first holder of the name keeps it
        // unchanged.
        assertEquals(List.of("RowID", "IDIndex", "Code", "RowID_1", "Code_1", "Code_Prompt", "Code_Prompt_1"),
                new ArrayList<String>(columns("", "Clash").keySet()));
    }

    @Test
    void unreadableAndUnknownReports() throws Exception {
        // A report whose schema cannot be read is described by a single error_reading_report
        // column instead of raising an error, while an unknown report name throws
        // ProcessException.
        assertEquals(Map.of("error_reading_report", "VARCHAR null"), columns("", "Payroll_Audit"));
        try (Connection c = DriverManager.getConnection(url)) {
            ProcessException e = assertThrows(ProcessException.class,
                    () -> c.unwrap(ConnectionCore.class).getColumns(null, "Reports", "Nope"));
            assertEquals("No report found with the name: Nope.", e.getMessage());
        }
    }
}
