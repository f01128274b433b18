/*
 * Adds a remaining-time string, read from the remaining_time JSON key, to the question result
 * fields it inherits.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class SystemExamQuestionResultModel extends QuestionResultModel {


    @SerializedName("remaining_time")
    private String remainingTime;

    /**
     * Only calls the parent's Parcel constructor, so remainingTime is not read from the Parcel and
     * stays null after unparceling.
     */
    public SystemExamQuestionResultModel(Parcel in) {
        super(in);
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
