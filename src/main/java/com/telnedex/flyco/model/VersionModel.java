/*
 * Gson model of the version answer, plus a static helper. convertVersionToInt turns a version
 * string into one number, so two versions, such as currentVersion and another version string,
 * compare as plain ints.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the version check: the newest version, the store address to update from, whether
 * the update is forced, and the message to show.
 */
public class VersionModel {

    @SerializedName("current_version")
    private String currentVersion;

    @SerializedName("application_id")
    private String applicationId;

    @SerializedName("force_update")
    private boolean forceUpdate;

    @SerializedName("message")
    private String message;

    /**
     * Turns "major.minor.patch" into one comparable number, each part taking three digits:
     * "5.2.4" gives 5002004. Missing parts count as 0; a part that is not a number counts as 0.
     */
    public static int convertVersionToInt(String version) {
        int result = 0;
        // A null version gives no parts and so a result of 0; the pattern escapes the dot because
        // split takes a regular expression.
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                try {
                    // trim lets a part with spaces, such as " 2 ", parse as 2.
                    part = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    part = 0;
                }
            }
            // Each step shifts the total three decimal places left, so a part of 1000 or more
            // carries into the part before it: "1.1000" gives 2000000, the same as "2.0".
            result = result * 1000 + part;
        }
        return result;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getMessage() {
        return message;
    }
}
