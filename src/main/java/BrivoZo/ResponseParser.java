package BrivoZo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a SOAP response as it streams in and turns it into rows. Rows are the elements at the
 * first record path (matched with {@link PathMatcher}); elements at the other record paths are
 * their parents (headers), whose values every row inside them carries when headers are included.
 * String nodes fill a column with the text of the element at their xpath, number nodes with the
 * element's XML (of every occurrence, in order, as one value); an xpath may select an
 * element by an attribute ("a/ID[@type=WID]") or end in an attribute ("a/b@c"), and namespace
 * prefixes are ignored. With paging, rows@next is set to the next page while Response_Results
 * shows pages remain, and removed otherwise.
 */
public class ResponseParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    private final RequestParams params;
    private final boolean paging;
    private final List<PathMatcher> records = new ArrayList<PathMatcher>();
    private final List<Column> columns = new ArrayList<Column>();
    private ListenerBase listener;
    private boolean autoComplete = true;
    private boolean includeHeaders;
    private final StringBuilder pending = new StringBuilder();
    private final List<Element> stack = new ArrayList<Element>();
    private final ColumnMetadata parentValues = new ColumnMetadata();
    private String page, totalPages;

    /** A column's xpath: element steps (name, optional [@attribute=value]) and an optional attribute. */
    private static final class Column {
        String name, attribute;
        boolean xml;
        final List<String[]> steps = new ArrayList<String[]>();
    }

    /** An open element: its node, attributes, and where its text or XML is being collected. */
    private static final class Element {
        XmlNode node;
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        int record = -1;
        List<Column> capture = new ArrayList<Column>();
        List<StringBuilder> text = new ArrayList<StringBuilder>();
        StringBuilder own = new StringBuilder();
    }

    public ResponseParser(RequestParams params, boolean paging) {
        this.params = params;
        this.paging = paging;
    }

    public void setRecordPaths(List<String> paths) {
        for (String path : paths) {
            PathMatcher m = new PathMatcher();
            m.compile(path);
            records.add(m);
        }
    }

    /** With autoComplete the parser commits each row itself after the listener has seen it. */
    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    /** With includeHeaders each row also carries the values of its parents at the other record paths. */
    public void setIncludeHeaders(boolean includeHeaders) {
        this.includeHeaders = includeHeaders;
    }

    public void setStringNodes(Hashtable<String, String> nodes) {
        addColumns(nodes, false);
    }

    public void setNumberNodes(Hashtable<String, String> nodes) {
        addColumns(nodes, true);
    }

    public void setListener(ListenerBase listener) {
        this.listener = listener;
    }

    private void addColumns(Hashtable<String, String> nodes, boolean xml) {
        for (Map.Entry<String, String> e : nodes.entrySet()) {
            Column c = new Column();
            c.name = e.getValue();
            c.xml = xml;
            String path = e.getKey();
            int at = path.lastIndexOf('@');
            if (at > path.lastIndexOf('/') && path.charAt(at - 1) != '[') {
                c.attribute = local(path.substring(at + 1));
                path = path.substring(0, at);
            }
            for (String step : StringUtils.split(path, '/')) {
                if (step.isEmpty())
                    continue;
                int b = step.indexOf("[@");
                String[] s = {local(b < 0 ? step : step.substring(0, b)), null, null};
                if (b >= 0) {
                    String p = step.substring(b + 2, step.length() - 1);
                    s[1] = local(p.substring(0, p.indexOf('=')));
                    s[2] = p.substring(p.indexOf('=') + 1).replace("'", "").replace("\"", "");
                }
                c.steps.add(s);
            }
            columns.add(c);
        }
    }

    /** Takes the next piece of the response; complete markup in it is read at once. */
    public void write(char[] chars, int start, int length) throws Exception {
        pending.append(chars, start, length);
        int pos = 0;
        while (pos < pending.length()) {
            int end;
            if (pending.charAt(pos) != '<') {
                end = pending.indexOf("<", pos);
                if (end < 0)
                    break;
                text(decode(pending.substring(pos, end)));
            } else if (at(pos, "<!") && pending.length() - pos < 9) {
                end = -1;
            } else if (at(pos, "<!--")) {
                end = find("-->", pos);
            } else if (at(pos, "<![CDATA[")) {
                end = find("]]>", pos);
                if (end > 0)
                    text(pending.substring(pos + 9, end - 3));
            } else if (at(pos, "<?") || at(pos, "<!")) {
                end = find(">", pos);
            } else {
                end = tagEnd(pos);
                if (end > 0)
                    tag(pending.substring(pos, end));
            }
            if (end < 0)
                break;
            pos = end;
        }
        pending.delete(0, pos);
    }

    private boolean at(int pos, String s) {
        return pending.length() >= pos + s.length() && pending.substring(pos, pos + s.length()).equals(s);
    }

    private int find(String s, int from) {
        int i = pending.indexOf(s, from);
        return i < 0 ? -1 : i + s.length();
    }

    /** The end of the tag at pos (after its '>', quotes respected), or -1 when not all here. */
    private int tagEnd(int pos) {
        char quote = 0;
        for (int i = pos + 1; i < pending.length(); i++) {
            char c = pending.charAt(i);
            if (quote != 0 && c == quote)
                quote = 0;
            else if (quote == 0 && (c == '"' || c == '\''))
                quote = c;
            else if (quote == 0 && c == '>')
                return i + 1;
        }
        return -1;
    }

    private void text(String s) {
        if (top() != null)
            top().own.append(s);
        for (Element e : stack)
            for (int i = 0; i < e.text.size(); i++)
                e.text.get(i).append(e.capture.get(i).xml ? StringUtils.xmlEncode(s) : s);
    }

    private void tag(String tag) throws ProcessException {
        for (Element e : stack)
            for (int i = 0; i < e.text.size(); i++)
                if (e.capture.get(i).xml)
                    e.text.get(i).append(tag);
        if (tag.startsWith("</")) {
            end();
            return;
        }
        boolean empty = tag.endsWith("/>");
        String body = tag.substring(1, tag.length() - (empty ? 2 : 1)).trim();
        int sp = 0;
        while (sp < body.length() && !Character.isWhitespace(body.charAt(sp)))
            sp++;
        Element e = new Element();
        Element parent = top();
        e.node = new XmlNode(body.substring(0, sp), null);
        e.node.parent = parent == null ? null : parent.node;
        Matcher m = ATTRIBUTE.matcher(body.substring(sp));
        while (m.find())
            e.attributes.put(local(m.group(1)), decode(m.group(2).substring(1, m.group(2).length() - 1)));
        stack.add(e);
        for (int i = 0; i < records.size(); i++) {
            records.get(i).advance(parent == null ? null : parent.node, e.node);
            if (e.record < 0 && records.get(i).matches(e.node))
                e.record = i;
        }
        if (e.record == 0) {
            params.currentRow().reset(false);
            if (includeHeaders)
                StringUtils.copyColumn(parentValues, params.currentRow(), false);
        } else if (e.record > 0) {
            parentValues.reset(false);
        }
        if (inRecord())
            for (Column c : columns)
                if (matches(c)) {
                    if (c.attribute != null)
                        target().add(c.name, e.attributes.get(c.attribute));
                    else {
                        e.capture.add(c);
                        e.text.add(new StringBuilder(c.xml ? tag : ""));
                    }
                }
        if (empty)
            end();
    }

    private void end() throws ProcessException {
        ColumnMetadata into = target();
        Element e = stack.remove(stack.size() - 1);
        for (int i = 0; i < e.capture.size(); i++) {
            String name = e.capture.get(i).name, value = e.text.get(i).toString();
            // a repeated element's XML joins the value its earlier occurrences began
            if (e.capture.get(i).xml && into.count(name) > 0)
                into.set(name, into.get(name) + value);
            else
                into.add(name, value);
        }
        String name = e.node.name, parent = top() == null ? "" : top().node.name;
        if (parent.equals("Response_Results") && name.equals("Page"))
            page = e.own.toString().trim();
        else if (parent.equals("Response_Results") && name.equals("Total_Pages"))
            totalPages = e.own.toString().trim();
        else if (paging && name.equals("Response_Results") && page != null && totalPages != null) {
            int next = new BigDecimal(page).intValue() + 1;
            params.setParameter("rows@next", next <= new BigDecimal(totalPages).intValue() ? String.valueOf(next) : null);
        }
        if (e.record == 0) {
            if (listener != null)
                listener.applyResponseFields(params);
            if (autoComplete)
                params.commitRow();
        }
    }

    private Element top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private boolean inRecord() {
        for (Element e : stack)
            if (e.record >= 0)
                return true;
        return false;
    }

    /** The row when inside a row element, otherwise the values of the parent element. */
    private ColumnMetadata target() {
        for (Element e : stack)
            if (e.record == 0)
                return params.currentRow();
        return parentValues;
    }

    private boolean matches(Column c) {
        if (c.steps.size() != stack.size())
            return false;
        for (int i = 0; i < stack.size(); i++) {
            String[] s = c.steps.get(i);
            Element e = stack.get(i);
            if (!s[0].equals(e.node.name) || (s[1] != null && !s[2].equals(e.attributes.get(s[1]))))
                return false;
        }
        return true;
    }

    private static String local(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    private static String decode(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
