package BrivoZo;

/**
 * One partial match of a path: the node the last matched step stopped at, the child being looked
 * at below it, the index of the next step and whether that step may match at any depth.
 */
class MatchRecord {
    private XmlNode node;
    private XmlNode childNode;
    private int step;
    private boolean deep;

    XmlNode getNode() {
        return node;
    }

    void setNode(XmlNode node) {
        this.node = node;
    }

    XmlNode getChildNode() {
        return childNode;
    }

    void setChildNode(XmlNode childNode) {
        this.childNode = childNode;
    }

    int getStep() {
        return step;
    }

    void setStep(int step) {
        this.step = step;
    }

    void setDeep(boolean deep) {
        this.deep = deep;
    }

    /**
     * True when n is the current child (or, for a deep step, any descendant) of this record's
     * node and matches the step.
     */
    boolean matches(XmlNode n, NodeMatcher stepMatcher) {
        boolean below = n == childNode;
        for (XmlNode p = n.parent; deep && !below && p != null; p = p.parent)
            below = p == node;
        return below && stepMatcher.matchesElement(n);
    }
}
