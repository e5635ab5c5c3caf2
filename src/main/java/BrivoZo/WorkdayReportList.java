package BrivoZo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the reports of schema Reports from the report list CustomReportURL names (itself a
 * report): each Report_Entry becomes a view named by its Web_Service_Name, with the report's URL
 * in other:ReportURL and its namespace in other:ReportURN.
 */
public class WorkdayReportList extends WqlTableBase implements TableGenerator {
    @Override
    public void generate(RequestParams p) throws ProcessException {
        initialize(p);
        WebServiceSource source = new WebServiceSource(createNode(connection.getProperty("CustomReportURL"), true, null));
        Document doc;
        try {
            doc = TypeMapFactory.parse(source.send(null));
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        } finally {
            source.close();
        }
        NodeList entries = doc.getElementsByTagNameNS("*", "Report_Entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            ColumnMetadata row = p.currentRow();
            row.reset(false);
            row.set("TableName", text(entry, "Web_Service_Name"));
            row.set("TableType", "VIEW");
            row.set("Description", text(entry, "Report_Name"));
            row.set("other:ReportURL", text(entry, "Web_Service_URL"));
            row.set("other:ReportURN", text(entry, "Namespace"));
            p.commitRow();
        }
    }

    /** The text of the entry's first element of that name, null when it has none. */
    private static String text(Element entry, String name) {
        NodeList l = entry.getElementsByTagNameNS("*", name);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    @Override
    public String getName() {
        return "";
    }
}
