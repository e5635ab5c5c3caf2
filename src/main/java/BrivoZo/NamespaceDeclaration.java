package BrivoZo;

/**
 * A namespace declaration written "prefix=uri" (or "xmlns:prefix=uri"); without "=" it declares
 * the default namespace.
 */
public class NamespaceDeclaration {
    public final String prefix;
    public final String uri;

    public NamespaceDeclaration(String decl) {
        int eq = decl.indexOf('=');
        String p = eq < 0 ? "" : decl.substring(0, eq).trim();
        prefix = p.startsWith("xmlns") ? p.substring(Math.min(p.length(), 6)) : p;
        uri = decl.substring(eq + 1).trim();
    }
}
