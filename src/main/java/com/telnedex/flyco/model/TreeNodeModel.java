/*
 * Serializable tree node that records whether it is a SLIDE or a UNIT and whether it is required.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TreeNodeModel implements Serializable {

    public enum TreeNodeType {SLIDE, UNIT}

    private TreeNodeType treeNodeType;
    /**
     * A boxed Boolean, so a missing is_required key leaves null rather than false, and callers of
     * getRequired must handle null.
     */
    @SerializedName("is_required")
    private Boolean isRequired;

    public TreeNodeType getTreeNodeType() {
        return treeNodeType;
    }

    public void setTreeNodeType(TreeNodeType treeNodeType) {
        this.treeNodeType = treeNodeType;
    }

    public Boolean getRequired() {
        return isRequired;
    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }
}
