/*
 * Gson model of a user: identity and contact strings, company data, two tokens, a nested
 * PasswordPolicyModel and five flags. Each field is filled from the key in its annotation and read
 * only through its getter. There are no setters, so a changed value means a new object, either
 * parsed from JSON or deserialized.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the signed-in user as the login answer sends it. It is kept in memory, stored
 * (encrypted) in the preferences and handed back by the company sign-in screen, so it is
 * Serializable.
 */
public class UserAccountModel implements Serializable {

    /**
     * MessageListAdapter compares this id with equals against a message's from-user id, so a
     * differently written id, such as one with added spaces, would not match.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("password")
    private String password;

    @SerializedName("ws_token")
    private String wsToken;

    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("name")
    private String name;

    @SerializedName("surname")
    private String surname;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("address")
    private String address;

    @SerializedName("company")
    private String company;

    @SerializedName("company_id")
    private String companyId;

    @SerializedName("company_image")
    private String companyImage;

    @SerializedName("profile_image_url")
    private String profileImageUrl;

    @SerializedName("user_type_name")
    private String userTypeName;

    @SerializedName("aircraft_type_name")
    private String aircraftTypeName;

    /**
     * Nested policy object; it is null when the answer has no password_policy key.
     */
    @SerializedName("password_policy")
    private PasswordPolicyModel passwordPolicyModel;

    /**
     * The boolean flags are false when their key is missing, because Gson leaves primitive fields
     * at their Java default.
     */
    @SerializedName("is_active_directory_user")
    private boolean activeDirectoryUser;

    @SerializedName("is_password_change_required")
    private boolean passwordChangeRequired;

    @SerializedName("is_tms_company")
    private boolean tmsCompany;

    @SerializedName("face_api_user")
    private boolean faceApiUser;

    @SerializedName("is_offline_available")
    private boolean isOfflineAvailable;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getWsToken() {
        return wsToken;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public String getAircraftTypeName() {
        return aircraftTypeName;
    }

    public PasswordPolicyModel getPasswordPolicyModel() {
        return passwordPolicyModel;
    }

    public boolean isActiveDirectoryUser() {
        return activeDirectoryUser;
    }

    public boolean isPasswordChangeRequired() {
        return passwordChangeRequired;
    }

    public boolean isTmsCompany() {
        return tmsCompany;
    }

    public boolean getFaceApiUser() {
        return faceApiUser;
    }

    public boolean getIsOfflineAvailable() {
        return isOfflineAvailable;
    }
}
