package BrivoZo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads marked-up text for its owner (one translation at a time per owner). Each start and end tag
 * goes to the callback as an element, each run of text as an event, and the translated text (the
 * text without its markup) as bytes at the end. The setters work only while configuring is raised.
 */
class TranslationEngine {
    static final int START = 1, END = 2, TEXT = 3;
    private static final Pattern XMLNS = Pattern.compile("xmlns(?::([^\\s=]+))?\\s*=\\s*\"([^\"]*)\"");

    boolean configuring;
    private final ParserEventListener callback;
    private final Object owner;
    private boolean enabled;
    private int mode;
    /** Prefix reported for names that have none. */
    private String prefix;
    /** Depth reported for the outermost elements. */
    private int level;

    TranslationEngine(ParserEventListener callback, Object owner) {
        this.callback = callback;
        this.owner = owner;
    }

    void setEnabled(boolean enabled) throws CodecException {
        checkConfiguring();
        this.enabled = enabled;
    }

    void setMode(int mode) throws CodecException {
        checkConfiguring();
        this.mode = mode;
    }

    void setPrefix(String prefix) throws CodecException {
        checkConfiguring();
        this.prefix = prefix;
    }

    void setLevel(int level) throws CodecException {
        checkConfiguring();
        this.level = level;
    }

    private void checkConfiguring() throws CodecException {
        if (!configuring) {
            throw new CodecException("The engine can only be set up while configuring.");
        }
    }

    /**
     * Elements report seq = the qualified name, qName = its prefix, uri = the namespace declared
     * for that prefix, name = the local name and flag 1 for an empty-element tag (which has no end
     * event).
     */
    String translate(String text) throws CodecException {
        synchronized (owner) {
            StringBuilder out = new StringBuilder();
            Deque<String> open = new ArrayDeque<>();
            Map<String, String> uris = new HashMap<>();
            int pos = 0;
            while (pos < text.length()) {
                int lt = text.indexOf('<', pos);
                if (lt != pos) {
                    String run = text.substring(pos, lt < 0 ? text.length() : lt);
                    callback.onEvent(TEXT, run);
                    out.append(run);
                    if (lt < 0) {
                        break;
                    }
                }
                int gt = text.indexOf('>', lt);
                if (gt < 0) {
                    throw new CodecException("Unclosed tag at " + lt + ".");
                }
                String tag = text.substring(lt + 1, gt);
                pos = gt + 1;
                boolean close = tag.startsWith("/"), empty = tag.endsWith("/");
                String seq = tag.substring(close ? 1 : 0, tag.length() - (empty ? 1 : 0)).trim().split("\\s+")[0];
                int colon = seq.indexOf(':');
                String qName = colon < 0 ? prefix : seq.substring(0, colon);
                if (close) {
                    open.poll();
                } else {
                    Matcher m = XMLNS.matcher(tag);
                    while (m.find()) {
                        uris.put(m.group(1) == null ? "" : m.group(1), m.group(2));
                    }
                }
                String uri = uris.getOrDefault(colon < 0 ? "" : qName, "");
                callback.onElement(close ? END : START, seq, level + open.size(), uri, qName,
                        seq.substring(colon + 1), empty ? 1 : 0);
                if (!close && !empty) {
                    open.push(seq);
                }
            }
            callback.onBytes(out.toString().getBytes(StandardCharsets.UTF_8));
            return out.toString();
        }
    }
}
