/*
 * Read-only Gson model of a category: an id kept as a string, a display name and an image string,
 * each null when its key is absent.
 */
package com.telnedex.flyco.model.syvalin;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of a store category.
 */
public class CategoryModel implements Serializable {

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("product_category_name")
    private String productCategoryName;

    @SerializedName("category_image")
    private String categoryImage;

    public String getCategoryId() {
        return categoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
