/*
 * Extends ProductModel with a product's detail fields as Gson reads them from JSON: category, exam
 * flag, description, preview videos, version, duration, availability, course units, images and
 * purchase state. The Play Billing SkuDetails sits apart in a transient field that is filled only
 * through setSkuDetails, because Gson skips transient fields. Getters and setters pass values
 * through unchanged.
 */
package com.telnedex.flyco.model.syvalin;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;
import com.telnedex.flyco.model.CourseUnitModel;

import java.util.ArrayList;

public class ProductDetailModel extends ProductModel {

    @SerializedName("category_name")
    String categoryName;
    /**
     * Primitive flags such as exam and is_purchased read as false when their key is missing.
     */
    @SerializedName("exam")
    boolean exam;
    @SerializedName("description")
    String productDescription;
    /**
     * The list fields are null when their key is absent. Their getters return the stored list
     * itself, so a caller that changes it changes this model.
     */
    @SerializedName("preview_video_list")
    ArrayList<String> previewVideoList;
    @SerializedName("version_number")
    String versionNumber;
    @SerializedName("course_duration")
    String courseDuration;
    /**
     * A raw int from the server. Its values are not interpreted in this class, and a missing key
     * gives 0.
     */
    @SerializedName("availability")
    int availability;
    /**
     * Each unit is mapped as a CourseUnitModel by the same Gson pass that builds this object.
     */
    @SerializedName("unit_list")
    ArrayList<CourseUnitModel> unitModels;
    @SerializedName("images")
    ArrayList<String> images;
    @SerializedName("is_purchased")
    boolean isPurchased;

    /**
     * Holds the Play Billing SkuDetails for this product. It has no SerializedName and is attached
     * through setSkuDetails. It is not kept when the model is saved with a screen's state.
     */
    transient SkuDetails skuDetails;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isExam() {
        return exam;
    }

    public void setExam(boolean exam) {
        this.exam = exam;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public ArrayList<String> getPreviewVideoList() {
        return previewVideoList;
    }

    public void setPreviewVideoList(ArrayList<String> previewVideoList) {
        this.previewVideoList = previewVideoList;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getCourseDuration() {
        return courseDuration;
    }

    public void setCourseDuration(String courseDuration) {
        this.courseDuration = courseDuration;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }


    public ArrayList<CourseUnitModel> getUnitModels() {
        return unitModels;
    }

    public void setUnitModels(ArrayList<CourseUnitModel> unitModels) {
        this.unitModels = unitModels;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    /**
     * Overwrites the server's is_purchased value on this object only.
     */
    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    /**
     * Returns null until setSkuDetails has been called, including right after Gson builds the
     * object.
     */
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
