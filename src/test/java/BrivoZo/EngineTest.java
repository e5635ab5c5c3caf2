/*
 * Exercises the query engine against a fake connection: paged generators run through
 * ParallelPageIterator, SQL is evaluated locally by LocalQuery, and IndexInfoQuery builds index
 * rows from column metadata. FakeCore answers every table lookup with table T in schema S, and
 * every column lookup with the rows added through column. The iterator tests check that opening
 * takes a slot listed by getIteratorKeys, and that the slot is given back after the last page, on
 * a failed page, on a failed open and when the connection closes.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class EngineTest {
    /** A connection whose one table T (schema S) has the given columns. */
    static class FakeCore extends ConnectionCore {
        final List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();

        FakeCore() {
            super("test", new Hashtable<String, String>());
        }

        void column(String name, String key, String index) {
            // other:indexinfo carries the index text that IndexInfoQuery reads.
            columns.add(row("ColumnName", name, "TableName", "T", "IsKey", key, "other:indexinfo", index));
        }

        @Override
        public TableDefinition[] getTables(String catalog, String schema, String table) {
            // The arguments are ignored, so every lookup sees the same single table.
            return new TableDefinition[] {new TableDefinition(row("TableName", "T", "BaseSchemaName", "S"))};
        }

        @Override
        public TaskParameter[] getColumns(String catalog, String schema, String table) {
            return columns.stream().map(TaskParameter::new).toArray(TaskParameter[]::new);
        }
    }

    /**
     * Takes keys and values in alternation, so kv must have an even length.
     */
    static ColumnMetadata row(String... kv) {
        ColumnMetadata r = new ColumnMetadata();
        for (int i = 0; i < kv.length; i += 2)
            r.set(kv[i], kv[i + 1]);
        return r;
    }

    /** Three pages of two rows, handed on through rows@next; seen records the page asked for. */
    static class PagedGenerator implements TableGenerator {
        final List<String> seen = new ArrayList<String>();
        boolean fail;

        public void generate(RequestParams p) throws ProcessException {
            // rows@next holds the page set by the previous call; on the first call there is none,
            // which means page 1.
            String page = p.getParameter("rows@next");
            seen.add(page);
            int n = page == null ? 1 : Integer.parseInt(page);
            // With fail set the second page throws, after page 1's rows have already been
            // committed.
            if (fail && n == 2)
                throw ErrorFactory.create("page {0} failed", n);
            for (int i = 0; i < 2; i++) {
                p.set("Id", n + "." + i);
                p.commitRow();
            }
            // Setting null after page 3 ends the run.
            p.setParameter("rows@next", n < 3 ? String.valueOf(n + 1) : null);
        }

        public String getName() {
            return "paged";
        }
    }

    @Test
    void runsGeneratorPageAfterPageHoldingAPermit() throws Exception {
        FakeCore core = new FakeCore();
        PagedGenerator gen = new PagedGenerator();
        ParallelPageIterator it = new ParallelPageIterator(core, new RequestParams(core), gen, null, new Query("SELECT * FROM T"), null);
        it.open();
        // The open iterator holds one slot, listed under key 0.
        assertEquals(List.of("0"), ParallelPageIterator.getIteratorKeys(core));
        String user = core.getProperty("_userconnection");
        // With _userconnection empty the key lookup is refused; the value is put back before the
        // test continues.
        core.setProperty("_userconnection", "");
        assertThrows(ProcessException.class, () -> ParallelPageIterator.getIteratorKeys(core));
        core.setProperty("_userconnection", user);
        List<String> ids = new ArrayList<String>();
        for (ColumnMetadata r : it.fetchRows())
            ids.add(r.get("id"));
        assertEquals(List.of("1.0", "1.1", "2.0", "2.1", "3.0", "3.1"), ids);
        // One call per page: the first call sees no page, the next two see 2 and 3.
        assertEquals(java.util.Arrays.asList(null, "2", "3"), gen.seen);
        assertTrue(ParallelPageIterator.getIteratorKeys(core).isEmpty());

        gen.fail = true;
        ParallelPageIterator failing = new ParallelPageIterator(core, new RequestParams(core), gen, null, null, null);
        failing.open();
        ProcessException e = assertThrows(ProcessException.class, failing::fetchRows);
        assertEquals("page 2 failed", e.getMessage());
        assertTrue(ParallelPageIterator.getIteratorKeys(core).isEmpty());

        // A failed open gives its slot back; closing the connection frees the slots still held.
        ParallelPageIterator noQuery = new ParallelPageIterator(core, new RequestParams(core), "SELECT * FROM T", null, null, null);
        // A SQL string in place of the generator makes open fail, yet its slot is still released.
        assertThrows(ProcessException.class, noQuery::open);
        assertTrue(ParallelPageIterator.getIteratorKeys(core).isEmpty());
        new ParallelPageIterator(core, new RequestParams(core), gen, null, null, null).open();
        core.close();
        assertTrue(ParallelPageIterator.getIteratorKeys(core).isEmpty());
    }

    private static List<String> run(String sql, boolean filter, int maxRows, ColumnMetadata... rows) throws Exception {
        TaskParameter[] table = {new TaskParameter(row("ColumnName", "Name", "DataTypeName", "string")), new TaskParameter(row("ColumnName", "Age", "DataTypeName", "int"))};
        SelectStatement st = new Query(sql).getStatement();
        // rewrite must return no items for these queries before LocalQuery runs them.
        assertTrue(new QueryContext().rewrite(st).isEmpty());
        TaskResult r = LocalQuery.run(st, table, List.of(rows), filter, maxRows);
        List<String> out = new ArrayList<String>();
        for (TaskParameter c : r.getColumns())
            out.add(c.getName() + ":" + c.getAttribute("DataTypeName"));
        for (ColumnMetadata row : r.getRows()) {
            StringBuilder sb = new StringBuilder();
            for (TaskParameter c : r.getColumns())
                sb.append(sb.length() > 0 ? "," : "").append(row.get(c.getName()));
            out.add(sb.toString());
        }
        return out;
    }

    static final ColumnMetadata[] PEOPLE = {row("Name", "Ann", "Age", "9"), row("Name", "Bob", "Age", "30"),
            row("Name", "Cy", "Age", "100"), row("Name", "Ann", "Age", "41"), row("Name", "Di")};

    @Test
    void evaluatesWhereGroupOrderLocally() throws Exception {
        // Age > 20 together with names not starting with B keeps Cy 100 and Ann 41; grouping gives
        // one row for each, ordered by top as 41 then 100; COUNT comes out as long and MAX stays
        // int.
        assertEquals(List.of("Name:string", "n:long", "top:int", "Ann,1,41", "Cy,1,100"),
                run("SELECT Name, COUNT(*) AS n, MAX(Age) AS top FROM T WHERE Age > 20 AND NOT Name LIKE 'B%' GROUP BY Name ORDER BY top", true, 0, PEOPLE));
        // numbers compare as numbers (9 < 30 < 100), NULL sorts first, IN and IS NULL
        assertEquals(List.of("Age:int", "Name:string", "null,Di", "9,Ann", "30,Bob", "41,Ann", "100,Cy"),
                run("SELECT Age, Name FROM T ORDER BY Age", true, 0, PEOPLE));
        // IN (30, NULL) matches only Bob, and IS NULL adds Di, whose row has no Age.
        assertEquals(List.of("Name:string", "Bob", "Di"), run("SELECT Name FROM T WHERE Age IN (30, NULL) OR Age IS NULL", true, 0, PEOPLE));
        // With filter false the WHERE is not applied, and maxRows 2 keeps the first two rows, Ann
        // and Bob.
        assertEquals(List.of("Name:string", "Ann", "Bob"), run("SELECT Name FROM T WHERE Age = 1", false, 2, PEOPLE));
        // Age >= 41 keeps 100 and 41: the count is 2 and the sum is 141, typed decimal.
        assertEquals(List.of("c:long", "s:decimal", "2,141"), run("SELECT COUNT(Age) AS c, SUM(Age) AS s FROM T WHERE Age >= 41", true, 0, PEOPLE));
    }

    @Test
    void takesTheServersCount() throws Exception {
        // A single row that already carries total gives 42, not a count of one row; with PEOPLE no
        // Name is x, so the count is 0.
        assertEquals(List.of("total:long", "42"), run("SELECT COUNT(*) AS total FROM T WHERE Name = 'x'", true, 0, row("total", "42")));
        assertEquals(List.of("total:long", "0"), run("SELECT COUNT(*) AS total FROM T WHERE Name = 'x'", true, 0, PEOPLE));
    }

    @Test
    void listsIndexInfo() throws Exception {
        FakeCore core = new FakeCore();
        core.column("Id", "true", null);
        core.column("Email", "false", "UNIQUE idx (Email)");
        core.column("Note", "false", null);
        SchemaSet set = new SchemaSet();
        set.schemas.add(new CatalogSchema("S", core));
        List<String> out = new ArrayList<String>();
        for (ColumnMetadata r : new IndexInfoQuery(set, new Filter[] {new Filter("TABLE_NAME", "T")}).execute().getRows())
            out.add(r.get("TABLE_SCHEMA") + "." + r.get("TABLE_NAME") + "." + r.get("COLUMN_NAME") + ":" + r.get("INDEX_NAME") + ":" + r.get("SEQ_IN_INDEX"));
        // Key column Id gives PRIMARY; Email's text UNIQUE idx (Email) becomes Email_idx; Note has
        // no index and gets no row.
        assertEquals(List.of("S.T.Id:PRIMARY:1", "S.T.Email:Email_idx:1"), out);
        assertTrue(new IndexInfoQuery(set, new Filter[] {new Filter("TABLE_NAME", "Other")}).execute().getRows().isEmpty());
        // Index text without a parenthesised column list makes the unfiltered query fail.
        core.column("Bad", "false", "idx Email");
        assertThrows(ProcessException.class, () -> new IndexInfoQuery(set, new Filter[0]).execute());
    }
}
