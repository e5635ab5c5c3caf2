package cdata.jdbc.workday;

import static org.junit.jupiter.api.Assertions.*;

import BrivoZo.ConnectionCore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkdayDriverTest {

    private static ConnectionCore core(Connection c) throws SQLException {
        return c.unwrap(ConnectionCore.class);
    }

    @Test
    void opensFromBothPrefixesWithUrlAndProperties() throws Exception {
        Properties p = new Properties();
        p.setProperty("User", "u1");
        p.setProperty("Auth_Scheme", "Basic");
        try (Connection c = DriverManager.getConnection("jdbc:workday:BaseURL=http://127.0.0.1:1;Tenant='a;b'", p)) {
            ConnectionCore core = core(c);
            assertEquals("WQL", core.getProperty("connectiontype"));
            assertEquals("a;b", core.getProperty("Tenant"));
            assertEquals("u1", core.getProperty("user"));
            assertEquals("Basic", core.getProperty("authscheme"));
            assertEquals("v36.1", core.getProperty("wsdlversion"));
        }
        try (Connection c = DriverManager.getConnection("jdbc:cdata:workday:ConnectionType=Reports;CustomReportURL=http://127.0.0.1:1/r")) {
            assertEquals("Reports", c.getSchema());
            assertNull(core(c).getProperty("driverconfigonly"));
        }
        try (Connection c = DriverManager.getConnection("jdbc:cdata:workday:config:Timeout=5")) {
            assertEquals("true", core(c).getProperty("DriverConfigOnly"));
            assertEquals("5", core(c).getProperty("timeout"));
        }
        assertNull(new WorkdayDriver().connect("jdbc:other:x", new Properties()));
    }

    @Test
    void refusesUnknownPropertiesAndUnsupportedTypes() {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:workday:Colour=red"));
        assertTrue(e.getMessage().contains("colour"), e.getMessage());
        Properties p = new Properties();
        p.setProperty("Flavour", "x");
        e = assertThrows(SQLException.class, () -> new WorkdayDriver().connect("jdbc:workday:", p));
        assertTrue(e.getMessage().contains("flavour"), e.getMessage());
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:workday:ConnectionType=REST"));
        assertTrue(e.getMessage().contains("REST"), e.getMessage());
    }

    @Test
    void logsPropertiesMasked(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("driver.log");
        String url = "jdbc:workday:Logfile=" + log + ";Verbosity=2;User=alice;Password=s3cret;Other='OAuthClientSecret=abc;Flag=on'";
        DriverManager.getConnection(url).close();
        String text = Files.readString(log);
        assertTrue(text.contains("Connection Property: user = alice"), text);
        assertTrue(text.contains("Connection Property: password = ********"), text);
        assertTrue(text.contains("OAuthClientSecret=********;Flag=on"), text);
        assertFalse(text.contains("s3cret") || text.contains("abc"), text);
    }

    @Test
    void describesProperties() throws Exception {
        WorkdayDriver d = new WorkdayDriver();
        Properties info = new Properties();
        info.setProperty("timeout", "30");
        DriverPropertyInfo[] props = d.getPropertyInfo("jdbc:workday:ConnectionType=Reports;Tenant=acme;Pagesize=77", info);
        DriverPropertyInfo tenant = find(props, "Tenant"), timeout = find(props, "Timeout"), type = find(props, "ConnectionType");
        assertEquals("acme", tenant.value);
        assertTrue(tenant.required);
        assertEquals("30", timeout.value);
        assertEquals("Reports", type.value);
        assertEquals("77", find(props, "Pagesize").value);
        assertArrayEquals(new String[] {"WQL", "Reports", "REST", "SOAP"}, type.choices);
        assertNotNull(find(props, "User "));

        List<String[]> all = WorkdayDriver.getPropertyInfo("workday", true);
        List<String[]> visible = WorkdayDriver.getPropertyInfo("workday", false);
        assertEquals(props.length, all.size());
        assertTrue(visible.size() < all.size());
        assertEquals(18, all.get(0).length);
        String[] verbosity = all.stream().filter(r -> r[0].equals("Verbosity")).findFirst().get();
        assertEquals("1", verbosity[3]);

        Hashtable plain = WorkdayDriver.getInformation(null), sync = WorkdayDriver.getInformation("sync");
        assertEquals("23.0", plain.get("Version"));
        assertTrue(plain.containsKey("License"));
        assertFalse(sync.containsKey("License"));
        assertTrue(sync.containsKey("DataSyncVersion") && sync.containsKey("PreferredCacheOptions"));
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] props, String name) {
        return Arrays.stream(props).filter(p -> p.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    void runtimeKeyNeverPasses() throws Exception {
        assertEquals("", WorkdayDriver.getRTK());
        WorkdayDriver.setRTK("ABCD-1234");
        try {
            assertEquals("ABCD-1234", WorkdayDriver.getRTK());
            assertFalse(WorkdayDriver.checkRTK("ABCD-1234"));
            assertFalse(WorkdayDriver.checkRTK(""));
            try (Connection c = DriverManager.getConnection("jdbc:workday:")) {
                assertEquals("ABCD-1234", core(c).getProperty("rtk"));
            }
        } finally {
            WorkdayDriver.setRTK(null);
        }
        assertEquals("", WorkdayDriver.getRTK());
    }
}
