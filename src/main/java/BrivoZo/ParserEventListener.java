package BrivoZo;

/**
 * Receives the events of a TranslationEngine (through a ParserDelegate or directly).
 */
interface ParserEventListener {
    void onEvent(int id, String text);

    void onBytes(byte[] cde);

    void onElement(int id, String seq, int level, String uri, String qName, String name, int flag);
}
