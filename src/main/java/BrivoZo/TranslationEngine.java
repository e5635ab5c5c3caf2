package BrivoZo;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML text for its owner (one translation at a time per owner). Each start and end tag
 * goes to the callback as an element, each run of text as an event, and the translated text (the
 * text without its markup) as bytes at the end. The setters work only while configuring is raised.
 */
class TranslationEngine {
    static final int START = 1, END = 2, TEXT = 3;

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
     * Reads the text as an XML document through the JDK's SAX parser. Elements report seq = the
     * qualified name, qName = its prefix, uri = its namespace, name = the local name and flag 0;
     * the text between two tags (CDATA included, references decoded) is one event. The
     * declaration and comments give no events.
     */
    String translate(String text) throws CodecException {
        synchronized (owner) {
            StringBuilder out = new StringBuilder(), run = new StringBuilder();
            DefaultHandler handler = new DefaultHandler() {
                private int depth;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    element(START, uri, localName, qName, depth++);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    element(END, uri, localName, qName, --depth);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    run.append(ch, start, length);
                }

                private void element(int id, String uri, String localName, String qName, int depth) {
                    if (run.length() > 0) {
                        callback.onEvent(TEXT, run.toString());
                        out.append(run);
                        run.setLength(0);
                    }
                    int colon = qName.indexOf(':');
                    callback.onElement(id, qName, level + depth, uri, colon < 0 ? prefix : qName.substring(0, colon), localName, 0);
                }
            };
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(new InputSource(new StringReader(text)), handler);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                throw new CodecException(e.getMessage());
            }
            callback.onBytes(out.toString().getBytes(StandardCharsets.UTF_8));
            return out.toString();
        }
    }
}
