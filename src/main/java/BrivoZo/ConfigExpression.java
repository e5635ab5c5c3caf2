package BrivoZo;

/**
 * An attribute value of a handler element. Text is taken as written, except that "[item]" is
 * replaced by the text of that document element and "[item.attr]" by that element's attribute
 * (empty when missing).
 */
public class ConfigExpression {
    private final String text;

    /** Fails when a "[" is not closed. */
    public ConfigExpression(String text, ConfigElement config) throws ConfigException {
        int open = text.lastIndexOf('[');
        if (open >= 0 && text.indexOf(']', open) < 0)
            throw new ConfigException(config.name, "Unclosed [ in \"" + text + "\".", config);
        this.text = text;
    }

    public String evaluate(ParseContext ctx) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int open; (open = text.indexOf('[', i)) >= 0; ) {
            int close = text.indexOf(']', open);
            String ref = text.substring(open + 1, close);
            int dot = ref.indexOf('.');
            XmlNode node = ctx.findElement(dot < 0 ? ref : ref.substring(0, dot));
            String v = node == null ? null : dot < 0 ? node.text : node.getAttribute(ref.substring(dot + 1));
            sb.append(text, i, open).append(v == null ? "" : v);
            i = close + 1;
        }
        return sb.append(text.substring(i)).toString();
    }
}
