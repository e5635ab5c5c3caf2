package BrivoZo;

public class ParserDelegate implements ParserEventListener {

  private TranslationEngine engine = null;
  private ParserEventListener listener = null;

  public ParserDelegate() {
    this(null);
  }

  public ParserDelegate(ParserEventListener listener) {
    this(listener, null);
  }

  /**
   * A null owner makes this delegate the engine's owner too. The engine is set up with its
   * configuring flag raised, and the flag is lowered again even if setup throws CodecException.
   */
  public ParserDelegate(ParserEventListener listener, Object owner) {
    this.listener = listener;
    try {
      // create the engine, reporting back to this delegate
      engine = new TranslationEngine(this, (owner != null) ? owner : this);
      engine.configuring = true;

      engine.setEnabled(false);

      engine.setMode(0);
      engine.setPrefix("");

      engine.setLevel(0);
    } catch (CodecException ex) {}
    engine.configuring = false;
  }

  public String translate(String arg) {
    try {
      // The checked CodecException is rethrown unchecked so callers need no throws clause.
      return engine.translate(arg);
    } catch (CodecException ex) {
      throw new CodecRuntimeException(ex);
    }
  }

  /**
   * Called on lexical events.
   *
   * @param id
   *            the lexical event id.
   * @param text
   *            the event captured buffer.
   */
  @Override
  public void onEvent(int id, String text) {
    // Events are forwarded only when a listener was given. Otherwise they are silently dropped.
    if (listener != null) {
      listener.onEvent(id, text);
    }
  }

  /**
   * Called when an entire sub-sequence of bytes has been translated.
   *
   * @param bytes
   *            the bytes representing the sub-sequence of data translated.
   */
  @Override
  public void onBytes(byte[] bytes) {
    if (listener != null) {
      listener.onBytes(bytes);
    }
  }

  /**
   * Called when elements are parsed.
   *
   * @param id
   *            the lexical event id.
   * @param qName
   *            the buffered name of the element parsed.
   * @param level
   *            the depth of the element.
   * @param uri
   *            namespace uri of the element.
   * @param prefix
   *            namespace prefix of the element.
   * @param name
   *            the short name of the element.
   * @param flag
   *            the parsing flag of the element.
   */
  @Override
  public void onElement(int id, String qName, int level, String uri, String prefix,
      String name, int flag) {
    if (listener != null) {
      listener.onElement(id, qName, level, uri, prefix, name, flag);
    }
  }
}
