/*
 * Gson model for one document attached to a course, with two Integer ids, a title and a URL, which
 * can also be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: document id, course id, title, URL. The
 * ids travel as plain ints, so they must be non-null when written.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CourseDocumentModel implements Parcelable
{
    @SerializedName("course_document_id")
    private Integer courseDocumentId;

    @SerializedName("course_id")
    private Integer courseId;

    @SerializedName("document_title")
    private String documentTitle;

    @SerializedName("document_url")
    private String documentUrl;

    public Integer getCourseDocumentId()
    {
        return courseDocumentId;
    }

    public void setCourseDocumentId(Integer courseDocumentId)
    {
        this.courseDocumentId = courseDocumentId;
    }

    public Integer getCourseId()
    {
        return courseId;
    }

    public void setCourseId(Integer courseId)
    {
        this.courseId = courseId;
    }

    public String getDocumentTitle()
    {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle)
    {
        this.documentTitle = documentTitle;
    }

    public String getDocumentUrl()
    {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl)
    {
        this.documentUrl = documentUrl;
    }

    /**
     * Reads the values in the order writeToParcel writes them. readInt always yields a number, so
     * the ids come back non-null after a round trip.
     */
    public CourseDocumentModel(Parcel in)
    {
        setCourseDocumentId(in.readInt());
        setCourseId(in.readInt());
        setDocumentTitle(in.readString());
        setDocumentUrl(in.readString());
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // writeInt takes an int, so each Integer getter is unboxed here, and a null id throws
        // NullPointerException. Both ids must be set before the object is parceled.
        parcel.writeInt(getCourseDocumentId());
        parcel.writeInt(getCourseId());
        parcel.writeString(getDocumentTitle());
        parcel.writeString(getDocumentUrl());
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels the class; it rebuilds
     * each object through the Parcel constructor.
     */
    public static final Creator<CourseDocumentModel> CREATOR = new Creator<CourseDocumentModel>()
    {
        @Override
        public CourseDocumentModel createFromParcel(Parcel in)
        {
            return new CourseDocumentModel(in);
        }

        @Override
        public CourseDocumentModel[] newArray(int size)
        {
            return new CourseDocumentModel[size];
        }
    };
}
