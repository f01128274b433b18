/*
 * Holds one quiz question with its answer choices, its correct and given answers and its flags.
 * Gson fills it from JSON, and it passes between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, then the answer count and each key and text pair, and the
 * private Parcel constructor reads them back in exactly that order. CREATOR is how Android reaches
 * that constructor. The two sides must stay in step, since adding, removing or reordering a field
 * in only one of them shifts every later read.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class QuestionModel implements Parcelable {
    @SerializedName("question_number")
    private Integer questionNumber;

    @SerializedName("question_pool_id")
    private Integer questionPoolID;

    @SerializedName("question_id")
    private Integer questionID;

    @SerializedName("question_index")
    private Integer questionIndex;

    @SerializedName("question_text")
    private String questionText;

    @SerializedName("image")
    private String image;

    /**
     * Maps an answer number to its text. Gson builds the Integer keys from the JSON object's
     * member names, which must parse as integers.
     */
    @SerializedName("answers")
    private HashMap<Integer, String> answers;

    @SerializedName("correct_answer")
    private Integer correctAnswer;

    @SerializedName("given_answer")
    private Integer givenAnswer;

    @SerializedName("ref_number")
    private String refNumber;

    @SerializedName("evaluate")
    private Integer evaluate;

    private Integer checkedItem;

    @SerializedName("is_marked")
    private Boolean isMarked;

    @SerializedName("is_correct")
    private Boolean isCorrect;

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }


    public Integer getQuestionPoolID() {
        return questionPoolID;
    }

    public void setQuestionPoolID(Integer questionPoolID) {
        this.questionPoolID = questionPoolID;
    }

    public Integer getQuestionID() {
        return questionID;
    }

    public void setQuestionID(Integer questionID) {
        this.questionID = questionID;
    }

    public Integer getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(Integer questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Integer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public Integer getGivenAnswer() {
        return givenAnswer;
    }

    public void setGivenAnswer(Integer givenAnswer) {
        this.givenAnswer = givenAnswer;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public Integer getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Integer evaluate) {
        this.evaluate = evaluate;
    }

    public Boolean getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(Boolean isMarked) {
        this.isMarked = isMarked;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(Boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public HashMap<Integer, String> getAnswers() {
        return answers;
    }

    public void setAnswers(HashMap<Integer, String> answers) {
        this.answers = answers;
    }

    public Integer getCheckedItem() {
        return checkedItem;
    }

    public void setCheckedItem(Integer checkedItem) {
        this.checkedItem = checkedItem;
    }

    /**
     * Reads values in the order writeToParcel writes them. Nulls do not survive the trip: a null
     * pool id, given answer or checked item comes back as 0, and a null flag comes back as false.
     */
    private QuestionModel(Parcel in) {
        setQuestionNumber(in.readInt());
        setQuestionPoolID(in.readInt());
        setQuestionID(in.readInt());
        setQuestionIndex(in.readInt());
        setQuestionText(in.readString());
        setImage(in.readString());
        setCorrectAnswer(in.readInt());
        setGivenAnswer(in.readInt());
        setRefNumber(in.readString());
        setEvaluate(in.readInt());
        setCheckedItem(in.readInt());
        // Each flag is one byte, and only 1 reads as true.
        setIsMarked(in.readByte() == 1);
        setIsCorrect(in.readByte() == 1);

        // Rebuilds the map from a count followed by that many key and text pairs; a count of 0
        // yields an empty map, not null.
        int answerSize = in.readInt();
        answers = new HashMap<>();
        for (int i = 0; i < answerSize; i++) {
            Integer answerIndex = in.readInt();
            String answerText = in.readString();
            answers.put(answerIndex, answerText);
        }
    }

    /**
     * Only the pool id, given answer and checked item are replaced by 0 when null. The other
     * Integer fields are unboxed directly, so they must hold values before this is called.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getQuestionNumber());
        dest.writeInt(this.getQuestionPoolID() == null ? 0 : this.getQuestionPoolID());
        dest.writeInt(this.getQuestionID());
        dest.writeInt(this.getQuestionIndex());
        dest.writeString(this.getQuestionText());
        dest.writeString(this.getImage());
        dest.writeInt(this.getCorrectAnswer());
        dest.writeInt(this.getGivenAnswer() == null ? 0 : this.getGivenAnswer());
        dest.writeString(this.getRefNumber());
        dest.writeInt(this.getEvaluate());
        dest.writeInt(this.getCheckedItem() == null ? 0 : this.getCheckedItem());
        // A null flag is written as 0, so it reads back as false; isMarked null becomes false
        // after one round trip.
        if (this.getIsMarked() != null) {
            dest.writeByte((byte) (this.getIsMarked() ? 1 : 0));
        }
        else {
            dest.writeByte((byte) (0));
        }
        if (this.getIsCorrect() != null) {
            dest.writeByte((byte) (this.getIsCorrect() ? 1 : 0));
        }
        else {
            dest.writeByte((byte) (0));
        }
        // Pairs are written in the HashMap's iteration order, and the reader puts each back by its
        // key.
        dest.writeInt(this.getAnswers().size());
        if (this.getAnswers().size() > 0) {
            for (Map.Entry<Integer, String> entry : this.getAnswers().entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    /**
     * Android calls createFromParcel to rebuild a question and newArray to size arrays of them.
     * QuestionResultModel uses this CREATOR to read its question list.
     */
    public static final Parcelable.Creator<QuestionModel> CREATOR
            = new Parcelable.Creator<QuestionModel>() {
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
