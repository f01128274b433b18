/*
 * Holds one course record that Gson fills from JSON. Alternate keys let course and live-course
 * payloads fill the same fields. Besides plain accessors, it merges page progress with a stored
 * copy read through CourseInfoTable: refreshCourseOffline keeps the larger completed page, and
 * refreshCourseOnline clamps the value to the page count and writes the result back. The completed
 * page also drives which slides in a unit tree stop being required. initScormDetails loads offline
 * SCORM values from a second JSON object, and refreshScormDictionaryValues must run after it to
 * store them in ScormInfoTable.
 */
package com.telnedex.flyco.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one. Every field
 * starts as null, false or 0 until parsing or a setter fills it.
 */
public class CourseModel {


    /**
     * Gson reads either "course_id" or "live_course_id" into this field and writes only
     * "course_id". If a payload carries both keys, the one parsed last wins. This id is the key
     * for the CourseInfoTable and ScormInfoTable lookups below, and it is the only field used by
     * equals and hashCode.
     */
    @SerializedName(value = "course_id", alternate = "live_course_id")
    private Integer courseId;
    @SerializedName("archive_id")
    private String archiveId;

    @SerializedName("company_id")
    private Integer companyId;

    @SerializedName("category_id")
    private Integer categoryId;

    @SerializedName("course_code")
    private String courseCode;

    /**
     * Filled from "course_name" or, in payloads that use the other key, from "course_title".
     */
    @SerializedName(value = "course_name", alternate = "course_title")
    private String courseName;


    @SerializedName("description")
    private String description;

    @SerializedName("certification")
    private String certification;

    @SerializedName("course_slides_folder")
    private String courseSlidesFolder;

    @SerializedName("course_videos_url")
    private String courseVideosUrl;

    @SerializedName("unit_xml_file")
    private String unitXmlFile;

    @SerializedName("course_start")
    private String courseStart;

    @SerializedName("course_end")
    private String courseEnd;

    @SerializedName("last_login")
    private String lastLogin;

    /**
     * Boxed like most numeric fields here, so a key that is absent from the JSON leaves it null
     * rather than 0.
     */
    @SerializedName("max_number_of_try")
    private Integer maxNumberOfTry;

    private Integer elapsedTime;

    /**
     * Comes from the JSON as given. The page-based percentage is computed separately by
     * getCalculatedProgress.
     */
    @SerializedName("progress")
    private Integer progress;

    /**
     * Total page count. refreshCourseOnline uses it as the upper bound for both completed-page
     * values, and getCalculatedProgress divides by it.
     */
    @SerializedName(value = "num_of_page")
    private Integer numOfPage;

    /**
     * Highest page reached. The two refresh methods merge it with the stored copy, and
     * refreshSlideStatuses compares every slide number against it.
     */
    @SerializedName(value = "completed_page")
    private Integer completedPage;

    /**
     * getCalculatedProgress never reads this field; it recomputes the value from the page counts
     * on every call.
     */
    private Integer calculatedProgress;

    @SerializedName("expire_date")
    private String expireDate;

    /**
     * Expiry date checked by refreshCourseOffline. refreshCourseOnline copies it onto the stored
     * record.
     */
    @SerializedName("expire_date_offline")
    private String expireDateOffline;

    @SerializedName("number_of_try")
    private Integer numberOfTry;

    @SerializedName("is_passed")
    private Boolean isPassed;

    @SerializedName("exam")
    private Boolean exam;

    /**
     * Top-level unit nodes. They can be passed to refreshSlideStatuses, which walks their
     * sub-units recursively.
     */
    @SerializedName("unit_list")
    private ArrayList<CourseUnitModel> unitDataList;

    @SerializedName("document_data_list")
    private ArrayList<CourseDocumentModel> documentDataList;

    @SerializedName("video_data_list")
    private ArrayList<CourseVideoModel> videoDataList;

