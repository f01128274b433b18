package com.telnedex.flyco.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.telnedex.flyco.service.MobiServices;

/**
 * The learning server's exam, certificate, information video and document, aircraft schematic and live class routes, for the stand-in server.
 * Pages the app shows in a WebView (exam, video, schematic, recording) are addressed on the app's own
 * server host, where MobiREST.syncCookies puts the session; PDFs the app fetches itself are under /files/.
 */
final class ModuleRoutes {

    /** The app's server address for pages shown in a WebView; the stand-in answers these routes too. */
    static final String PAGE = MobiServices.BASE_PATH;

    private ModuleRoutes() {
    }

    static void register(final StandInServer s) {
        final String L = StandInServer.LMS;

        s.route(L, "exam/exam/serviceViewSystemExamList", ex -> {
            ex.requireUser();
            return s.ok(s.list("system_exams"));
        });

        // Ground exams: the tries and last score come from the user's attempts.
        s.route(L, "exam/exam/serviceExamList", ex -> {
            String userId = ex.requireUser().get("user_id").getAsString();
            JsonArray exams = new JsonArray();
            for (JsonElement e : s.list("ground_exams")) {
                JsonObject exam = e.getAsJsonObject().deepCopy();
                int tries = 0;
                String score = "";
                for (JsonElement a : s.list("exam_attempts")) {
                    JsonObject attempt = a.getAsJsonObject();
                    if (attempt.get("user_id").getAsString().equals(userId) && attempt.get("exam_id").equals(exam.get("exam_id"))) {
                        tries++;
                        score = attempt.get("score").getAsString();
                    }
                }
                exam.addProperty("number_of_try", String.valueOf(tries));
                exam.addProperty("score", score);
                exam.addProperty("is_max_exam_trial_reached", tries >= exam.get("max_trials").getAsInt());
                exam.addProperty("quiz_url", PAGE + "exam/exam/serviceExamPage&exam_id=" + exam.get("exam_id").getAsString());
                exams.add(exam);
            }
            return s.ok(exams);
        });
        s.route(L, "exam/exam/serviceExamPage", ex -> page(s, ex, "ground_exams", "exam_id"));

        s.route(L, "course/report/serviceCertificateList", ex -> s.ok(mine(s, "certificates", ex)));
        s.route(L, "course/report/serviceSendEmail", ex -> {
            JsonObject user = ex.requireUser();
            JsonObject certificate = s.find("certificates", "archive_id", String.valueOf(ex.param("archive_id")));
            if (certificate == null || !certificate.get("user_id").equals(user.get("user_id"))
                    || !certificate.get("type").getAsString().equals(ex.param("type"))) {
                return s.fail("The certificate was not found.");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("to", user.get("email").getAsString());
            mail.addProperty("archive_id", ex.param("archive_id"));
            listOf(s, "sent_certificates").add(mail);
            return s.ok(null, "The certificate has been sent to " + user.get("email").getAsString() + ".");
        });

        // Documents and videos: read and watched state per user.
        s.route(L, "information/content/serviceDocumentList", ex -> s.ok(seen(s, ex, "documents", "read_by", "is_read")));
        s.route(L, "information/content/serviceDocumentIsRead", ex -> mark(s, ex, "documents", "user_document_id", "document_id", "read_by"));
        s.route(L, "information/content/serviceVideoList", ex -> {
            JsonArray videos = seen(s, ex, "videos", "watched_by", "is_watched");
            for (JsonElement v : videos) {
                v.getAsJsonObject().addProperty("video_url", PAGE + "information/content/serviceVideoPage&user_video_id="
                        + v.getAsJsonObject().get("user_video_id").getAsString());
            }
            return s.ok(videos);
        });
        s.route(L, "information/content/serviceVideoIsWatched", ex -> mark(s, ex, "videos", "user_video_id", "video_id", "watched_by"));
        s.route(L, "information/content/serviceVideoPage", ex -> page(s, ex, "videos", "user_video_id"));

        // Aircraft schematics: aircraft, then an aircraft's systems, each with its schematic page.
        s.route(L, "schematic/schematic/serviceSchematicList", ex -> {
            ex.requireUser();
            JsonArray aircraft = new JsonArray();
            for (JsonElement a : s.list("aircraft")) {
                JsonObject copy = a.getAsJsonObject().deepCopy();
                copy.remove("systems");
                aircraft.add(copy);
            }
            return s.ok(aircraft);
        });
        s.route(L, "schematic/schematic/serviceAircraftSchematicSystemList", ex -> {
            ex.requireUser();
            JsonObject aircraft = s.find("aircraft", "aircraft_schematic_id", String.valueOf(ex.param("aircraft_schematic_id")));
            if (aircraft == null) {
                return s.fail("The aircraft was not found.");
            }
            JsonArray systems = new JsonArray();
            for (JsonElement name : aircraft.getAsJsonArray("systems")) {
                JsonObject system = new JsonObject();
                system.add("system_title", name);
                system.addProperty("system_url", PAGE + "schematic/schematic/serviceSchematicPage&aircraft_schematic_id="
                        + aircraft.get("aircraft_schematic_id").getAsString() + "&system=" + name.getAsString().replace(' ', '+'));
                systems.add(system);
            }
            return s.ok(systems);
        });
        s.route(L, "schematic/schematic/serviceSchematicPage", ex -> {
            ex.requireUser();
            return s.html("<html><body><h1>" + ex.param("system") + "</h1><svg width='2000' height='1200'></svg></body></html>");
        });

        // Live classes: the join address, and attended classes with their recordings.
        s.route(L, "course/live/serviceLiveCourses", ex -> {
            ex.requireUser();
            JsonArray courses = s.list("live_courses").deepCopy();
            for (JsonElement c : courses) {
                c.getAsJsonObject().addProperty("start_url", PAGE + "course/live/serviceJoin&course_id=" + c.getAsJsonObject().get("course_id"));
            }
            return s.ok(courses);
        });
        s.route(L, "course/live/serviceCompletedCourseList", ex -> {
            JsonArray courses = mine(s, "attended_live_courses", ex);
            for (JsonElement c : courses) {
                JsonObject course = c.getAsJsonObject();
                if (course.get("is_recording_available").getAsBoolean()) {
                    course.addProperty("recording_url", PAGE + "course/live/serviceRecording&course_id=" + course.get("course_id"));
                }
            }
            return s.ok(courses);
        });
        s.route(L, "course/live/serviceJoin", ex -> page(s, ex, "live_courses", "course_id"));
        s.route(L, "course/live/serviceRecording", ex -> page(s, ex, "attended_live_courses", "course_id"));
    }

    /** Copies of the list's items that belong to the signed-in user. */
    private static JsonArray mine(StandInServer s, String list, Exchange ex) {
        JsonElement userId = ex.requireUser().get("user_id");
        JsonArray items = new JsonArray();
        for (JsonElement item : s.list(list)) {
            if (item.getAsJsonObject().get("user_id").equals(userId)) {
                items.add(item.deepCopy());
            }
        }
        return items;
    }

    /** Copies of the list's items with the flag telling whether the user is in the item's users list. */
    private static JsonArray seen(StandInServer s, Exchange ex, String list, String users, String flag) {
        JsonPrimitive userId = ex.requireUser().getAsJsonPrimitive("user_id");
        JsonArray items = s.list(list).deepCopy();
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            object.addProperty(flag, object.remove(users).getAsJsonArray().contains(userId));
            object.add("user_id", userId);
        }
        return items;
    }

