// Stand-in for the server's API type com.brivatec.invobroker.networkConfiguration.Node: written from the client's calls.
package com.brivatec.invobroker.networkConfiguration;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;
import javax.swing.tree.DefaultMutableTreeNode;

import com.brivatec.invobroker.utils.NameValuePair;

/**
 * A managed object of the network tree, identified by its DN. Its tree children are the
 * DefaultMutableTreeNode children; getChildren() hands out a copy of them.
 */
public class Node extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;

    private String dn;
    private boolean validMO;
    private String displayName;
    private boolean compoundNode;
    private boolean intermediateNode;
    private boolean temporaryNode;
    private int originalChildCount;
    private ArrayList<NameValuePair> attributes = new ArrayList<NameValuePair>();
    private ArrayList<Node> logicalRelatives = new ArrayList<Node>();

    public Node(String dn) {
        this(dn, true);
    }

    public Node(String name, boolean validMO) {
        this.dn = name;
        this.validMO = validMO;
    }

    public String getDN() {
        return dn;
    }

    private String lastRdn() {
        return validMO ? dn.substring(dn.lastIndexOf(',') + 1) : dn;
    }

    /** The MO class: the type of the DN's last RDN. */
    public String getMOName() {
        String rdn = lastRdn();
        int eq = rdn.indexOf('=');
        return eq < 0 ? rdn : rdn.substring(0, eq);
    }

    /** The MO id: the value of the DN's last RDN. */
    public String getMOID() {
        String rdn = lastRdn();
        return rdn.substring(rdn.indexOf('=') + 1);
    }

    public Vector<Node> getChildren() {
        Vector<Node> list = new Vector<Node>();
        for (int i = 0; i < getChildCount(); i++) {
            list.add((Node) getChildAt(i));
        }
        return list;
    }

    public void addChild(Node child) {
        add(child);
    }

    /** The child whose DN ends with the given RDN, or null. */
    public Node getChild(String dnPart) {
        for (Node child : getChildren()) {
            if (child.lastRdn().equals(dnPart)) {
                return child;
            }
        }
        return null;
    }

    public ArrayList<NameValuePair> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<NameValuePair> attributes) {
        this.attributes = attributes;
    }

    /** How many children the server holds for this node, loaded or not. */
    public int getOriginalChildCount() {
        return originalChildCount;
    }

    public void setOriginalChildCount(int originalChildCount) {
        this.originalChildCount = originalChildCount;
    }

    public int getValidChildCount() {
        int count = 0;
        for (Node child : getChildren()) {
            if (child.isValidMO()) {
                count++;
            }
        }
        return count;
    }

    public boolean isValidMO() {
        return validMO;
    }

    public boolean isCompoundNode() {
        return compoundNode;
    }

    public void setCompoundNode(boolean compoundNode) {
        this.compoundNode = compoundNode;
    }

    public boolean isIntermediateNode() {
        return intermediateNode;
    }

    public void setIntermediateNode(boolean intermediateNode) {
        this.intermediateNode = intermediateNode;
    }

    public boolean isTemporaryNode() {
        return temporaryNode;
    }

    public void setTemporaryNode(boolean temporaryNode) {
        this.temporaryNode = temporaryNode;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ArrayList<Node> getLogicalRelatives() {
        return logicalRelatives;
    }

    public void addLogicalRelative(Node relative) {
        logicalRelatives.add(relative);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node && Objects.equals(dn, ((Node) o).dn);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(dn);
    }

    @Override
    public String toString() {
        return displayName != null ? displayName : lastRdn();
    }
}
