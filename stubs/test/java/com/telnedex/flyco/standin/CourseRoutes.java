/*
 * Registers the course routes on the learning realm and two plain-JSON routes on the FACE realm.
 * At registration it also writes four small slide videos, PDFs and videos for each course into the
 * server's file store. Reads answer with a deep copy that course() fills with defaults, so only
 * the report, progress, offline, SCORM, survey and face-check routes write into the object that
 * stored() finds. Counters such as num_of_entry, elapsed_time and fraud_reports start from 0 when
 * they are missing. completed_page is always kept at the larger of its old and new value. Routes
 * that call requireUser need a session opened by a sign-in route.
 */
package com.telnedex.flyco.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.MockResponse;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The learning server's course, slide player, survey, feedback, media, face-check and offline-study routes, for the stand-in server.
 * A course in course.json holds only what sets it apart; {@link #course} fills in the rest the
 * course screens read (units and slides from num_of_page, media, URLs, exam and mode fields), and
 * the progress routes change the stored course.
 */
final class CourseRoutes {

    /** The start page of the SCORM package: a SCORM 1.2 lesson that finds the API of the app's host page. */
    private static final String SCORM_PAGE = "<html><head><script>\n"
            + "var api = window.parent.API; api.LMSInitialize('');\n"
            + "if (api.LMSGetValue('cmi.core.lesson_status') != 'completed') { api.LMSSetValue('cmi.core.lesson_status', 'incomplete'); }\n"
            + "function done() { api.LMSSetValue('cmi.core.lesson_status', 'completed'); api.LMSCommit(''); api.LMSFinish(''); }\n"
            + "</script></head><body><h1>Course ID</h1><p>Cabin pressure basics.</p><button onclick=\"done()\">Finish</button></body></html>";

    private CourseRoutes() {
    }

    static void register(final StandInServer s) {
        final String L = StandInServer.LMS;

        s.route(L, "course/course/serviceCourseList", ex -> {
            ex.requireUser();
            JsonArray rows = new JsonArray();
            for (JsonElement c : s.list("courses")) {
                if (c.getAsJsonObject().get("category_id").getAsString().equals(ex.param("category_id"))) {
                    rows.add(course(s, c.getAsJsonObject()));
                }
            }
            return s.ok(rows);
        });
        s.route(L, "course/course/serviceDetail", ex -> {
            ex.requireUser();
            JsonObject c = stored(s, ex);
            return c == null ? s.fail("The course was not found.") : s.ok(course(s, c));
        });
        s.route(L, "course/scorm/serviceOfflineScormDetail", ex -> {
            ex.requireUser();
            JsonObject c = stored(s, ex);
            JsonObject scorm = new JsonObject();
            scorm.addProperty("scorm_start_url", c.get("course_id").getAsString() + "/index.html");
            scorm.addProperty("download_scorm_url", "course/scorm/serviceDownloadScorm&course_id=" + c.get("course_id").getAsString());
            scorm.addProperty("is_offline_enabled", true);
            scorm.addProperty("total_size", "1 KB");
            scorm.add("scorm_dictionary", c.has("scorm_values") ? c.get("scorm_values") : new JsonArray());
            return s.ok(scorm);
        });
        s.route(L, "course/scorm/serviceScormPlayer", ex -> {
            ex.requireUser();
            return s.html("<html><body>SCORM course " + ex.param("course_id") + "</body></html>");
        });
        s.route(L, "course/course/serviceActivityList", ex -> {
            String userId = ex.requireUser().get("user_id").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.list("timeline")) {
                JsonObject r = row.getAsJsonObject();
                if (r.get("user_id").getAsString().equals(userId) && r.get("course_id").getAsString().equals(ex.param("course_id"))) {
                    rows.add(r);
                }
            }
            return s.ok(rows);
        });

        // The slide player's reports: start, progress (the completed page only rises), elapsed time, fraud.
        s.route(L, "course/course/serviceCourseStart", ex -> count(s, ex, "num_of_entry", 1));
        s.route(L, "course/course/serviceUpdateElapsedTime", ex -> count(s, ex, "elapsed_time", 20));
        s.route(L, "course/course/serviceUserFraudDetected", ex -> count(s, ex, "fraud_reports", 1));
        s.route(L, "course/course/serviceUpdateCourseProgress", ex -> {
            ex.requireUser();
            JsonObject c = stored(s, ex);
            int slide = Integer.parseInt(ex.param("slide"));
            if (slide < 1 || slide > course(s, c).get("num_of_page").getAsInt()) {
                return s.fail("The slide is not part of the course.");
            }
            c.addProperty("completed_page", Math.max(slide, num(c, "completed_page", 0)));
            return s.ok(null);
        });

        s.route(L, "survey/survey/serviceAddSurvey", ex -> {
            ex.requireUser();
            JsonObject answers = new JsonObject();
            for (JsonElement q : s.data().getAsJsonObject("survey").getAsJsonArray("questions")) {
                String id = q.getAsJsonObject().get("question_id").getAsString();
                answers.addProperty(id, ex.param(id));
            }
            stored(s, ex).add("survey_answers", answers);
            return s.ok(null, "Thank you for your answers.");
        });
        s.route(L, "course/course/serviceSendBugReport", ex -> {
            ex.requireUser();
            if (ex.param("text") == null || ex.param("text").trim().isEmpty()) {
                return s.fail("The feedback is empty.");
            }
            JsonObject report = new JsonObject();
            for (String key : new String[]{"course_id", "user_id", "slide", "text"}) {
                report.addProperty(key, ex.param(key));
            }
            list(s, "bug_reports").add(report);
            return s.ok(null, "Thank you, your feedback for slide " + ex.param("slide") + " was sent.");
        });

        // The face-check server answers plain JSON, without the envelope.
        s.route(StandInServer.FACE, "isCourseLocked.php", ex -> {
            JsonObject c = s.find("courses", "course_id", String.valueOf(ex.param("course_id")));
            JsonObject user = s.find("users", "user_id", String.valueOf(ex.param("user_id")));
            if (c == null || user == null) {
                return new MockResponse().setResponseCode(404);
            }
            JsonObject lock = new JsonObject();
            lock.addProperty("is_locked", c.has("is_locked") && c.get("is_locked").getAsBoolean());
            lock.addProperty("is_capture_required", user.get("face_api_user").getAsBoolean());
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(lock.toString());
        });
        s.route(StandInServer.FACE, "verifyPerson.php", ex -> {
            JsonObject user = s.find("users", "user_id", String.valueOf(ex.param("person_id")));
            boolean match = user != null && user.get("face_api_user").getAsBoolean() && ex.files.containsKey("picture");
            if (match) {
                list(s, "face_checks").add(ex.param("course_id"));
            }
            return new MockResponse().setResponseCode(match ? 200 : 403).setBody(match ? "{\"verified\":true}" : "{\"verified\":false}");
        });

        // Offline study: the download is recorded, the offline progress and the SCORM values are
        // taken in (the completed page only rises), and the SCORM package is served as a zip.
        s.route(L, "course/course/serviceCourseIsOffline", ex -> {
            String userId = ex.requireUser().get("user_id").getAsString();
            JsonObject c = stored(s, ex);
            if (c == null) {
                return s.fail("The course was not found.");
            }
            put(c, "offline_users", new JsonArray());
            c.getAsJsonArray("offline_users").add(userId);
            return s.ok(null);
        });
        s.route(L, "course/course/serviceUpdateCourseOffline", ex -> {
            ex.requireUser();
            JsonObject c = stored(s, ex);
            int slide = Integer.parseInt(ex.param("completed_slide"));
            if (c == null || slide < 0 || slide > course(s, c).get("num_of_page").getAsInt()) {
                return s.fail("The offline progress does not fit the course.");
            }
            c.addProperty("completed_page", Math.max(slide, num(c, "completed_page", 0)));
            c.addProperty("num_of_entry", num(c, "num_of_entry", 0) + Integer.parseInt(ex.param("num_of_entry")));
            if (!"null".equals(ex.param("elapsed_time"))) {
                c.addProperty("elapsed_time", num(c, "elapsed_time", 0) + Integer.parseInt(ex.param("elapsed_time")));
            }
            c.addProperty("offline_start", ex.param("course_start"));
            c.addProperty("offline_end", ex.param("course_end"));
            return s.ok(null);
        });
        s.route(L, "course/scorm/serviceSyncScormCourse", ex -> {
            ex.requireUser();
            JsonObject c = stored(s, ex);
            if (c == null || !c.get("is_track_mode").getAsBoolean() || ex.param("data_key") == null) {
                return s.fail("The SCORM value was not taken.");
            }
            put(c, "scorm_values", new JsonArray());
            JsonArray values = c.getAsJsonArray("scorm_values");
            for (int i = values.size() - 1; i >= 0; i--) {
                if (values.get(i).getAsJsonObject().get("data_key").getAsString().equals(ex.param("data_key"))) {
                    values.remove(i);
                }
            }
            JsonObject value = new JsonObject();
            value.addProperty("data_key", ex.param("data_key"));
            value.addProperty("data_value", ex.param("data_value"));
            values.add(value);
            return s.ok(null);
        });
        s.route(L, "course/scorm/serviceDownloadScorm", ex -> {
            ex.requireUser();
            okio.Buffer zip = new okio.Buffer();
            try (ZipOutputStream out = new ZipOutputStream(zip.outputStream())) {
                out.putNextEntry(new ZipEntry("index.html"));
                out.write(SCORM_PAGE.replace("ID", ex.param("course_id")).getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("imsmanifest.xml"));
                out.write(("<manifest identifier=\"course-" + ex.param("course_id") + "\"/>").getBytes(StandardCharsets.UTF_8));
            }
            // Sent slowly, so that the download dialog shows its progress and can be cancelled.
            return new MockResponse().setHeader("Content-Type", "application/zip").setBody(zip).throttleBody(128, 150, TimeUnit.MILLISECONDS);
        });

        // Small stand-ins for the course's media: documents, videos and slide videos.
        for (JsonElement element : s.list("courses")) {
            String id = element.getAsJsonObject().get("course_id").getAsString();
            for (int n = 1; n <= 4; n++) {
                s.putFile("slides/" + id + "/" + n + ".mp4", ("slide " + n + " of course " + id).getBytes(StandardCharsets.UTF_8));
                s.putFile("media/" + id + "-" + n + ".pdf", ("%PDF-1.4\n% document " + n + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
                s.putFile("media/" + id + "-" + n + ".mp4", ("video " + n).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The stored course of the request's course_id. */
    static JsonObject stored(StandInServer s, Exchange ex) {
        return s.find("courses", "course_id", String.valueOf(ex.param("course_id")));
    }

    private static MockResponse count(StandInServer s, Exchange ex, String key, int step) {
        ex.requireUser();
        JsonObject c = stored(s, ex);
        if (c == null) {
            return s.fail("The course was not found.");
        }
        c.addProperty(key, num(c, key, 0) + step);
        return s.ok(null);
    }

    static JsonArray list(StandInServer s, String name) {
        if (!s.data().has(name)) {
            s.data().add(name, new JsonArray());
        }
        return s.list(name);
    }

    private static int num(JsonObject o, String key, int fallback) {
        return o.has(key) ? o.get(key).getAsInt() : fallback;
    }

    private static void put(JsonObject o, String key, Object value) {
        if (!o.has(key)) {
            o.add(key, value instanceof JsonElement ? (JsonElement) value : new com.google.gson.Gson().toJsonTree(value));
        }
    }

    /** The course as the app reads it: the stored fields, and defaults for the rest. */
    static JsonObject course(StandInServer s, JsonObject stored) {
        JsonObject c = stored.deepCopy();
        int id = c.get("course_id").getAsInt();
        boolean track = c.get("is_track_mode").getAsBoolean();
        String base = "${base}/index.php?route=";
        put(c, "course_type_id", "1");
        put(c, "course_code", "FLY-" + id);
        put(c, "course_mode", c.get("is_expired").getAsBoolean() ? "expired" : track ? "progress" : "selfstudy");
        put(c, "status", track ? "In progress" : "Self study");
        put(c, "num_of_page", 3);
        put(c, "completed_page", 0);
        put(c, "number_of_try", 0);
        put(c, "max_number_of_try", 3);
        for (String flag : new String[]{"is_exam_max_reached", "is_scorm", "is_panorama", "is_course_survey", "is_study_exam_enabled", "is_fraud_detection"}) {
            put(c, flag, false);
        }
        put(c, "exam", true);
        put(c, "is_exam_mode", track);
        put(c, "is_progress_available", true);
        put(c, "fraud_click_limit", 3);
        put(c, "fraud_total_limit", 6);
        put(c, "warning_fraud_message", "Automatic clicking was detected. This has been reported.");
        put(c, "version_int", 1);
        put(c, "expire_date", c.get("is_expired").getAsBoolean() ? "2026-01-31" : "2027-06-30");
        put(c, "expire_date_offline", c.get("is_expired").getAsBoolean() ? "2026-01-31 00:00:00" : "2027-06-30 00:00:00");
        put(c, "duration", "45 min");
        put(c, "course_videos_url", "${base}/files/slides/" + id + "/");
        put(c, "exam_url", base + "exam/exam/serviceStartExam&course_id=" + id);
        put(c, "study_exam_url", base + "exam/exam/serviceStudyExam&course_id=" + id);
        put(c, "pre_exam_url", base + "exam/exam/servicePreExam&course_id=" + id);
        put(c, "alert_exam_text", "You finished all slides. Take the exam now?");
        put(c, "scorm_start_url", base + "course/scorm/serviceScormPlayer&course_id=" + id);
        put(c, "panorama_start_url", base + "course/scorm/serviceScormPlayer&course_id=" + id + "&panorama=1");
        put(c, "online_classroom_start_url", base + "course/scorm/serviceScormPlayer&course_id=" + id + "&classroom=1");

        JsonArray languages = new JsonArray();
        JsonArray codes = c.has("languages") ? c.remove("languages").getAsJsonArray() : new JsonArray();
        for (JsonElement code : codes) {
            JsonObject language = new JsonObject();
            language.add("code", code);
            language.addProperty("name", code.getAsString().equals("en") ? "English" : "Türkçe");
            languages.add(language);
        }
        JsonObject info = new JsonObject();
        info.add("course_name", c.get("course_name"));
        info.addProperty("category_name", s.find("categories", "category_id", c.get("category_id").getAsString()).get("category_name").getAsString());
        info.add("duration", c.get("duration"));
        info.addProperty("description", "About " + c.get("course_name").getAsString() + ".");
        info.add("languages", codes.size() == 0 ? null : languages);
        c.add("course_info_data", info);

        // Units of two slides each, every slide required; each slide has a subtitle in each language.
        JsonArray units = new JsonArray();
        int pages = c.get("num_of_page").getAsInt();
        for (int n = 1; n <= pages; n++) {
            if (n % 2 == 1) {
                JsonObject unit = new JsonObject();
                unit.addProperty("unit_id", id * 10 + units.size() + 1);
                unit.addProperty("unit_title", "Unit " + (units.size() + 1));
                unit.addProperty("is_required", true);
                unit.add("sub_units", new JsonArray());
                unit.add("slides", new JsonArray());
                units.add(unit);
            }
            JsonObject slide = new JsonObject();
            slide.addProperty("slide_id", id * 100 + n);
            slide.addProperty("slide_title", "Slide " + n);
            slide.addProperty("course_slide_order", String.valueOf(n));
            slide.addProperty("is_required", true);
            JsonArray subtitles = new JsonArray();
            for (JsonElement code : codes) {
                JsonObject subtitle = new JsonObject();
                subtitle.add("code", code);
                subtitle.addProperty("text", "[" + code.getAsString() + "] slide " + n);
                subtitles.add(subtitle);
            }
            slide.add("subtitles", subtitles);
            units.get(units.size() - 1).getAsJsonObject().getAsJsonArray("slides").add(slide);
        }
        c.add("unit_list", units);
        put(c, "document_data_list", media(c.remove("documents"), id, "course_document_id", "document_title", "document_url", ".pdf"));
        c.add("video_data_list", media(c.remove("videos"), id, "course_video_id", "video_title", "video_url", ".mp4"));
        if (c.get("is_course_survey").getAsBoolean()) {
            c.add("survey_questions", s.data().getAsJsonObject("survey").get("questions"));
            c.add("survey_rating_options", s.data().getAsJsonObject("survey").get("ratings"));
        }
        return c;
    }

    private static JsonArray media(JsonElement titles, int id, String idKey, String titleKey, String urlKey, String ext) {
        JsonArray items = new JsonArray();
        if (titles != null) {
            for (JsonElement title : titles.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.addProperty(idKey, id * 10 + items.size() + 1);
                item.addProperty("course_id", id);
                item.add(titleKey, title);
                item.addProperty(urlKey, "${base}/files/media/" + id + "-" + (items.size() + 1) + ext);
                items.add(item);
            }
        }
        return items;
    }
}
