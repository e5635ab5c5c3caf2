/*
 * Turns index definition text into an IndexDefinition that keeps only the name. It moves the
 * position of the shared IndexSource as it reads, and name reads a run of letters, digits and
 * underscores after any spaces, failing when that run is empty.
 */
package BrivoZo;

/**
 * Reads a column's index definition: "[UNIQUE] name [(column, ...)]", where the name is letters,
 * digits and underscores.
 */
final class IndexParser {
    private IndexParser() {
    }

    static IndexDefinition parse(IndexSource src) throws ProcessException {
        String word = name(src);
        // For 'UNIQUE idx' the second read gives idx and the UNIQUE flag is not kept; a lone
        // 'UNIQUE' fails because no name follows it.
        if (word.equalsIgnoreCase("UNIQUE"))
            word = name(src);
        skipSpaces(src);
        if (src.pos < src.text.length()) {
            if (src.text.charAt(src.pos) != '(' || !src.text.trim().endsWith(")"))
                throw ErrorFactory.create("Invalid index definition at position {0}: {1}", src.pos + 1, src.text);
            // The column list is not parsed: it only has to start here and the whole text has to
            // end with a closing parenthesis.
            src.pos = src.text.length();
        }
        return new IndexDefinition(word);
    }

    private static String name(IndexSource src) throws ProcessException {
        skipSpaces(src);
        int start = src.pos;
        while (src.pos < src.text.length() && (Character.isLetterOrDigit(src.text.charAt(src.pos)) || src.text.charAt(src.pos) == '_'))
            src.pos++;
        if (start == src.pos)
            throw ErrorFactory.create("Invalid index definition at position {0}: {1}", start + 1, src.text);
        return src.text.substring(start, src.pos);
    }

    private static void skipSpaces(IndexSource src) {
        while (src.pos < src.text.length() && src.text.charAt(src.pos) == ' ')
            src.pos++;
    }
}
