/*
 * Read-only Gson model pairing a location id, kept as a string, with its title; either one is null
 * when its key is absent.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of the place of a training session.
 */
public class LocationModel implements Serializable {

    @SerializedName("location_id")
    private String locationId;

    @SerializedName("location_title")
    private String locationTitle;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationTitle() {
        return locationTitle;
    }
}
