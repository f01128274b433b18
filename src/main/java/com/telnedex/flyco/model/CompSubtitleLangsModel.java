/*
 * Wraps the list of available subtitle languages read from available_languages_list.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * model class for compBT subtitle language list
 */
public class CompSubtitleLangsModel
{
    @SerializedName("available_languages_list")
    private ArrayList<String> availableLangList;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in the
     * model. The result is null when the key was absent.
     */
    public ArrayList<String> getAvailableLangList()
    {
        return availableLangList;
    }

    public void setAvailableLangList(ArrayList<String> availableLangList)
    {
        this.availableLangList = availableLangList;
    }
}
