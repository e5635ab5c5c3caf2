/*
 * Runs the JDBC driver in SOAP mode end to end against a local HTTP server, which runs as a child
 * Java process. The tests cover metadata, server-side paging and counting, request criteria, local
 * filtering and grouping, authentication and error reporting. start() launches the server once for
 * the whole class and reads the port it prints. Every test opens its connections through open(),
 * which has each connection write its requests to a named log file in the shared temporary
 * directory. Tests check both the returned rows and the log text, so a log is read only after the
 * query that wrote it.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SOAP connections through JDBC against the stand-in (stubs/WorkdayStandIn.java). */
class SoapConnectionTest {
    /**
     * Used as a prefix to other settings, so it must end with ';' to keep them apart.
     */
    private static final String LOGIN = "User=isu_driver;Password=Secret-123;";
    private static Process server;
    private static String base;
    /**
     * Static, so one directory is shared by every test and exists before start() or any connection
     * needs it.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WorkdayStandIn.java", "0").start();
        // readLine blocks until the child writes its first line, which becomes the port, so no
        // test starts before the server has reported where it listens.
        base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine() + "/ccx/service/acme";
    }

    @AfterAll
    static void stop() {
        // Ends the child process so it does not outlive the test run; it does not wait for the
        // exit.
        server.destroy();
    }

    /** A connection to the stand-in's Human_Resources service whose requests go to log. */
    private static Connection open(String settings, String log) throws SQLException {
        // Verbosity=3 with Logfile makes the driver write its requests to the file that tests
        // later search; settings is appended last and supplies the credentials, so an empty string
        // leaves the connection without any.
        return DriverManager.getConnection("jdbc:workday:ConnectionType=SOAP;APIURL=" + base + ";WSDLURL=" + base
                + "/Human_Resources/v40.1/Human_Resources.wsdl;Service=Human_Resources;Tenant=acme;Verbosity=3;Logfile="
                + dir.resolve(log) + ";" + settings);
    }

    /** The rows of the query, each as its values joined by ':'. */
    private static List<String> query(Connection c, String sql, String... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            ps.setString(i + 1, params[i]);
        ResultSet rs = ps.executeQuery();
        List<String> l = new ArrayList<String>();
        while (rs.next()) {
            // Column 1 starts the string and later columns follow after ':', so a row of
            // Supervisory and 3 gives "Supervisory:3".
            StringBuilder sb = new StringBuilder(rs.getString(1));
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                sb.append(':').append(rs.getString(i));
            l.add(sb.toString());
        }
        // After the loop the result set must report no further row and still be open, so reaching
        // the end must not close it.
        assertFalse(rs.next() || rs.isClosed());
        return l;
    }

    /**
     * Collects one named column from every row; used with metadata result sets, whose labels are
     * the standard JDBC names.
     */
    private static List<String> column(ResultSet rs, String col) throws SQLException {
        List<String> l = new ArrayList<String>();
        while (rs.next())
            l.add(rs.getString(col));
        return l;
    }

