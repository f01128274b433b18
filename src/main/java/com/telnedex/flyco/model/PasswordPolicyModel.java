/*
 * Holds a password and username policy read by Gson: two lists of RegexModel rules, two
 * descriptions and a phase number. The phase is stored as the int the JSON gives but is exposed
 * only as the PhaseType enum, and setPhase and getPhase convert between the two. The class is
 * Serializable, and so are the RegexModel items its lists hold.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PasswordPolicyModel implements Serializable {
    @SerializedName("regex_password")
    private ArrayList<RegexModel> regexPasswordList;

    @SerializedName("regex_user_name")
    private ArrayList<RegexModel> regexUsernameList;

    @SerializedName("short_description")
    private String shortDescription;

    @SerializedName("long_description")
    private String longDescription;

    @SerializedName("phase")
    private int phase;

    public enum PhaseType {
        PHASE_1, PHASE_2;
    }

    public PasswordPolicyModel() {
    }

    public ArrayList<RegexModel> getRegexPasswordList() {
        return regexPasswordList;
    }

    public void setRegexPasswordList(ArrayList<RegexModel> regexPasswordList) {
        this.regexPasswordList = regexPasswordList;
    }

    public ArrayList<RegexModel> getRegexUsernameList() {
        return regexUsernameList;
    }

    public void setRegexUsernameList(ArrayList<RegexModel> regexUsernameList) {
        this.regexUsernameList = regexUsernameList;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * Any value other than PHASE_1, including PHASE_2 and null, stores 2.
     */
    public void setPhase(PhaseType phaseType) {
        if (phaseType == PhaseType.PHASE_1) {
            phase = 1;
        } else {
            phase = 2;
        }
    }

    /**
     * Only a stored 1 maps to PHASE_1. Every other number, such as 0 when the key was missing, or
     * 3, comes back as PHASE_2.
     */
    public PhaseType getPhase() {
        PhaseType type = PhaseType.PHASE_2;
        if (phase == 1) {
            type = PhaseType.PHASE_1;
        }
        return type;
    }
}
