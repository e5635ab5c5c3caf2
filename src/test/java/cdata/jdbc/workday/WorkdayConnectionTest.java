package cdata.jdbc.workday;

import static org.junit.jupiter.api.Assertions.*;

import BrivoZo.ConnectionCore;
import BrivoZo.Query;
import BrivoZo.RequestParams;
import BrivoZo.TableGenerator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The JDBC objects over the engine, with generators standing in for Workday's. */
class WorkdayConnectionTest {
    static final String[][] PEOPLE = {{"w1", "Ann", "41", "2001-02-03"}, {"w2", "Bob", "30", "1990-12-31"}, {"w3", "Cy", "9", null}};

    class Core extends ConnectionCore {
        Core() {
            super("test", new Hashtable<String, String>());
        }

        @Override
        public String[] getSchemas() {
            return new String[] {"Staffing"};
        }

        @Override
        protected TableGenerator newGenerator(String kind, int role) {
            return new TableGenerator() {
                public void generate(RequestParams p) {
                    try {
                        if (role == 0) {
                            p.set("TableName", "Workers");
                            p.set("TableType", "VIEW");
                            p.commitRow();
                        } else if (role == 1) {
                            for (String c : new String[] {"ID:string:true", "Name:string:false", "Age:int:false", "Hired:date:false"}) {
                                p.set("ColumnName", c.split(":")[0]);
                                p.set("DataTypeName", c.split(":")[1]);
                                p.set("IsKey", c.split(":")[2]);
                                p.commitRow();
                            }
                        } else {
                            assertTrue(p.getAttribute("query") instanceof Query);
                            for (int i = 0; i < PEOPLE.length; i++) {
                                p.currentRow().reset(false);
                                for (int k = 0; k < 4; k++)
                                    if (PEOPLE[i][k] != null)
                                        p.set(new String[] {"id", "name", "age", "hired"}[k], PEOPLE[i][k]);
                                p.commitRow();
                            }
                        }
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }

                public String getName() {
                    return "test" + role;
                }
            };
        }
    }

    @Test
    void describesTablesColumnsAndIndexes() throws Exception {
        try (Connection c = new WorkdayConnection(new Core())) {
            DatabaseMetaData md = c.getMetaData();
            ResultSet t = md.getTables(null, "Staff%", "W_rkers", new String[] {"VIEW"});
            assertTrue(t.next());
            assertEquals("Workday", t.getString("TABLE_CAT"));
            assertEquals("Staffing", t.getString("TABLE_SCHEM"));
            assertEquals("Workers", t.getString("TABLE_NAME"));
            assertFalse(t.next());
            assertFalse(md.getTables(null, null, null, new String[] {"TABLE"}).next());

            ResultSet cols = md.getColumns(null, null, "Workers", "%e%");
            List<String> seen = new ArrayList<String>();
            while (cols.next())
                seen.add(cols.getString("COLUMN_NAME") + ":" + cols.getInt("DATA_TYPE") + ":" + cols.getInt("ORDINAL_POSITION"));
            assertEquals(List.of("Name:" + Types.VARCHAR + ":2", "Age:" + Types.INTEGER + ":3", "Hired:" + Types.DATE + ":4"), seen);

            ResultSet idx = md.getIndexInfo(null, null, "Workers", true, false);
            assertTrue(idx.next() && "ID".equals(idx.getString("COLUMN_NAME")) && !idx.getBoolean("NON_UNIQUE"));
        }
    }

    @Test
    void runsPreparedSelect() throws Exception {
        try (Connection c = new WorkdayConnection(new Core());
             PreparedStatement ps = c.prepareStatement("SELECT Name, Age, Hired FROM [Staffing].[Workers] WHERE Age > ? ORDER BY Age DESC")) {
            ps.setInt(1, 20);
            ResultSet rs = ps.executeQuery();
            assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(2));
            assertTrue(rs.next());
            assertEquals("Ann", rs.getString(1));
            assertEquals(41, rs.getInt("Age"));
            assertEquals(java.sql.Date.valueOf("2001-02-03"), rs.getDate("Hired"));
            assertTrue(rs.next());
            assertEquals("Bob", rs.getString(1));
            assertFalse(rs.next());

            ps.setInt(1, 100);
            assertFalse(ps.executeQuery().next());
            assertThrows(SQLException.class, () -> ps.setString(2, "x"));
            ps.clearParameters();
            assertThrows(SQLException.class, ps::executeQuery);
        }
    }

    @Test
    void refusesWhatItCannotDo() throws Exception {
        try (Connection c = new WorkdayConnection(new Core())) {
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT FROM"));
            assertTrue(e.getMessage().contains("position"), e.getMessage());
            e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Missing"));
            assertTrue(e.getMessage().contains("Missing"), e.getMessage());
            e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Nope FROM Workers"));
            assertTrue(e.getMessage().contains("Column not found: Nope"), e.getMessage());
            e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Name FROM Workers WHERE Age > 1 AND Nope = 'x'"));
            assertTrue(e.getMessage().contains("Column not found: Nope"), e.getMessage());
            assertThrows(SQLFeatureNotSupportedException.class, () -> c.createStatement().executeUpdate("DELETE FROM Workers"));
            assertThrows(SQLFeatureNotSupportedException.class, () -> c.setAutoCommit(false));
        }
    }
}
