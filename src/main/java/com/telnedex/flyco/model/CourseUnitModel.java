/*
 * Describes one unit in the course tree, parsed from JSON by Gson and tagged as a UNIT node of
 * TreeNodeModel. A unit can hold both nested sub-units and slides, so a whole course outline forms
 * a recursive tree with slides at any level; parentUnitId links a unit to its parent by id.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseUnitModel extends TreeNodeModel implements Serializable {

    @SerializedName("unit_id")
    private String unitId;

    @SerializedName("parent_unit_id")
    private String parentUnitId;

    @SerializedName("unit_title")
    private String unitTitle;

    @SerializedName("unit_order")
    private String unitOrder;

    /**
     * Recursive: each entry is itself a unit with its own sub_units and slides, and the list is
     * null when the key is absent from the JSON.
     */
    @SerializedName("sub_units")
    private List<CourseUnitModel> subUnits;

    @SerializedName("slides")
    private List<CourseSlideModel> slideModels;


    /**
     * Gson calls this no-arg constructor, so parsed units carry the UNIT node type.
     */
    public CourseUnitModel() {
        super();
        this.setTreeNodeType(TreeNodeType.UNIT);
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getParentUnitId() {
        return parentUnitId;
    }

    public void setParentUnitId(String parentUnitId) {
        this.parentUnitId = parentUnitId;
    }

    public String getUnitTitle() {
        return unitTitle;
    }

    public void setUnitTitle(String unitTitle) {
        this.unitTitle = unitTitle;
    }

    public String getUnitOrder() {
        return unitOrder;
    }

    public void setUnitOrder(String unitOrder) {
        this.unitOrder = unitOrder;
    }

    public List<CourseSlideModel> getSlideModels() {
        return slideModels;
    }

    public List<CourseUnitModel> getSubUnits() {
        return subUnits;
    }

    public void setSubUnits(ArrayList<CourseUnitModel> subUnits) {
        this.subUnits = subUnits;
    }

    public void setSlideModels(ArrayList<CourseSlideModel> slideModels) {
        this.slideModels = slideModels;
    }
}
