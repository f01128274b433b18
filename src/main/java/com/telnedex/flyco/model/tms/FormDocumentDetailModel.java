/*
 * Gson-mapped pair of a form document's HTML content and PDF link, both kept as plain strings and
 * left null when their JSON key is absent.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;

public class FormDocumentDetailModel {
    @SerializedName("html")
    String html;
    @SerializedName("pdf_link")
    String pdfLink;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }
}