    @SerializedName("schematic_data_list")
    private ArrayList<CourseSchematicModel> shematicDataList;
    @SerializedName("subtitle_list")
    private ArrayList<CourseSubtitlesModel> subtitleList;

    @SerializedName("course_track_start_time")
    private String courseStartTrackTime;

    @SerializedName("course_track_end_time")
    private String courseTrackEndTime;

    @SerializedName("exam_number_of_questions")
    private String examNumberOfQuestions;

    @SerializedName("exam_pass_limit")
    private String examPassLimit;

    @SerializedName("dictionary_url")
    private String dictionaryUrl;

    /**
     * Kept as a raw JsonElement, so any JSON shape under this key is held without being mapped to
     * a model class.
     */
    @SerializedName("questionnaire_data")
    private JsonElement questionnarireData;

    @SerializedName("version_number")
    private String courseVersionNumber;

    @SerializedName("user_pass_grade")
    private String userPassGrade;

    @SerializedName("number_of_days_cert")
    private String numberOfDaysCert;

    /**
     * Filled from "duration" or "course_duration".
     */
    @SerializedName(value = "duration", alternate = "course_duration")
    private String duration;

    @SerializedName("subtitle_language")
    private String subtitleLanguage;

    @SerializedName("subtitle_language_player")
    private String subtitleLanguagePlayer;

    @SerializedName("course_info_url")
    private String courseInfoUrl;

    @SerializedName("course_detail_url")
    private String courseDetailUrl;

    @SerializedName("is_pre_exam_done")
    private Boolean isPreExamDone;

    @SerializedName("course_type_name")
    private String courseTypeName;

    /**
     * String code that getCourseType matches against CourseTypes values. It must be non-null
     * whenever getCourseType runs.
     */
    @SerializedName("course_type_id")
    private String courseTypeId;

    @SerializedName("course_mode")
    private String courseMode;

    @SerializedName("exam_url")
    private String examUrl;

    @SerializedName("pre_exam_url")
    private String preExamUrl;

    @SerializedName("study_exam_url")
    private String studyExamUrl;

    @SerializedName("system_exam_url")
    private String systemExamUrl;

    @SerializedName("course_info_data")
    private CourseInfoModel courseInfoData;

    /**
     * The JSON key and the getter spell "available" in two different ways. Keep both spellings as
     * they are, because the key must match the payload.
     */
    @SerializedName("is_progress_available")
    private Boolean isProgressAvaiable;

    @SerializedName("status")
    private String status;

    @SerializedName("certificate_url")
    private String certificateUrl;

    @SerializedName("version_int")
    private Integer courseVersionInt;

    @SerializedName("is_track_mode")
    private Boolean isTrackMode;

    @SerializedName("is_exam_mode")
    private Boolean isExamMode;

    @SerializedName("is_expired")
    private Boolean isExpired;

    @SerializedName("is_progress_check_available")
    private Boolean isProgressCheckAvailible;

    @SerializedName("is_study_exam_enabled")
    private Boolean isStudyExamEnabled;

    @SerializedName("is_exam_max_reached")
    private Boolean isExamMaxReached;

    @SerializedName("alert_exam_text")
    private String alertExamText;

    /**
     * Boxed Boolean, so callers that unbox it need the key to be present.
     */
    @SerializedName("is_scorm")
    private Boolean isScorm;

    /**
     * Filled from "scorm_start_url" in the course JSON. initScormDetails reads the same key name
     * from its own object, but stores it in offlineScormStartUrl instead.
     */
    @SerializedName("scorm_start_url")
    private String scormStartUrl;

    @SerializedName("scorm_data")

    private String scormData;

    @SerializedName("panorama_start_url")
    private String panoramaStartUrl;

    @SerializedName("is_panorama")
    private Boolean isPanorama;

    @SerializedName("online_classroom_start_url")
    private String onlineClassroomStartUrl;

    @SerializedName("pre_course_exam_url")
    private String preCourseQuizUrl;

