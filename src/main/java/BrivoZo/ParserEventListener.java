package BrivoZo;

/**
 * Receives the events of a TranslationEngine (through a ParserDelegate or directly).
 */
interface ParserEventListener {
    void onEvent(int id, String text);

    void onBytes(byte[] bytes);

    void onElement(int id, String qName, int level, String uri, String prefix, String name, int flag);
}
