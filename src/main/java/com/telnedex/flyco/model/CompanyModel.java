/*
 * Serializable Gson model for one company, holding its id, name, login URL, short code, logo URL
 * and a flag read from is_ldap_company. The fields are package-private, and every value is
 * nullable because all of them are reference types.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyModel implements Serializable{

    @SerializedName("company_id")
    String companyID;

    @SerializedName("company_name")
    String companyName;

    @SerializedName("login_url")
    String loginUrl;

    @SerializedName("short_code")
    String shortCode;

    /**
     * The JSON key is logo_image, but the field name ends in Url. The value is stored unchanged.
     */
    @SerializedName("logo_image")
    String logoImageUrl;

    /**
     * A Boolean wrapper, so it stays null when the key is missing rather than defaulting to false.
     */
    @SerializedName("is_ldap_company")
    Boolean isLdapCompany;

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    /**
     * Returns the nullable wrapper; unboxing it in a condition throws NullPointerException when
     * the key was absent.
     */
    public Boolean getLdapCompany() {
        return isLdapCompany;
    }

    public void setLdapCompany(Boolean ldapCompany) {
        isLdapCompany = ldapCompany;
    }
}
