/*
 * Holds one exam result parsed by Gson, including a nested QuestionResultModel under exam_data,
 * and lets it travel between Android components as a Parcelable. writeToParcel writes six ints,
 * two strings and the nested parcelable in a fixed order. The Parcel constructor reads them back
 * in that same order, and CREATOR connects the two for the framework.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamResultModel implements Parcelable {

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("total")
    private Integer total;

    @SerializedName("correct")
    private Integer correct;

    @SerializedName("wrong")
    private Integer wrong;

    @SerializedName("percent")
    private Integer percent;

    @SerializedName("number_of_try")
    private Integer numberOfTry;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private String status;

    @SerializedName("exam_data")
    private QuestionResultModel examData;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getCorrect() {
        return correct;
    }

    public void setCorrect(Integer correct) {
        this.correct = correct;
    }

    public Integer getWrong() {
        return wrong;
    }

    public void setWrong(Integer wrong) {
        this.wrong = wrong;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public Integer getNumberOfTry() {
        return numberOfTry;
    }

    public void setNumberOfTry(Integer numberOfTry) {
        this.numberOfTry = numberOfTry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public QuestionResultModel getExamData() {
        return examData;
    }

    public void setExamData(QuestionResultModel examData) {
        this.examData = examData;
    }

    /**
     * The nested read passes QuestionResultModel's class loader so the framework can resolve the
     * class name that writeParcelable stored; a null examData written earlier comes back as null.
     */
    public ExamResultModel(Parcel in) {
        setUserId(in.readInt());
        setTotal(in.readInt());
        setCorrect(in.readInt());
        setWrong(in.readInt());
        setPercent(in.readInt());
        setNumberOfTry(in.readInt());
        setName(in.readString());
        setStatus(in.readString());
        setExamData(in.readParcelable(QuestionResultModel.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each of the six Integer fields is unboxed here, so userId, total, correct, wrong,
        // percent and numberOfTry must all be non-null before parcelling or writeInt throws
        // NullPointerException.
        dest.writeInt(getUserId());
        dest.writeInt(getTotal());
        dest.writeInt(getCorrect());
        dest.writeInt(getWrong());
        dest.writeInt(getPercent());
        dest.writeInt(getNumberOfTry());
        dest.writeString(getName());
        dest.writeString(getStatus());
        // writeParcelable stores the class name and then the object's own data, and it forwards
        // flags so the nested model sees the same write context.
        dest.writeParcelable(getExamData(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR required by Parcelable; the framework calls createFromParcel for single
     * results and newArray for typed arrays.
     */
    public static final Parcelable.Creator<ExamResultModel> CREATOR = new Parcelable.Creator<ExamResultModel>() {

        @Override
        public ExamResultModel createFromParcel(Parcel source) {
            return new ExamResultModel(source);
        }

        @Override
        public ExamResultModel[] newArray(int size) {
            return new ExamResultModel[size];
        }
    };
}