    @SerializedName("is_course_survey")
    private Boolean isCourseSurvey;

    @SerializedName("survey_rating_options")
    private ArrayList<SurveyRatingModel> surveyRatingOptions;

    @SerializedName("survey_questions")
    private ArrayList<SurveyQuestionModel> surveyQuestionModels;

    @SerializedName("offline_scorm_start_url")
    private String offlineScormStartUrl;

    @SerializedName("download_scorm_url")
    private String downloadScormUrl;

    /**
     * Primitive, so it is false when the key is absent. initScormDetails overwrites it from
     * "is_offline_enabled" in the SCORM detail object.
     */
    @SerializedName("is_scorm_offline_enabled")
    private boolean isScormOfflineEnabled;

    /**
     * Also overwritten by initScormDetails from the SCORM detail object.
     */
    @SerializedName("total_size")
    private String totalSize;

    private ArrayList<OfflineScormModel> offlineScormValues;

    /**
     * Live-course start link, taken from the generic "start_url" key.
     */
    @SerializedName("start_url")
    private String liveCourseStartUrl;

    /**
     * The four fraud values are primitives with getters but no setters. In the shown code only
     * JSON parsing sets them, and absent keys leave false or 0.
     */
    @SerializedName("is_fraud_detection")
    private boolean isFraudDetection;

    @SerializedName("warning_fraud_message")
    private String warningFraudMessage;

    @SerializedName("fraud_click_limit")
    private int fraudClickLimit;

    @SerializedName("fraud_total_limit")
    private int fraudTotalLimit;

    /**
     * Copy of this course as stored in CourseInfoTable. It stays null until one of the refresh
     * methods finds a stored row for courseId.
     */
    private CourseDBModel offlineData;

    /**
     * Not mapped from JSON under a custom key. It is set only through its setter in the shown
     * code.
     */
    private String numberOfEntry;


    public ArrayList<SurveyQuestionModel> getSurveyQuestionModels() {
        return surveyQuestionModels;
    }

    public void setSurveyQuestionModels(ArrayList<SurveyQuestionModel> surveyQuestionModels) {
        this.surveyQuestionModels = surveyQuestionModels;
    }


    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseSlidesFolder() {
        return courseSlidesFolder;
    }

    public void setCourseSlidesFolder(String courseSlidesFolder) {
        this.courseSlidesFolder = courseSlidesFolder;
    }

    public String getCourseVideosUrl() {
        return courseVideosUrl;
    }

    public void setCourseVideosUrl(String courseVideosUrl) {
        this.courseVideosUrl = courseVideosUrl;
    }

    public String getUnitXmlFile() {
        return unitXmlFile;
    }

