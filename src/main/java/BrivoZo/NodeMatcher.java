package BrivoZo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches one step of a path pattern: "name" or "p:name" (an element), "*" (any element),
 * "**" (any element at any depth), "**name" (that element at any depth) or "@name" / "@p:name" /
 * "@*" (an element having that attribute, or any attribute).
 */
class NodeMatcher {
    private static final Pattern STEP = Pattern.compile("(@|\\*\\*)?(?:([\\w.-]+):)?([\\w.-]+|\\*)?");
    private String prefix;
    /** null matches any name. */
    private String name;
    private boolean attribute;
    private boolean deep;

    void reset() {
        prefix = name = null;
        attribute = deep = false;
    }

    /** Returns 0 when the step is valid, 1 when it is not. */
    int compile(String step) {
        reset();
        Matcher m = STEP.matcher(step.trim());
        if (!m.matches())
            return 1;
        attribute = "@".equals(m.group(1));
        deep = "**".equals(m.group(1));
        prefix = m.group(2);
        name = "*".equals(m.group(3)) ? null : m.group(3);
        // Only "**" may stand without a name.
        return (m.group(3) != null || (deep && prefix == null)) ? 0 : 1;
    }

    boolean isWildcard() {
        return !attribute && !deep && name == null;
    }

    boolean isDeepWildcard() {
        return deep && name == null;
    }

    /** True when the step may match below the direct children of the previous match. */
    boolean isDeep() {
        return deep;
    }

    boolean matchesElement(XmlNode node) {
        return !attribute && (name == null || name.equals(node.name))
                && (prefix == null || prefix.equals(node.prefix));
    }

    boolean matchesAttribute(XmlNode node) {
        if (!attribute)
            return false;
        if (name == null)
            return !node.attributes.isEmpty();
        return node.attributes.containsKey(prefix == null ? name : prefix + ":" + name);
    }
}
