/*
 * Document variant of InformationContentModel: Gson fills the document fields, and the abstract
 * title, URL and type accessors are answered from documentTitle, documentUrl and the fixed
 * DOCUMENT type. documentDetailUrl and documentData are kept alongside but are not returned by any
 * of the overridden accessors, so code that works through the base type sees only the title and
 * the document URL.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import com.telnedex.flyco.videosAndDocs.InformationContentType;

public class InformationDocumentModel extends InformationContentModel {

    @SerializedName("user_document_id")
    private String userDocumentId;

    @SerializedName("document_title")
    private String documentTitle;

    @SerializedName("document_url")
    private String documentUrl;

    @SerializedName("document_detail_url")
    private String documentDetailUrl;

    @SerializedName("document_data")
    private String documentData;

    public String getDocumentData() {
        return documentData;
    }

    public void setDocumentData(String documentData) {
        this.documentData = documentData;
    }

    public String getUserDocumentId() {
        return userDocumentId;
    }

    public void setUserDocumentId(String userDocumentId) {
        this.userDocumentId = userDocumentId;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getDocumentDetailUrl() {
        return documentDetailUrl;
    }

    public void setDocumentDetailUrl(String documentDetailUrl) {
        this.documentDetailUrl = documentDetailUrl;
    }

    @Override
    public String getTitle() {
        return getDocumentTitle();
    }

    /**
     * Returns document_url, not document_detail_url.
     */
    @Override
    public String getContentUrl() {
        return getDocumentUrl();
    }

    /**
     * Constant, so code holding the base type can branch on DOCUMENT without an instanceof check.
     */
    @Override
    public InformationContentType getContentType() {
        return InformationContentType.DOCUMENT;
    }
}
