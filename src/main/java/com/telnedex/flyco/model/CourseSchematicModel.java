/*
 * Holds one course schematic record that Gson reads from JSON, and lets it pass between Android
 * components as a Parcelable. Gson fills the five fields by their JSON keys. writeToParcel
 * flattens them into a Parcel, and CREATOR rebuilds an instance through the protected Parcel
 * constructor, which must read the fields back in the same order they were written.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CourseSchematicModel implements Parcelable {


    @SerializedName("course_schematic_id")
    private Integer courseSchematicId;

    @SerializedName("course_id")
    private Integer courseId;

    @SerializedName("schematic_title")
    private String schematicTitle;

    @SerializedName("schematic_url")
    private String schematicUrl;

    @SerializedName("schematic_swf")
    private String schematicSwf;


    public Integer getCourseSchematicId() {
        return courseSchematicId;
    }

    public void setCourseSchematicId(Integer courseSchematicId) {
        this.courseSchematicId = courseSchematicId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getSchematicTitle() {
        return schematicTitle;
    }

    public void setSchematicTitle(String schematicTitle) {
        this.schematicTitle = schematicTitle;
    }

    public String getSchematicUrl() {
        return schematicUrl;
    }

    public void setSchematicUrl(String schematicUrl) {
        this.schematicUrl = schematicUrl;
    }

    public String getSchematicSwf() {
        return schematicSwf;
    }

    public void setSchematicSwf(String schematicSwf) {
        this.schematicSwf = schematicSwf;
    }

    /**
     * Reads two ints and then three strings, matching writeToParcel field for field; reordering
     * either side shifts every later value into the wrong field.
     */
    protected CourseSchematicModel(Parcel in) {
        setCourseSchematicId(in.readInt());
        setCourseId(in.readInt());
        setSchematicTitle(in.readString());
        setSchematicUrl(in.readString());
        setSchematicSwf(in.readString());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both Integer ids are unboxed here, so courseSchematicId and courseId must be non-null or
        // writeInt throws NullPointerException; the string fields may be null because Parcel
        // writes a null marker for them.
        dest.writeInt(getCourseSchematicId());
        dest.writeInt(getCourseId());
        dest.writeString(getSchematicTitle());
        dest.writeString(getSchematicUrl());
        dest.writeString(getSchematicSwf());
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<CourseSchematicModel> CREATOR = new Parcelable.Creator<CourseSchematicModel>() {

        @Override
        public CourseSchematicModel createFromParcel(Parcel source) {
            return new CourseSchematicModel(source);
        }

        @Override
        public CourseSchematicModel[] newArray(int size) {
            return new CourseSchematicModel[size];
        }
    };
}
