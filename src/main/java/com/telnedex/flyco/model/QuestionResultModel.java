/*
 * Holds one quiz result, with course and quiz details, the score and the ordered list of
 * questions. Gson fills it, and it passes between Android components as a Parcelable.
 * writeToParcel writes nine scalar fields and then the question list, and the Parcel constructor
 * reads them back in the same order, using QuestionModel.CREATOR for each question. Both sides
 * must change together, since one shifted field makes every later read wrong.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionResultModel implements Parcelable {
    @SerializedName("course_id")
    private Integer courseID;

    @SerializedName("quiz_id")
    private Integer quizID;

    @SerializedName("quiz_number")
    private Integer quizNumber;

    @SerializedName("number_of_questions")
    private Integer numberOfQuestion;

    @SerializedName("course_name")
    private String courseName;

    @SerializedName("fs_exam_type_name")
    private String fsExamTypeName;

    @SerializedName("fs_exam_type_id")
    private Integer fsExamTypeID;

    @SerializedName("score")
    private Integer score;

    @SerializedName("quiz_date")
    private String quizDate;

    /**
     * Each element is a QuestionModel, so the parcel form of this result includes every question's
     * fields as that class writes them.
     */
    @SerializedName("questions_ordered")
    private ArrayList<QuestionModel> questionsOrdered;

    public Integer getCourseID() {
        return courseID;
    }

    public void setCourseID(Integer courseID) {
        this.courseID = courseID;
    }

    public Integer getQuizID() {
        return quizID;
    }

    public void setQuizID(Integer quizID) {
        this.quizID = quizID;
    }

    public Integer getQuizNumber() {
        return quizNumber;
    }

    public void setQuizNumber(Integer quizNumber) {
        this.quizNumber = quizNumber;
    }

    public Integer getNumberOfQuestion() {
        return numberOfQuestion;
    }

    public void setNumberOfQuestion(Integer numberOfQuestion) {
        this.numberOfQuestion = numberOfQuestion;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFsExamTypeName() {
        return fsExamTypeName;
    }

    public void setFsExamTypeName(String fsExamTypeName) {
        this.fsExamTypeName = fsExamTypeName;
    }

    public Integer getFsExamTypeID() {
        return fsExamTypeID;
    }

    public void setFsExamTypeID(Integer fsExamTypeID) {
        this.fsExamTypeID = fsExamTypeID;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getQuizDate() {
        return quizDate;
    }

    public void setQuizDate(String quizDate) {
        this.quizDate = quizDate;
    }

    public ArrayList<QuestionModel> getQuestionsOrdered() {
        return questionsOrdered;
    }

    public void setQuestionsOrdered(ArrayList<QuestionModel> questionsOrdered) {
        this.questionsOrdered = questionsOrdered;
    }

    /**
     * Reads in the order writeToParcel writes. Because nulls are written as 0 or an empty string,
     * a round trip replaces them: a null score comes back as 0 and a null course name as "".
     */
    public QuestionResultModel(Parcel in) {
        setCourseID(in.readInt());
        setQuizID(in.readInt());
        setQuizNumber(in.readInt());
        setNumberOfQuestion(in.readInt());
        setCourseName(in.readString());
        setFsExamTypeName(in.readString());
        setFsExamTypeID(in.readInt());
        setScore(in.readInt());
        setQuizDate(in.readString());
        // readTypedList fills an existing list, so it must not be null
        questionsOrdered = new ArrayList<>();
        in.readTypedList(questionsOrdered, QuestionModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Integer here is written as 0 and each String as "" when null, so none of these scalar
     * writes unboxes a null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getCourseID() == null ? 0 : this.getCourseID());
        dest.writeInt(this.getQuizID() == null ? 0 : this.getQuizID());
        dest.writeInt(this.getQuizNumber() == null ? 0 : this.getQuizNumber());
        dest.writeInt(this.getNumberOfQuestion() == null ? 0 : this.getNumberOfQuestion());
        dest.writeString(this.getCourseName() == null ? "" : this.getCourseName());
        dest.writeString(this.getFsExamTypeName() == null ? "" : this.getFsExamTypeName());
        dest.writeInt(this.getFsExamTypeID() == null ? 0 : this.getFsExamTypeID());
        dest.writeInt(this.getScore() == null ? 0 : this.getScore());
        dest.writeString(this.getQuizDate() == null ? "" : this.getQuizDate());
        // Writes the list length and then each question through its own writeToParcel.
        dest.writeTypedList(this.getQuestionsOrdered());
    }

    /**
     * Android calls createFromParcel to rebuild a result and newArray to size arrays of results.
     */
    public static final Parcelable.Creator<QuestionResultModel> CREATOR
            = new Parcelable.Creator<QuestionResultModel>() {
        public QuestionResultModel createFromParcel(Parcel in) {
            return new QuestionResultModel(in);
        }

        public QuestionResultModel[] newArray(int size) {
            return new QuestionResultModel[size];
        }
    };
}
