package BrivoZo;

/**
 * Puts the type of a WQL field in the spelling the column builder compares against, whatever the
 * case and separators the API used ("Single Instance", "Self-referencing instance",
 * "MULTI_INSTANCE"). Other types are left as they are.
 */
public class FieldNormalizer {
    private static final String[] TYPES = {"Text", "Numeric", "Boolean", "Date", "Currency", "Single instance",
            "Multi-instance", "Self referencing instance"};

    public static void normalize(ColumnMetadata field) {
        String type = field.get("type");
        if (type == null)
            return;
        for (String t : TYPES)
            if (letters(t).equals(letters(type)))
                field.set("type", t);
    }

    private static String letters(String s) {
        return s.replaceAll("[^A-Za-z]", "").toLowerCase();
    }
}