    /** Adds the user to the users list of the item named by the request's id parameter. */
    private static MockResponse mark(StandInServer s, Exchange ex, String list, String key, String param, String users) {
        JsonPrimitive userId = ex.requireUser().getAsJsonPrimitive("user_id");
        JsonObject item = s.find(list, key, String.valueOf(ex.param(param)));
        if (item == null) {
            return s.fail("The item was not found.");
        }
        if (!item.getAsJsonArray(users).contains(userId)) {
            item.getAsJsonArray(users).add(userId);
        }
        return s.ok(null);
    }

    /** The page of the item named by the request's parameter of the same key, headed by the item's title. */
    private static MockResponse page(StandInServer s, Exchange ex, String list, String key) {
        ex.requireUser();
        JsonObject item = s.find(list, key, String.valueOf(ex.param(key)));
        for (String field : item == null ? new java.util.HashSet<String>() : item.keySet()) {
            if (field.endsWith("_title") || field.endsWith("_name")) {
                return s.html("<html><body><h1>" + item.get(field).getAsString() + "</h1></body></html>");
            }
        }
        return s.html("<html><body>Not found.</body></html>").setResponseCode(404);
    }

    private static JsonArray listOf(StandInServer s, String name) {
        if (!s.data().has(name)) {
            s.data().add(name, new JsonArray());
        }
        return s.list(name);
    }
}
