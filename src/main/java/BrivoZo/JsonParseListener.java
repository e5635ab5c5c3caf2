package BrivoZo;

/**
 * Receives the events of a {@link JsonParser}, in document order.
 */
public interface JsonParseListener {
    /** The document starts. */
    void onStartData();

    /** The document ended without error. */
    void onEndData();

    /**
     * An object starts (only with FireEventsOnBrackets=true). name is its key, the key of the
     * array holding it, or "json" at the root.
     */
    void onStartEntity(String name);

    /** The object started by onStartEntity(name) ends; the same name is passed. */
    void onEndEntity(String name);

    /** A scalar value starts; its name is given as for onStartEntity. */
    void onStartElement(String name);

    /** The text of the current scalar value (see StringProcessingOptions). */
    void onCharacters(String text);

    /** The scalar value started by onStartElement(name) ends. */
    void onEndElement(String name);

    /** Parsing stopped at a syntax error; no further events follow. */
    void onError(int code, String message);
}
