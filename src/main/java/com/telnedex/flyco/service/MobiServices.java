/*
 * Holds the server endpoint addresses the app calls, as string constants built by concatenation.
 * Most endpoints append a module path and a service name to BASE_PATH, whose query string ends in
 * route=, so the appended text becomes the value of that route parameter. The task-management
 * endpoints instead append a resource name and a trailing question mark to tmsHOST, so callers add
 * the query parameters themselves. Every field is a compile-time constant expression, so the
 * compiler inlines the values into the classes that read them, and the order of declaration does
 * not affect initialisation.
 */
package com.telnedex.flyco.service;

/**
 * Declares only static constants, so no instance state is held here and nothing needs to be
 * created before the values are read.
 */
public class MobiServices {

    public static final String BASE_URL = "http://training.example";
    /**
     * HOST is reused inside BASE_PATH, so changing it moves every route-based endpoint below while
     * leaving the task-management and face endpoints untouched.
     */
    public static final String HOST = "training.example";
    /**
     * Ends with a slash, so each task-management constant appends its resource name without a
     * leading slash.
     */
    public static final String tmsHOST = "https://tms.training.example/api/tms/v1/";
    public static final String FACE_VERIFICATION = "https://faceapi.training.example/verifyPerson.php";
    public static final String COURSE_LOCK = "https://faceapi.training.example/isCourseLocked.php";
    /**
     * Ends in url=, so the document address is appended directly as the value of that parameter to
     * build the viewer link.
     */
    public static final String GOOGLE_DOC_PDF_URL = "https://docs.google.com/gview?embedded=true&url=";
    /**
     * Every route-based constant builds on this prefix. It already carries fixed application,
     * version, format and brand parameters, and ends with route= so that the remaining text
     * becomes the route value.
     */
    public static final String BASE_PATH = "https://" + HOST + "/index.php?application_id=3&app_version=5.2.4&service=json&brand=1&route=";
    /**
     * The trailing question mark means the caller appends its own key=value pairs right after it,
     * joined by ampersands, to complete the request URL.
     */
    public static final String SERVICE_USER_ASSIGNS = tmsHOST + "user-assigns?";
    public static final String SERVICE_USER_OTHER_ASSIGNS = tmsHOST + "user-other-assigns?";
    public static final String SERVICE_COMPLETED_SIMULATOS = tmsHOST + "results?";
    public static final String SERVICE_COMPLETED_GROUNDS = tmsHOST + "submitted-forms-for-user?";
    public static final String SERVICE_SIMULATOR_DETAIL = tmsHOST + "form-result-detail?";
    public static final String UPLOAD_OTHER_DOCUMENT = tmsHOST + "save-other-assign?";

    /**
     * Worked example: this resolves to BASE_PATH followed by course/live/serviceLiveCourses. The
     * route parameter therefore carries the module path and the service name joined by a slash,
     * and the constants below follow the same pattern.
     */
    public static final String LIVE_COURSES_SERVICE_URL = BASE_PATH + "course/live" + "/serviceLiveCourses";
    public static final String ATTENDED_LIVE_COURSES_SERVICE_URL = BASE_PATH + "course/live" + "/serviceCompletedCourseList";
    public static final String SINGLE_SIGN_ON_COMPANY_LIST = BASE_PATH + "login/login" + "/serviceActiveDirectoryCompanies";
    /**
     * Unlike the other route constants, this one ends with &company=, so the caller must append
     * the company value to complete the URL.
     */
    public static final String SINGLE_SIGN_ON_LOGIN = BASE_PATH + "login/sso/login" + "&company=";
    public static final String SINGLE_SIGN_ON_CHECK = BASE_PATH + "login/sso" + "/serviceCheckLoginInfo";
    public static final String PASSWORD_RESET_SERVICE_URL = BASE_PATH + "login/login" + "/servicePasswordReset";
    public static final String PASSWORD_POLICY_SERVICE_URL = BASE_PATH + "login/login" + "/serviceGetPasswordPolicyRegex";
    public static final String SERVICE_OFFLINE_SCORM_DETAL = BASE_PATH + "course/scorm" + "/serviceOfflineScormDetail";
    public static final String SERVICE_SYNC_SCORM_VALUES = BASE_PATH + "course/scorm" + "/serviceSyncScormCourse";
    public static final String SERVICE_WS_CLIENT_LOGIN = BASE_PATH + "login/login" + "/ws_client_login";
    /**
     * Already includes a page_id parameter after the service name, so the route value stops at
     * servicePageDetail and page_id is sent as a separate query parameter.
     */
    public static final String HOW_TO_USE_URL = BASE_PATH + "page/page_detail" + "/servicePageDetail&page_id=9";
    public static final String SERVICE_COURSE_START_URL = BASE_PATH + "course/course" + "/serviceCourseStart";
    public static final String SERVICE_FRAUD_DETECTED = BASE_PATH + "course/course" + "/serviceUserFraudDetected";
    public static final String SERVICE_REFRESH_DEVICE = BASE_PATH + "device/device" + "/serviceRefreshDevice";
    public static final String SERVICE_VERSION_CHECK = BASE_PATH + "login/login" + "/serviceVersionCheck";
    public static final String DASHBOARD = BASE_PATH + "common/home" + "/serviceDashBoard";
    public static final String TIMELINE = BASE_PATH + "common/home" + "/serviceTimeLine";
    public static final String GROUND_EXAMS_SERVICE_URL = BASE_PATH + "exam/exam" + "/serviceExamList";
    public static final String COURSE_CATEGORY_LIST = BASE_PATH + "course/course" + "/serviceCategoryList";
    public static final String COURSE_LIST = BASE_PATH + "course/course" + "/serviceCourseList";
    public static final String COURSE_DETAIL = BASE_PATH + "course/course" + "/serviceDetail";
    public static final String LOGOUT = BASE_PATH + "login/login" + "/serviceLogout";
    public static final String LOGIN = BASE_PATH + "login/login" + "/serviceLogin";
    public static final String SET_USER_ONLINE = BASE_PATH + "login/login" + "/serviceUserOnline";
    public static final String SERVICE_ADD_SURVEY = BASE_PATH + "survey/survey" + "/serviceAddSurvey";
    /**
     * The offline, progress and elapsed-time updates are three separate services under the same
     * course/course module, each reached through its own route.
     */
    public static final String UPDATE_COURSE_PROGRESS_OFFLINE = BASE_PATH + "course/course" + "/serviceUpdateCourseOffline";
    public static final String UPDATE_COURSE_PROGRESS = BASE_PATH + "course/course" + "/serviceUpdateCourseProgress";
    public static final String UPDATE_COURSE_ELAPSED_TIME = BASE_PATH + "course/course" + "/serviceUpdateElapsedTime";
    public static final String CHECK_COURSE_VERSION_OFFLINE = BASE_PATH + "course/course" + "/serviceCheckCourseVersionOffline";
    public static final String CLOSE_COURSE = BASE_PATH + "course/course" + "/serviceCloseCourse";
    public static final String COURSE_IS_OFFLINE = BASE_PATH + "course/course" + "/serviceCourseIsOffline";