    /**
     * Read again after each query, because the file grows as more requests are logged.
     */
    private static String log(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    @Test
    void listsTablesAndDescribesColumns() throws Exception {
        try (Connection c = open(LOGIN, "meta.log")) {
            DatabaseMetaData md = c.getMetaData();
            // The three Workers_ tables must come directly after Workers, with Organizations last.
            assertEquals(List.of("Workers", "Workers_Email_Address_Data", "Workers_Worker_Job_Data",
                    "Workers_Worker_Organization_Data", "Organizations"), column(md.getTables(null, "Human_Resources", null, null), "TABLE_NAME"));
            List<String> cols = column(md.getColumns(null, "Human_Resources", "Workers", null), "COLUMN_NAME");
            // The reference IDs lead, then Worker_ID and User_ID; prompt columns come later in the
            // list.
            assertEquals(List.of("Worker_Reference_WID", "Worker_Reference_Employee_ID", "Worker_Reference_Contingent_Worker_ID",
                    "Worker_ID", "User_ID"), cols.subList(0, 5));
            assertTrue(cols.containsAll(List.of("Email_Address_Data", "Organization_Reference_Organization_Reference_ID_Prompt",
                    "Exclude_Inactive_Workers_Prompt")), cols.toString());
            assertEquals(List.of("Worker_Worker_Reference_WID", "Email_Address", "Usage_Type"),
                    column(md.getColumns(null, "Human_Resources", "Workers_Email_Address_Data", null), "COLUMN_NAME").subList(0, 3));
            ResultSet hours = md.getColumns(null, "Human_Resources", "Workers_Worker_Job_Data", "Scheduled_Weekly_Hours");
            assertTrue(hours.next());
            // Scheduled_Weekly_Hours must report COLUMN_SIZE 5 and DECIMAL_DIGITS 2, joined here
            // as "5:2".
            assertEquals("5:2", hours.getInt("COLUMN_SIZE") + ":" + hours.getInt("DECIMAL_DIGITS"));
            // Worker_Reference_WID is the only index column reported for Workers.
            assertEquals(List.of("Worker_Reference_WID"), column(md.getIndexInfo(null, "Human_Resources", "Workers", false, false), "COLUMN_NAME"));
        }
    }

    @Test
    void pagesAndCountsOnTheServer() throws Exception {
        // The lowercase key workers still sets the page size of Workers, as the Count of 2 in the
        // log shows; five workers at two per page need pages 1 to 3.
        try (Connection c = open(LOGIN + "TablePageSizes=jobs=7,workers=2", "pages.log")) {
            assertEquals(List.of("21001", "21002", "21003", "21004", "CW-0001"),
                    column(c.createStatement().executeQuery("SELECT * FROM [Human_Resources].[Workers]"), "Worker_ID"));
            assertTrue(log("pages.log").contains("<bsvc:Count>2</bsvc:Count>") && log("pages.log").contains("<bsvc:Page>3</bsvc:Page>"));
            // COUNT(*) must give 5 while the request logged for it asks for a page of a single
            // record.
            assertEquals(List.of("5"), query(c, "SELECT COUNT(*) FROM Workers"));
            assertTrue(log("pages.log").contains("<bsvc:Count>1</bsvc:Count>"));
        }
        try (Connection c = open(LOGIN + "ExpandMultiValues=true;TablePageSizes=workers_worker_job_data=2", "rows.log")) {
            // Six job rows across pages of two must be numbered 1 to 6, so RowID keeps counting
            // from one page to the next.
            assertEquals(List.of("1", "2", "3", "4", "5", "6"), query(c, "SELECT RowID FROM Workers_Worker_Job_Data"));
        }
    }

    @Test
    void sendsReferencesAndCriteria() throws Exception {
        try (Connection c = open(LOGIN, "refs.log")) {
            // A parameter bound to a reference column is sent to the server as an ID element typed
            // Employee_ID.
            assertEquals(List.of("21003"), query(c, "SELECT Worker_ID FROM Workers WHERE Worker_Reference_Employee_ID = ?", "21003"));
            assertTrue(log("refs.log").contains("<bsvc:ID bsvc:type=\"Employee_ID\">21003</bsvc:ID>"));
            // The password from LOGIN must never reach the log file.
            assertFalse(log("refs.log").contains("Secret-123"));
            // Two ORed equalities return rows in the order of the values, so 21004 comes before
            // 21001.
            assertEquals(List.of("21004", "21001"), query(c,
                    "SELECT Worker_ID FROM Workers WHERE Worker_Reference_Employee_ID = '21004' OR Worker_Reference_Employee_ID = '21001'"));
            assertEquals(List.of("21002", "21003", "CW-0001"), query(c,
                    "SELECT Worker_ID FROM Workers WHERE Organization_Reference_Organization_Reference_ID_Prompt = 'SUP_ENG'"));
            // A _Prompt column is sent inside Request_Criteria; the \r\n is the line break the
            // driver writes after the opening tag.
            assertTrue(log("refs.log").contains("<bsvc:Request_Criteria>\r\n<bsvc:Organization_Reference><bsvc:ID bsvc:type=\"Organization_Reference_ID\">SUP_ENG"));
            assertEquals(List.of("21001", "21002", "21003", "CW-0001"), query(c, "SELECT Worker_ID FROM Workers WHERE Exclude_Inactive_Workers_Prompt = true"));
            assertTrue(log("refs.log").contains("<bsvc:Exclude_Inactive_Workers>true</bsvc:Exclude_Inactive_Workers>"), log("refs.log"));
            // Comparing a prompt column with <> is refused with an SQLException that names the
            // operator.
            SQLException e = assertThrows(SQLException.class, () -> query(c, "SELECT Worker_ID FROM Workers WHERE Exclude_Employees_Prompt <> 'true'"));
            assertTrue(e.getMessage().contains("does not support the <> operator"), e.getMessage());
        }
    }

    @Test
    void filtersGroupsAndOrdersLocally() throws Exception {
        try (Connection c = open(LOGIN, "local.log")) {
            // The > comparison on strings and ORDER BY ... DESC must both hold in the four IDs
            // returned.
            assertEquals(List.of("wchen", "pnatarajan", "mcardoza", "lmcneil"),
                    query(c, "SELECT User_ID FROM Workers WHERE User_ID > 'c' ORDER BY User_ID DESC"));
            // GROUP BY and ORDER BY both use select-list aliases, giving 3 Supervisory and 2
            // Cost_Center organizations, with the larger count first.
            assertEquals(List.of("Supervisory:3", "Cost_Center:2"), query(c, "SELECT Organization_Type_Reference_Organization_Type_ID AS t,"
                    + " COUNT(*) AS n FROM Organizations GROUP BY t ORDER BY n DESC"));
            // Boolean columns compare with TRUE and false whatever their case, and LIKE 'M%'
            // matches a prefix.
            assertEquals(List.of("Maria"), query(c, "SELECT First_Name FROM Workers WHERE Active = TRUE AND First_Name LIKE 'M%'"));
            assertEquals(List.of("21004"), query(c, "SELECT Worker_ID FROM Workers WHERE Active = false"));
            assertEquals(List.of("643884d9291a48989c4549ac36b9864d:maria.c@mail.example"), query(c,
                    "SELECT Worker_Worker_Reference_WID, Email_Address FROM Workers_Email_Address_Data WHERE Usage_Type = 'HOME'"));
            // Reading the email table must make the request include personal information.
            assertTrue(log("local.log").contains("<bsvc:Include_Personal_Information>true</bsvc:Include_Personal_Information>"));
        }
    }

    @Test
    void authenticatesAndReportsErrors() throws Exception {
        try (Connection c = open("AuthScheme=OAuth;OAuthAccessToken=acme-token-1", "bearer.log")) {
            assertEquals(5, query(c, "SELECT Worker_ID FROM Workers").size());
            // With OAuth and an access token, the requests carry no WS-Security header.
            assertFalse(log("bearer.log").contains("wsse:Security"));
        }
        try (Connection c = open("User=isu_driver;Password=wrong", "wrong.log")) {
            // A wrong password surfaces on the first query, not at connect time, as an
            // SQLException with the login failure text.
            assertTrue(assertThrows(SQLException.class, () -> query(c, "SELECT Worker_ID FROM Workers")).getMessage().contains("invalid username or password"));
        }
        try (Connection c = open(LOGIN, "errors.log")) {
            SQLException e = assertThrows(SQLException.class, () -> query(c, "SELECT Worker_ID FROM Workers WHERE Worker_Reference_Employee_ID = '29999'"));
            // An unknown employee ID must fail with an InvalidIdValueException somewhere in the
            // cause chain; the loop follows getCause() until it finds one or the chain ends.
            Throwable t = e;
            while (t != null && !(t instanceof InvalidIdValueException))
                t = t.getCause();
            assertNotNull(t, e.toString());
        }
        try (Connection c = open(LOGIN + "TablePageSizes=workers=1000", "size.log")) {
            // A page size of 1000 is refused with a message that names the value.
            assertTrue(assertThrows(SQLException.class, () -> query(c, "SELECT Worker_ID FROM Workers")).getMessage().contains("Invalid page size 1000"));
        }
        // With no settings beyond the fixed ones, getConnection itself throws.
        assertThrows(SQLException.class, () -> open("", "none.log"));
    }
}
