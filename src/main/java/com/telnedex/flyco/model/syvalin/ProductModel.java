/*
 * Gson model of a product. All fields are strings read through getters, and only price has a
 * setter, so it can be filled in after parsing.
 */
package com.telnedex.flyco.model.syvalin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a store product as listed: its ids, the course it unlocks, name, thumbnail, and
 * its identifier in the billing store. The price is filled in from the billing store's product details.
 */
public class ProductModel implements Serializable {

    /**
     * productId names the product itself, and courseId, a separate key, names the course it
     * unlocks.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("name")
    private String name;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("product_identifier")
    private String productIdentifiler;

    /**
     * Gson reads this from the price key when the answer sends it; setPrice overwrites whatever
     * was parsed.
     */
    @SerializedName("price")
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getProductIdentifiler() {
        return productIdentifiler;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
