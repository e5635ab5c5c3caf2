package BrivoZo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A WSDL port type, operation or message with its child elements. Named nodes carry their name
 * attribute as name; the children beneath an operation or message carry their element name
 * (input, output, fault, part).
 */
public class WsdlNode {
    public String name;
    public Hashtable<String, String> attributes = new Hashtable<String, String>();
    public Vector<WsdlNode> children = new Vector<WsdlNode>();
}
