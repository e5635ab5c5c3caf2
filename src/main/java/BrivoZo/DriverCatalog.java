package BrivoZo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The driver's property catalog, read from properties.tsv beside this class: one tab-separated
 * row per property after a header of 18 column names (Name, Type, Category, Default, Values,
 * Description, Required, Visible, Sensitive, ...).
 */
public final class DriverCatalog {
    /** The driver names the catalog answers to; index 0 is this driver's own. */
    public static final String[] aliases = {"workday"};

    private static List<String[]> rows;

    private DriverCatalog() {
    }

    /** A cursor over the rows for the named driver; none for a name the catalog doesn't know. */
    public static PropertyCursor getPropertyCursor(String driver) {
        for (String a : aliases)
            if (a.equalsIgnoreCase(driver))
                return new PropertyCursor(load());
        return new PropertyCursor(Collections.<String[]>emptyList());
    }

    private static synchronized List<String[]> load() {
        if (rows == null) {
            List<String[]> r = new ArrayList<String[]>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    DriverCatalog.class.getResourceAsStream("properties.tsv"), StandardCharsets.UTF_8))) {
                in.readLine();
                for (String line; (line = in.readLine()) != null;)
                    if (!line.isEmpty())
                        r.add(line.split("\t", -1));
            } catch (IOException | NullPointerException e) {
                throw new CoreException("The property catalog properties.tsv can't be read");
            }
            rows = r;
        }
        return rows;
    }
}
