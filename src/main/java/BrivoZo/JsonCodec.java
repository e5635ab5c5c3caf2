package BrivoZo;

import java.util.ArrayList;
import java.util.List;

final class JsonCodec
{
  /**
   * Both the buffer and the parser are reused across calls, so one instance cannot serve
   * concurrent calls.
   */
  private StringBuilder buff;
  private JsonParser parser;
  /**
   * Serialize an object as a JSON string.
   * 
   * @param obj The object to serialize. Only string properties are supported in
   *          this implementation. NULL values are ignored.
   */
  public String toJson(PropertyBag obj) throws Exception
  {
    String result;

    if (obj == null)
      return(null);

    // Initialize buffer
    if (buff == null)
      buff = new StringBuilder(100);
    else
      buff.setLength(0);

    // Main object
    buff.append('{');
    {
      String[] keys = obj.getNames();
      for (int i = 0; (keys != null) && (i < keys.length); i++)
      {
        String key = keys[i];
        String value = obj.get(key);

        // Ignore NULL values
        if (value == null)
          continue;

        // Separate elements
        if (buff.length() > 1)
          buff.append(',');

        //Serialize
        StringUtils.appendJsonString(key, true, buff);
        buff.append(':');
        StringUtils.appendJsonString(value, true, buff);
      }
    }

    // Convert the buffer to a string
    if (buff.length() > 1)
    {
      buff.append('}');
      result = buff.toString();
    }
    else
    {
      result = null;
    }

    return(result);
  }

  /**
   * Parse a JSON object into a set of strings.
   * 
   * @param json The string to parse.
   */
  public List<String> parse(String json) throws Exception
  {
    if (StringUtils.isEmpty(json))
      return(null);

    // Initialize parser
    if (parser == null)
    {
      parser = new JsonParser();
      parser.setValidate(false);

      // Ignore data contents
      parser.config("CacheContent=false");

      // Do not invoke structure events
      parser.config("FireEventsOnBrackets=false");

      parser.config("StringProcessingOptions=3");
    }
    else
    {
      // The reused parser must be reset so no state remains from the previous document.
      parser.reset();
    }

    // Start parser
    ParseHandler handler = new ParseHandler();
    parser.setListener(handler);
    parser.parse(json);

    // Process the data
    Exception e = handler.getError();
    // The error is recorded by the handler and thrown only after parsing ends.
    if (e != null)
      throw(e);
    // The list alternates names and values: name, value, name, value and so on.
    return(handler.getItems());
  }

  /**
   * Specialized JsonParser listener.
   */
  class ParseHandler implements JsonParseListener
  {
    public ParseHandler()
    {
      items = new ArrayList<String>();
      buff = new StringBuilder(100);
      error = null;
      name = null;
    }

    public Exception getError()
    {
      return(error);
    }

    public List<String> getItems()
    {
      return(items);
    }

    //**************************************************************************
    // **************
    // * Implement JsonParseListener
    // **************
    //**************************************************************************

    @Override
    public void onCharacters(String pText)
    {
      buff.append(pText);
    }

    @Override
    public void onStartData()
    {
    }

    @Override
    public void onEndElement(String pName)
    {
      // Add name and value
      items.add(name);
      items.add(buff.toString());
    }

    @Override
    public void onError(int pErrorNumber, String pErrorMessage)
    {
      // Only the last reported error is kept.
      error = new Exception(pErrorMessage);
    }

    @Override
    public void onStartEntity(String pEntityName)
    {
    }

    @Override
    public void onEndEntity(String pEndTag)
    {
    }

    @Override
    public void onEndData()
    {
    }

    @Override
    public void onStartElement(String pName)
    {
      name = pName;
      buff.setLength(0);
    }

    //**********************************************************************
    // **************
    //* Members
    // **************
    //**********************************************************************
    private final List<String> items;
    private final StringBuilder buff;
    private Exception error;
    private String name;
  }
  //End of class

}
//End of class
