package BrivoZo;

import java.util.Enumeration;

/**
 * Handler that removes an attribute, or a whole item, from the parsed document. The "item"
 * attribute picks the element, "attr" the attribute to drop, and "ns" adds a namespace
 * declaration.
 */
public class XmlItemUpdater implements ParseHandler {
  static final HandlerNameResolver unsetNames = new HandlerNameResolver("unset", "rsb:unset", "api:unset", "arc:unset");
  // the unique handler name
  private String name = null;
  // the expressions given by the item, attr and ns attributes
  private ConfigExpression itemExpr;
  private ConfigExpression attrExpr;
  private ConfigExpression nsExpr;
  // the set parser configuration element
  private ConfigElement config;

  /**
   * Builds an instance of this parser handler according to the specified configuration.
   *
   * @param ele  the parser configuration.
   * @throws ConfigException  if fail to create this handler.
   */
  public XmlItemUpdater(ConfigElement ele) throws ConfigException {
    config = ele;

    // get handler name
    name = unsetNames.resolve(ele);

    // create parser using configuration
    int attrIndex = 0;
    // Only item, attr and ns are accepted. Any other attribute fails construction, so a misspelled
    // key is reported at configuration time.
    Enumeration itor = config.attributes.elements();
    while (itor.hasMoreElements()) {
      ConfigAttribute attr = (ConfigAttribute)itor.nextElement();
      String key = attr.getName();
      String val = attr.getValue();

      if (key.equalsIgnoreCase("item")) {
        itemExpr = new ConfigExpression(val, config);
      } else if (key.equalsIgnoreCase("attr")) {
        attrExpr = new ConfigExpression(val, config);
      } else if (key.equalsIgnoreCase("ns")) {
        nsExpr = new ConfigExpression(val, config);
      } else {
        throw new ConfigException(getName(), "Unknown attribute \"" + key + "\".", config);
      }

      attrIndex++;
    }
  }

  /**
   * Runs this handler in the specified context.
   * This implements the <code>ParseHandler</code> interface.
   *
   * @param ctx The context in which the parser is hosted.
   */
  @Override
  public void execute(ParseContext ctx) throws ProcessingException {
    // The position is set before entering the handler so a failure is reported at this element's
    // location. exitHandler runs in finally on every exit path.
    ctx.setPosition(config.position);
    ctx.enterHandler(this);
    try {
      apply(this, ctx);
    } catch (ProcessingException ex) {
      // The failure is recorded on the context and then rethrown unchanged.
      ctx.handlerFailed(this, ex);
      throw ex;
    } finally {
      ctx.exitHandler(this);
    }
  }

  public static void apply(XmlItemUpdater item, ParseContext ctx) throws ProcessingException {
    XmlNode cell = null;
    String name = null;

    // Without an item expression the element currently being parsed is the target.
    if (item.itemExpr != null) { // item value specified
      cell = ctx.findElement(item.itemExpr.evaluate(ctx));
    } else { // item value not specified
      cell = ctx.currentElement();
    }

    if (item.attrExpr != null) { // attr name specified
      name = item.attrExpr.evaluate(ctx);

      int idx = -1;
      // A dotted name such as "a.b" means attribute "b" on element "a". This replaces the element
      // chosen by the item expression.
      if ((idx = name.indexOf('.')) != -1) {
        // attrib should reside on separate xml element
        cell = ctx.findElement(name.substring(0, idx)); // get separate xml elm specified
        name = name.substring(idx + 1); // keep the attribute name after the dot
      }
    }

    if (item.nsExpr != null) { // namespace declaration specified
      NamespaceDeclaration nsdecl = new NamespaceDeclaration(item.nsExpr.evaluate(ctx));
      if (nsdecl != null) {
        if (cell != null) // no element found: nothing to declare it on
          cell.addNamespace(nsdecl.prefix, nsdecl.uri);
      } else {
        throw new ConfigException(item.getName(), "Invalid namespace declaration: " +
            item.nsExpr.evaluate(ctx), item.config);
      }
    }

    if (cell != null) {
      // An attribute name removes only that attribute. With no attr, a named item is removed
      // entirely. With neither, nothing is removed.
      if (name != null) { // attr name has been resolved
        cell.removeAttribute(name);
      } else { // attr name was not specified
        if (item.itemExpr != null) { // item value has been resolved
          // Items whose names start with "_" can never be deleted through this handler.
          if (item.itemExpr.evaluate(ctx).startsWith("_")) {
            throw new ConfigException(item.getName(),
                "You cannot delete an item whose name start with _ :" +
                item.itemExpr.evaluate(ctx), item.config);
          }
          ctx.removeItem(item.itemExpr.evaluate(ctx));
        }
      }
    }
  }

  /**
   * Gets the unique name of this handler.
   *
   * @return the unique name of this handler.
   */
  public String getName() {
    return name;
  }
}
