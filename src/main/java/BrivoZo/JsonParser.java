package BrivoZo;

import java.util.HashMap;
import java.util.Map;

/**
 * Event-driven JSON parser: it builds no tree, it reports the document to a
 * {@link JsonParseListener} as it reads it. Arrays give no events of their own; each item is
 * reported under the array's name. Settings (config "Name=value", names without case):
 * FireEventsOnBrackets (default true) fires the object events; StringProcessingOptions (default 0)
 * is a sum of 1 (decode escapes in string values) and 2 (drop their quotes). Other names are kept
 * but not used by the parser. Keys are always decoded and unquoted.
 * Error codes: 1 unexpected character, 2 unexpected end, 3 invalid value (validating only),
 * 4 content after the document (validating only), 5 invalid escape.
 */
public class JsonParser {
    private final Map<String, String> settings = new HashMap<>();
    private boolean validate = true;
    private JsonParseListener listener;
    private String text;
    private int pos;
    private boolean brackets;
    private int options;

    /** With validation off, any bare word is a value and text after the document is ignored. */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public void config(String setting) {
        int eq = setting.indexOf('=');
        settings.put(setting.substring(0, eq).trim().toLowerCase(), setting.substring(eq + 1).trim());
    }

    /** Forgets the listener and the previous document; settings stay. */
    public void reset() {
        listener = null;
        text = null;
        pos = 0;
    }

    public void setListener(JsonParseListener listener) {
        this.listener = listener;
    }

    public void parse(String json) {
        text = json;
        pos = 0;
        brackets = !"false".equalsIgnoreCase(settings.get("fireeventsonbrackets"));
        options = Integer.parseInt(settings.getOrDefault("stringprocessingoptions", "0"));
        try {
            listener.onStartData();
            value("json");
            skipSpace();
            if (validate && pos < text.length())
                throw new Failure(4, "Unexpected content after the document at position " + pos);
            listener.onEndData();
        } catch (Failure f) {
            listener.onError(f.code, f.getMessage());
        }
    }

    private void value(String name) {
        char c = peek();
        if (c == '{') {
            pos++;
            if (brackets)
                listener.onStartEntity(name);
            if (!next('}')) {
                do {
                    if (peek() != '"')
                        throw unexpected();
                    String key = decode(stringBody());
                    if (!next(':'))
                        throw unexpected();
                    value(key);
                } while (next(','));
                if (!next('}'))
                    throw unexpected();
            }
            if (brackets)
                listener.onEndEntity(name);
        } else if (c == '[') {
            pos++;
            if (!next(']')) {
                do
                    value(name);
                while (next(','));
                if (!next(']'))
                    throw unexpected();
            }
        } else {
            listener.onStartElement(name);
            listener.onCharacters(c == '"' ? stringValue() : literal());
            listener.onEndElement(name);
        }
    }

    private String stringValue() {
        String s = stringBody();
        if ((options & 1) != 0)
            s = decode(s);
        return (options & 2) != 0 ? s : '"' + s + '"';
    }

    /** Reads a string token at pos and returns what is between its quotes, undecoded. */
    private String stringBody() {
        int start = ++pos;
        while (pos < text.length() && text.charAt(pos) != '"')
            pos += text.charAt(pos) == '\\' ? 2 : 1;
        if (pos >= text.length())
            throw new Failure(2, "Unterminated string at position " + (start - 1));
        return text.substring(start, pos++);
    }

    private String literal() {
        int start = pos;
        while (pos < text.length() && ",:[]{}\" \t\r\n".indexOf(text.charAt(pos)) < 0)
            pos++;
        if (pos == start)
            throw unexpected();
        String s = text.substring(start, pos);
        if (validate && !s.matches("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
            throw new Failure(3, "Invalid value " + s + " at position " + start);
        return s;
    }

    private String decode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = ++i < s.length() ? s.charAt(i) : ' ';
            int k = "\"\\/bfnrt".indexOf(e);
            if (k >= 0) {
                sb.append("\"\\/\b\f\n\r\t".charAt(k));
            } else if (e == 'u' && i + 4 < s.length() && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                throw new Failure(5, "Invalid escape in string \"" + s + "\"");
            }
        }
        return sb.toString();
    }

    /** The next non-space character, which stays unread. */
    private char peek() {
        skipSpace();
        if (pos >= text.length())
            throw new Failure(2, "Unexpected end of the document");
        return text.charAt(pos);
    }

    /** Reads c when it is the next non-space character. */
    private boolean next(char c) {
        if (peek() != c)
            return false;
        pos++;
        return true;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private Failure unexpected() {
        return new Failure(1, "Unexpected character '" + text.charAt(pos) + "' at position " + pos);
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
