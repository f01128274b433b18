/*
 * Holds one aircraft system as a title and a URL, filled by Gson from system_title and system_url
 * or built directly through the constructor.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

/**
 * model class for aircraft system
 */
public class AircraftSystemModel
{
    @SerializedName("system_title")
    private String systemTitle;
    /**
     * The URL is stored as given and is never checked here.
     */
    @SerializedName("system_url")
    private String systemUrl;

    public AircraftSystemModel(String systemTitle, String systemUrl)
    {
        this.systemTitle = systemTitle;
        this.systemUrl = systemUrl;
    }

    public String getSystemTitle()
    {
        return systemTitle;
    }

    public void setSystemTitle(String systemTitle)
    {
        this.systemTitle = systemTitle;
    }

    public String getSystemUrl()
    {
        return systemUrl;
    }

    public void setSystemUrl(String systemUrl)
    {
        this.systemUrl = systemUrl;
    }
}