    public void setUnitXmlFile(String unitXmlFile) {
        this.unitXmlFile = unitXmlFile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public Boolean getIsTrackMode() {
        return isTrackMode;
    }

    public void setIsTrackMode(Boolean isTrackMode) {
        this.isTrackMode = isTrackMode;
    }

    public Boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(Boolean isExpired) {
        this.isExpired = isExpired;
    }

    public Boolean getIsProgressCheckAvailible() {
        return isProgressCheckAvailible;
    }

    public void setIsProgressCheckAvailible(Boolean isProgressCheckAvailible) {
        this.isProgressCheckAvailible = isProgressCheckAvailible;
    }

    public Boolean getIsExamMode() {
        return isExamMode;
    }

    public void setIsExamMode(Boolean isExamMode) {
        this.isExamMode = isExamMode;
    }

    /**
     * Reads isStudyExamEnabled. The accessor name drops the "is" prefix.
     */
    public Boolean getStudyExamEnabled() {
        return isStudyExamEnabled;
    }

    public void setStudyExamEnabled(Boolean studyExamEnabled) {
        isStudyExamEnabled = studyExamEnabled;
    }

    public String getCourseStart() {
        return courseStart;
    }

    public void setCourseStart(String courseStart) {
        this.courseStart = courseStart;
    }

    public String getCourseEnd() {
        return courseEnd;
    }

    public void setCourseEnd(String courseEnd) {
        this.courseEnd = courseEnd;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getNumberOfEntry() {
        return numberOfEntry;
    }

    public void setNumberOfEntry(String numberOfEntry) {
        this.numberOfEntry = numberOfEntry;
    }

    public Integer getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(Integer elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getNumOfPage() {
        return numOfPage;
    }

    public void setNumOfPage(Integer numOfPage) {
        this.numOfPage = numOfPage;
    }

    public Integer getCompletedPage() {
        return completedPage;
    }

    public void setCompletedPage(Integer completedPage) {
        this.completedPage = completedPage;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Integer getNumberOfTry() {
        return numberOfTry;
    }

    public void setNumberOfTry(Integer numberOfTry) {
        this.numberOfTry = numberOfTry;
    }

    public Boolean getIsPassed() {
        return isPassed;
    }

    /**
     * Assigns the field through its bare name, since the parameter is called passed and does not
     * shadow it.
     */
    public void setIsPassed(Boolean passed) {
        isPassed = passed;
    }

    public Boolean getExam() {
        return exam;
    }

    public void setExam(Boolean exam) {
        this.exam = exam;
    }

    public ArrayList<CourseUnitModel> getUnitDataList() {
        return unitDataList;
    }

    public void setUnitDataList(ArrayList<CourseUnitModel> unitDataList) {
        this.unitDataList = unitDataList;
    }

    public ArrayList<CourseDocumentModel> getDocumentDataList() {
        return documentDataList;
    }

    public void setDocumentDataList(ArrayList<CourseDocumentModel> documentDataList) {
        this.documentDataList = documentDataList;
    }

    public ArrayList<CourseVideoModel> getVideoDataList() {
        return videoDataList;
    }

    public void setVideoDataList(ArrayList<CourseVideoModel> videoDataList) {
        this.videoDataList = videoDataList;
    }

    public ArrayList<CourseSchematicModel> getShematicDataList() {
        return shematicDataList;
    }

    public void setShematicDataList(ArrayList<CourseSchematicModel> shematicDataList) {
        this.shematicDataList = shematicDataList;
    }

    public String getCourseStartTrackTime() {
        return courseStartTrackTime;
    }

    public void setCourseStartTrackTime(String courseStartTrackTime) {
        this.courseStartTrackTime = courseStartTrackTime;
    }

    public String getCourseTrackEndTime() {
        return courseTrackEndTime;
    }

    public void setCourseTrackEndTime(String courseTrackEndTime) {
        this.courseTrackEndTime = courseTrackEndTime;
    }

    public String getExamNumberOfQuestions() {
        return examNumberOfQuestions;
    }

    public void setExamNumberOfQuestions(String examNumberOfQuestions) {
        this.examNumberOfQuestions = examNumberOfQuestions;
    }

    public String getExamPassLimit() {
        return examPassLimit;
    }

    public void setExamPassLimit(String examPassLimit) {
        this.examPassLimit = examPassLimit;
    }

    public String getDictionaryUrl() {
        return dictionaryUrl;
    }

    public void setDictionaryUrl(String dictionaryUrl) {
        this.dictionaryUrl = dictionaryUrl;
    }

    public JsonElement getQuestionnarireData() {
        return questionnarireData;
    }

    public void setQuestionnarireData(JsonElement questionnarireData) {
        this.questionnarireData = questionnarireData;
    }

    public String getCourseVersionNumber() {
        return courseVersionNumber;
    }

    public void setCourseVersionNumber(String courseVersionNumber) {
        this.courseVersionNumber = courseVersionNumber;
    }

    public String getUserPassGrade() {
        return userPassGrade;
    }

    public void setUserPassGrade(String userPassGrade) {
        this.userPassGrade = userPassGrade;
    }

    public String getNumberOfDaysCert() {
        return numberOfDaysCert;
    }

    public void setNumberOfDaysCert(String numberOfDaysCert) {
        this.numberOfDaysCert = numberOfDaysCert;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public String getSubtitleLanguagePlayer() {
        return subtitleLanguagePlayer;
    }

    public void setSubtitleLanguagePlayer(String subtitleLanguagePlayer) {
        this.subtitleLanguagePlayer = subtitleLanguagePlayer;
    }

    public String getCourseInfoUrl() {
        return courseInfoUrl;
    }

    public void setCourseInfoUrl(String courseInfoUrl) {
        this.courseInfoUrl = courseInfoUrl;
    }

    public String getCourseDetailUrl() {
        return courseDetailUrl;
    }

    public void setCourseDetailUrl(String courseDetailUrl) {
        this.courseDetailUrl = courseDetailUrl;
    }

    public Boolean getIsPreExamDone() {
        return isPreExamDone;
    }

    public void setIsPreExamDone(Boolean preExamDone) {
        isPreExamDone = preExamDone;
    }

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    public String getCourseMode() {
        return courseMode;
    }

    public void setCourseMode(String courseMode) {
        this.courseMode = courseMode;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public String getPreExamUrl() {
        return preExamUrl;
    }

    public void setPreExamUrl(String preExamUrl) {
        this.preExamUrl = preExamUrl;
    }

    public String getStudyExamUrl() {
        return studyExamUrl;
    }

    public void setStudyExamUrl(String studyExamUrl) {
        this.studyExamUrl = studyExamUrl;
    }

    public CourseInfoModel getCourseInfoData() {
        return courseInfoData;
    }

    public void setCourseInfoData(CourseInfoModel courseInfoData) {
        this.courseInfoData = courseInfoData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public Integer getCourseVersionInt() {
        return courseVersionInt;
    }

    public void setCourseVersionInt(Integer courseVersionInt) {
        this.courseVersionInt = courseVersionInt;
    }

    public String getExpireDateOffline() {
        return expireDateOffline;
    }

    public void setExpireDateOffline(String expireDateOffline) {
        this.expireDateOffline = expireDateOffline;
    }

    public Integer getMaxNumberOfTry() {
        return maxNumberOfTry;
    }

    public void setMaxNumberOfTry(Integer maxNumberOfTry) {
        this.maxNumberOfTry = maxNumberOfTry;
    }

    public Boolean getIsScorm() {
        return isScorm;
    }

    public void setIsScorm(Boolean scorm) {
        isScorm = scorm;
    }

    public String getScormData() {
        return scormData;
    }

    public void setScormData(String scormData) {
        this.scormData = scormData;
    }

    public String getScormStartUrl() {
        return scormStartUrl;
    }

    public void setScormStartUrl(String scormStartUrl) {
        this.scormStartUrl = scormStartUrl;
    }

    /**
     * Accessor pair for isExamMaxReached, named without the "is" prefix.
     */
    public Boolean getExamMaxReached() {
        return isExamMaxReached;
    }

    public void setExamMaxReached(Boolean examMaxReached) {
        isExamMaxReached = examMaxReached;
    }

    public String getAlertExamText() {
        return alertExamText;
    }

    public void setAlertExamText(String alertExamText) {
        this.alertExamText = alertExamText;
    }

    public ArrayList<CourseSubtitlesModel> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(ArrayList<CourseSubtitlesModel> subtitleList) {
        this.subtitleList = subtitleList;
    }


    public String getPanoramaStartUrl() {
        return panoramaStartUrl;
    }

    public void setPanoramaStartUrl(String panoramaStartUrl) {
        this.panoramaStartUrl = panoramaStartUrl;
    }


    public Boolean getPanorama() {
        return isPanorama;
    }

    public void setPanorama(Boolean panorama) {
        isPanorama = panorama;
    }

    /**
     * Its setter sits further down, after the system exam URL accessors.
     */
    public Boolean getProgressAvaiable() {
        return isProgressAvaiable;
    }

    public String getSystemExamUrl() {
        return systemExamUrl;
    }

    public void setSystemExamUrl(String systemExamUrl) {
        this.systemExamUrl = systemExamUrl;
    }

    public void setProgressAvaiable(Boolean progressAvaiable) {
        isProgressAvaiable = progressAvaiable;
    }

    public CourseDBModel getOfflineData() {
        return offlineData;
    }

    public void setOfflineData(CourseDBModel offlineData) {
        this.offlineData = offlineData;
    }

    /**
     * Brings this course up to date from local state only. First it marks the course expired once
     * its offline expiry date is past. Then it loads the stored record and keeps whichever
     * completed page is larger. Example: server says 3, stored says 5, so completedPage becomes 5.
     * Nothing is written back to the table.
     */
    public void refreshCourseOffline(Context context) {
        if (this.getExpireDateOffline() != null) {
            // Only ever sets the flag to true; a date that is not past leaves the earlier value
            // untouched.
            if (DateUtil.isDatePast(this.getExpireDateOffline())) {
                this.setIsExpired(true);
            }
        }
        // Without a stored row, offlineData stays as it was and completedPage is left alone.
        if (CourseInfoTable.checkCourseExists(context, this.getCourseId()) == true) {
            setOfflineData(CourseInfoTable.getCourseData(context, this.getCourseId()));
            // SCORM courses skip the page merge. getCourseType needs a non-null courseTypeId, and
            // the comparison below unboxes both completed-page values, so neither may be null.
            if (this.getCourseType() != CourseTypes.SCORM) {
                if (this.getOfflineData().getCompletedPage() > this.getCompletedPage())
                    this.setCompletedPage(this.getOfflineData().getCompletedPage());
            }
        }
    }

    /**
     * Reconciles the server values with the stored record and saves the result. The server's
     * offline expiry date is copied onto the stored record. Then the larger of the two completed
     * pages, capped at numOfPage, becomes the value on both sides. Unlike refreshCourseOffline, it
     * does not touch isExpired.
     */
    public void refreshCourseOnline(Context context) {
        if (CourseInfoTable.checkCourseExists(context, this.getCourseId()) == true) {
            setOfflineData(CourseInfoTable.getCourseData(context, this.getCourseId()));
            offlineData.setExpireDateOffline(this.getExpireDateOffline());
            // Caps the server value first, so a stored value cannot lose to a server value that is
            // over the limit. Example: numOfPage 10, server 12, so the server value becomes 10
            // before the comparison.
            if (this.getCompletedPage() > this.getNumOfPage())
                this.setCompletedPage(this.getNumOfPage());
            // Strictly greater, so equal values take the else branch, which copies the stored
            // value back. That stored value equals this one, so nothing changes.
            if (this.getCompletedPage() > this.offlineData.getCompletedPage()) {
                this.offlineData.setCompletedPage(this.getCompletedPage());
            } else {
                // The stored value may also exceed the page count. Example: numOfPage 10, server
                // 4, stored 15, so stored becomes 10 and then completedPage becomes 10.
                if (this.offlineData.getCompletedPage() > this.getNumOfPage())
                    this.offlineData.setCompletedPage(this.getNumOfPage());
                this.setCompletedPage(this.offlineData.getCompletedPage());
            }
            // Persists the winning value, so the table and this object agree after the call.
            CourseInfoTable.update(context, this.getOfflineData());
        }
    }

    /**
     * Walks a unit tree and marks as not required every slide whose number is at or below
     * completedPage. Slides are only ever switched to not required here, never back. Nodes that
     * are not units are skipped, along with anything beneath them. completedPage is unboxed for
     * each slide, so it must be non-null whenever a unit has slides.
     */
    public void refreshSlideStatuses(List<? extends TreeNodeModel> treeNodeModelList) {
        if (treeNodeModelList != null) {
            for (TreeNodeModel treeNodeModel : treeNodeModelList) {
                if (treeNodeModel.getTreeNodeType() == TreeNodeModel.TreeNodeType.UNIT) {
                    // The cast depends on every node reporting UNIT being a CourseUnitModel.
                    CourseUnitModel unitModel = (CourseUnitModel) treeNodeModel;
                    for (CourseSlideModel slideModel : unitModel.getSlideModels()) {
                        if (slideModel.getSlideNumber() <= completedPage)
                            slideModel.setRequired(false);
                    }
                    // Recurses into sub-units with the same completedPage. Example: completedPage
                    // 4 clears slides 1 to 4 in every unit and sub-unit, whatever unit they belong
                    // to.
                    if (unitModel.getSubUnits() != null) {
                        refreshSlideStatuses(unitModel.getSubUnits());
                    }
                }
            }
        }
    }

    /**
     * Integer arithmetic: the product and the quotient are ints, so the value is truncated before
     * Math.round sees it. Example: 2 of 3 pages gives 200 / 3 = 66. numOfPage must be non-zero and
     * both page values non-null.
     */
    public Integer getCalculatedProgress() {
        return Math.round(getCompletedPage() * 100 / getNumOfPage());
    }

    public Boolean getCourseSurvey() {
        return isCourseSurvey;
    }

    public void setCourseSurvey(Boolean courseSurvey) {
        isCourseSurvey = courseSurvey;
    }

    public ArrayList<SurveyRatingModel> getSurveyRatingOptions() {
        return surveyRatingOptions;
    }

    public void setSurveyRatingOptions(ArrayList<SurveyRatingModel> surveyRatingOptions) {
        this.surveyRatingOptions = surveyRatingOptions;
    }

    public String getPreCourseQuizUrl() {
        return preCourseQuizUrl;
    }

    public void setPreCourseQuizUrl(String preCourseQuizUrl) {
        this.preCourseQuizUrl = preCourseQuizUrl;
    }

    /**
     * Maps courseTypeId to a CourseTypes value by testing each value's code in order and returning
     * the first match. Any unmatched code, including an empty string, falls back to COURSE. A null
     * courseTypeId cannot be tested, because equals is called on it.
     */
    public CourseTypes getCourseType(){
        if (getCourseTypeId().equals(CourseTypes.COURSE.getValue()))
            return CourseTypes.COURSE;
        if (getCourseTypeId().equals(CourseTypes.COMPBT.getValue()))
            return CourseTypes.COMPBT;
        if (getCourseTypeId().equals(CourseTypes.SCORM.getValue()))
            return CourseTypes.SCORM;
        if (getCourseTypeId().equals(CourseTypes.SYSTEMEXAM.getValue()))
            return CourseTypes.SYSTEMEXAM;
        if (getCourseTypeId().equals(CourseTypes.PANORAMA.getValue()))
            return CourseTypes.PANORAMA;
        if (getCourseTypeId().equals(CourseTypes.COURSEWITHDURATIONALEXAM.getValue()))
            return CourseTypes.COURSEWITHDURATIONALEXAM;
        if (getCourseTypeId().equals(CourseTypes.ONLINECLASSROOM.getValue()))
            return CourseTypes.ONLINECLASSROOM;
        return CourseTypes.COURSE;
    }

    public String getOfflineScormStartUrl() {
        return offlineScormStartUrl;
    }

    public void setOfflineScormStartUrl(String offlineScormStartUrl) {
        this.offlineScormStartUrl = offlineScormStartUrl;
    }

    public String getDownloadScormUrl() {
        return downloadScormUrl;
    }

    public void setDownloadScormUrl(String downloadScormUrl) {
        this.downloadScormUrl = downloadScormUrl;
    }

    /**
     * Returns the primitive field, so it reports false until the JSON or initScormDetails sets it.
     */
    public boolean getIsScormOfflineEnabled() {
        return isScormOfflineEnabled;
    }

    public void setIsScormOfflineEnabled(boolean scormOfflineEnabled) {
        isScormOfflineEnabled = scormOfflineEnabled;
    }

    /**
     * Fills the offline SCORM fields from a separate response object, which must be a JSON object.
     * The keys read by get here must all be present with non-null values, because the get...As
     * conversions are called on the results directly. It must run before
     * refreshScormDictionaryValues, which iterates over the list built here.
     */
    public void initScormDetails(JsonElement courseModelResponse){
        JsonObject courseModelObject = courseModelResponse.getAsJsonObject();
        // This key's value goes to offlineScormStartUrl. The JSON-mapped scormStartUrl field is
        // left unchanged.
        offlineScormStartUrl=courseModelObject.get("scorm_start_url").getAsString();
        downloadScormUrl=courseModelObject.get("download_scorm_url").getAsString();
        isScormOfflineEnabled = courseModelObject.get("is_offline_enabled").getAsBoolean();
        totalSize = courseModelObject.get("total_size").getAsString();

        Gson gson = new Gson();
        // The TypeToken keeps the element type for Gson, which builds an ArrayList for a List
        // target. If "scorm_dictionary" is absent, fromJson receives null and the list becomes
        // null.
        offlineScormValues =  gson.fromJson(courseModelObject.get("scorm_dictionary"), new TypeToken<List<OfflineScormModel>>() {}.getType());

    }

    /**
     * Replaces every stored SCORM value for this course with offlineScormValues. The delete comes
     * first so that entries no longer in the dictionary do not stay in the table. An empty list
     * leaves the course with no stored values. The list must be non-null, so call initScormDetails
     * or setOfflineScormValues beforehand.
     */
    public void refreshScormDictionaryValues(Context context){
        ScormInfoTable.deleteScormValues(context,courseId);
        for (OfflineScormModel offlineScormModel:offlineScormValues){
            // Stamps each model with this course's id and marks it synced before inserting, so the
            // list's own objects are changed too.
            offlineScormModel.setCourseId(courseId);
            offlineScormModel.setSynced(true);
            ScormInfoTable.insert(context,offlineScormModel);
        }
    }

    public ArrayList<OfflineScormModel> getOfflineScormValues() {
        return offlineScormValues;
    }

    public void setOfflineScormValues(ArrayList<OfflineScormModel> offlineScormValues) {
        this.offlineScormValues = offlineScormValues;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getLiveCourseStartUrl() {
        return liveCourseStartUrl;
    }

    public void setLiveCourseStartUrl(String liveCourseStartUrl) {
        this.liveCourseStartUrl = liveCourseStartUrl;
    }

    /**
     * Fraud values are read-only here; see the field comments for where they come from.
     */
    public boolean isFraudDetection() {
        return isFraudDetection;
    }

    public String getWarningFraudMessage() {
        return warningFraudMessage;
    }

    public int getFraudClickLimit() {
        return fraudClickLimit;
    }

    public int getFraudTotalLimit() {
        return fraudTotalLimit;
    }

    public String getOnlineClassroomStartUrl() {
        return onlineClassroomStartUrl;
    }

    public void setOnlineClassroomStartUrl(String onlineClassroomStartUrl) {
        this.onlineClassroomStartUrl = onlineClassroomStartUrl;
    }

    /**
     * Two records are the same course when their course ids match, so a course that stands in
     * several categories is one course.
     */
    @Override
    public boolean equals(Object other) {
        // Objects.equals treats two null ids as equal, so two records without an id compare equal.
        // Subclass instances pass the instanceof test.
        return other instanceof CourseModel && Objects.equals(courseId, ((CourseModel) other).courseId);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only courseId. A null id hashes to 0.
        return Objects.hashCode(courseId);
    }
}
