package BrivoZo;

import java.util.Stack;

/**
 * What a script's handlers work on: a document whose top-level elements are the items, the
 * element being parsed, the stack of running handlers and the current script position.
 */
public class ParseContext {
    final XmlNode document;
    XmlNode current;
    int position;
    final Stack<ParseHandler> handlers = new Stack<>();
    /** The last handler failure and the position it happened at. */
    ProcessingException failure;
    int failurePosition;

    public ParseContext(XmlNode document) {
        this.document = document;
        current = document;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void enterHandler(ParseHandler h) {
        handlers.push(h);
    }

    public void exitHandler(ParseHandler h) {
        handlers.pop();
    }

    public void handlerFailed(ParseHandler h, ProcessingException ex) {
        failure = ex;
        failurePosition = position;
    }

    public XmlNode currentElement() {
        return current;
    }

    /** The first element (depth first) below the document with the qualified name, or null. */
    public XmlNode findElement(String qname) {
        return find(document, qname);
    }

    private static XmlNode find(XmlNode node, String qname) {
        for (XmlNode c : node.children) {
            XmlNode hit = c.getQName().equals(qname) ? c : find(c, qname);
            if (hit != null)
                return hit;
        }
        return null;
    }

    /** Removes the document's items with the name. */
    public void removeItem(String qname) {
        document.children.removeIf(c -> c.getQName().equals(qname));
    }
}