    public static final String UPDATE_USER_IMAGE = BASE_PATH + "user/user" + "/serviceUpdateUserImage";
    public static final String FORGOT_PASSWORD = BASE_PATH + "login/login" + "/serviceForgotPassword";
    public static final String CONTACT = BASE_PATH + "page/contact" + "/serviceContact";
    public static final String ADD_FEEDBACK = BASE_PATH + "course/course" + "/serviceSendBugReport";
    public static final String EXAM_RESULT = BASE_PATH + "exam/exam" + "/serviceExamResult";
    public static final String VIEW_SYSTEM_EXAM = BASE_PATH + "exam/exam" + "/serviceViewSystemExam";
    public static final String VIEW_EXAM = BASE_PATH + "exam/exam" + "/serviceViewExam";
    public static final String SYSTEM_EXAM_RESULT = BASE_PATH + "exam/exam" + "/serviceSystemExamResult";

    public static final String SYSTEM_EXAM_LIST = BASE_PATH + "exam/exam" + "/serviceViewSystemExamList";

    /**
     * Split across two lines, but it forms its value in the same way, as BASE_PATH plus the module
     * path and the service name.
     */
    public static final String
            REPORT = BASE_PATH + "course/report" + "/serviceCertificateList";
    public static final String
            REPORT_EMAIL = BASE_PATH + "course/report" + "/serviceSendEmail";


    public static final String
            DELETE_MESSAGE = BASE_PATH + "message/message" + "/serviceDeleteMessage";

    public static final String
            MESSAGES = BASE_PATH + "message/message" + "/serviceMessages";

    public static final String
            MESSAGE_DETAIL = BASE_PATH + "message/message" + "/serviceMessageDetail";

    public static final String FORUM_LIST = BASE_PATH + "forum/forum" + "/serviceForumList";

    /**
     * The service segment here is /detail rather than a name starting with service, so the route
     * value ends in forum/forum/detail.
     */
    public static final String FORUM_DETAIL = BASE_PATH + "forum/forum" + "/detail";

    public static final String FORUM_SEND = BASE_PATH + "forum/forum" + "/serviceSend";

    public static final String FORUM_CATEGORY_LIST = BASE_PATH + "forum/category" + "/serviceForumCategoryList";
    public static final String INFORMATION_VIDEO = BASE_PATH + "information/content" + "/serviceVideoList";
    public static final String INFORMATION_VIDEO_SET_WATCHED = BASE_PATH + "information/content" + "/serviceVideoIsWatched";
    public static final String INFORMATION_DOCUMENT = BASE_PATH + "information/content" + "/serviceDocumentList";
    public static final String INFORMATION_SET_READ_DOCUMENT = BASE_PATH + "information/content" + "/serviceDocumentIsRead";
    public static final String INFORMATION_UNREAD_DOCUMENT = BASE_PATH + "information/content" + "/serviceUnreadDocumentCount";

    public static final String SERVICE_SCHEMATIC_LIST_URL = BASE_PATH + "schematic/schematic" + "/serviceSchematicList";
    public static final String SEND_MESSAGE = BASE_PATH + "message/message" + "/serviceSend";
    public static final String SERVICE_AIRCRAFT_SCHEMATIC_LIST_URL = BASE_PATH + "schematic/schematic" + "/serviceAircraftSchematicSystemList";

    public static final String SERVICE_ACTIVITY_LIST = BASE_PATH + "course/course" + "/serviceActivityList";
    public static final String UPDATE_DEVICE_USER = BASE_PATH + "device/device" + "/serviceUpdateDeviceUser";
    public static final String ADD_DEVICE = BASE_PATH + "device/device" + "/serviceAddDevice";

}
